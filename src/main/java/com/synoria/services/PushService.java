package com.synoria.services;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.IBinder;
import android.text.TextUtils;

import com.common.CommonApplication;
import com.common.utils.tools.CommonVersionDef;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.synoria.db.TaxiOperDb;
import com.synoria.taxi.activitys.OrderDetailActivity;
import com.synoria.taxi.activitys.ReadyPayActivity;
import com.synoria.taxi.activitys.ReceiveOrderInfoActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.Debuglog;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.Tools;

import org.eclipse.paho.client.mqttv3.IMqttDeliveryToken;
import org.eclipse.paho.client.mqttv3.MqttCallback;
import org.eclipse.paho.client.mqttv3.MqttClient;
import org.eclipse.paho.client.mqttv3.MqttException;
import org.eclipse.paho.client.mqttv3.MqttMessage;
import org.eclipse.paho.client.mqttv3.persist.MemoryPersistence;

import java.net.InetAddress;
import java.net.UnknownHostException;
import java.nio.charset.StandardCharsets;

/**
 * The signed-in user's push connection, started again after each sign-in: an MQTT client (this
 * phone's id as its client id) on the push server (CommonVersionDef's MQTT_TEST_HOST when set,
 * else MQTT_DOMAIN, or MQTT_DOMAIN_DEFAULT_IP when that name does not resolve; port PORT),
 * subscribed to the user's topic "push/&lt;userId&gt;". Each message is a JSON object whose
 * "action" is the broadcast it becomes: "com.synoria.action.taxiposition" with the floats "posx"
 * and "posy" (Mercator), or a "push.action..." with the order as the server sends it in
 * "orderBean"; the order is kept in TaxiOperDb and goes with "realIntent", the screen that follows
 * that push for it. The connection is checked every minute and made again when lost; it ends when
 * the service stops or the user signs out.
 */
public class PushService extends Service implements MqttCallback {

    /** The push server's port, MQTT's 1883; the tests point it at their broker. */
    public static int PORT = 1883;
    private static final long ONE_MINUTE = 60 * 1000;
    private static final Gson GSON = new Gson();

    private HandlerThread thread;
    private Handler handler;
    private MqttClient client;

    /** Starts the push connection of the signed-in user. */
    public static void actionStart() {
        Context context = CommonApplication.mContext;
        context.startService(new Intent(context, PushService.class));
    }

    /** Stops the push connection. */
    public static void actionStop() {
        Context context = CommonApplication.mContext;
        context.stopService(new Intent(context, PushService.class));
    }

    /** Signing out ("user_id_change" with nobody signed in) ends the connection. */
    private final BroadcastReceiver userReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (SettingUtil.getInstance().getUserId() < 0) {
                handler.post(disconnect);
                stopSelf();
            }
        }
    };

    private final Runnable connect = new Runnable() {
        @Override
        public void run() {
            connect();
        }
    };

    private final Runnable disconnect = new Runnable() {
        @Override
        public void run() {
            handler.removeCallbacks(reconnect);
            close();
        }
    };

    private final Runnable reconnect = new Runnable() {
        @Override
        public void run() {
            connect();
            handler.postDelayed(this, ONE_MINUTE);
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        thread = new HandlerThread("push-service");
        thread.start();
        handler = new Handler(thread.getLooper());
        IntentFilter filter = new IntentFilter("user_id_change");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            registerReceiver(userReceiver, filter, Context.RECEIVER_NOT_EXPORTED);
        } else {
            registerReceiver(userReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.post(connect);
        if (CommonVersionDef.MQTT_1MINUTE_RECONNECT) {
            handler.removeCallbacks(reconnect);
            handler.postDelayed(reconnect, ONE_MINUTE);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        unregisterReceiver(userReceiver);
        handler.post(disconnect);
        thread.quitSafely();
        super.onDestroy();
    }

    /** Connects and subscribes to the user's topic unless connected or nobody is signed in. */
    private void connect() {
        long userId = SettingUtil.getInstance().getUserId();
        if (userId < 0 || (client != null && client.isConnected())) {
            return;
        }
        close();
        try {
            client = new MqttClient("tcp://" + host() + ":" + PORT, Tools.getIemi(), new MemoryPersistence());
            client.setCallback(this);
            client.connect();
            client.subscribe("push/" + userId, 1);
        } catch (MqttException e) {
            Debuglog.i("PushService", "push connection failed: " + e);
            close();
        }
    }

    private void close() {
        if (client == null) {
            return;
        }
        try {
            if (client.isConnected()) {
                client.disconnect();
            }
            client.close();
        } catch (MqttException e) {
            Debuglog.i("PushService", "push connection not closed: " + e);
        }
        client = null;
    }

    private static String host() {
        if (!TextUtils.isEmpty(CommonVersionDef.MQTT_TEST_HOST)) {
            return CommonVersionDef.MQTT_TEST_HOST;
        }
        try {
            InetAddress.getByName(CommonVersionDef.MQTT_DOMAIN);
            return CommonVersionDef.MQTT_DOMAIN;
        } catch (UnknownHostException e) {
            return CommonVersionDef.MQTT_DOMAIN_DEFAULT_IP;
        }
    }

    @Override
    public void messageArrived(String topic, MqttMessage message) {
        try {
            JsonObject push = GSON.fromJson(new String(message.getPayload(), StandardCharsets.UTF_8), JsonObject.class);
            sendBroadcast(toBroadcast(this, push).setPackage(getPackageName()));
        } catch (RuntimeException e) {
            Debuglog.i("PushService", "push message dropped: " + e);
        }
    }

    /** The broadcast a push message becomes (the order it carries is kept). */
    private static Intent toBroadcast(Context context, JsonObject push) {
        String action = push.get("action").getAsString();
        Intent intent = new Intent(action);
        if (!push.has("orderBean")) {
            return intent.putExtra("posx", push.get("posx").getAsFloat()).putExtra("posy", push.get("posy").getAsFloat());
        }
        OrderBean order = GSON.fromJson(push.get("orderBean"), OrderBean.class);
        TaxiOperDb.getInstance().saveOrUpdateOrder(order);
        Intent screen = new Intent(context, OrderDetailActivity.class);
        switch (action) {
            case "push.action.driver.input.trip.price":
                screen.setClass(context, ReadyPayActivity.class);
                break;
            case "push.action.order.canceled":
                screen.putExtra("pageCode", 3);
                break;
            case "push.action.driver.has.cash.receipts":
                screen.putExtra("pageCode", 2);
                break;
            case "push.action.passenger.success.pay.trip":
                screen.putExtra("pageCode", 5);
                break;
            default:
                screen.setClass(context, ReceiveOrderInfoActivity.class);
                break;
        }
        screen.putExtra("orderBean", order).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent.putExtra("orderBean", order).putExtra("realIntent", screen);
    }

    @Override
    public void connectionLost(Throwable cause) {
        Debuglog.i("PushService", "push connection lost: " + cause);
        handler.removeCallbacks(reconnect);
        handler.post(reconnect);
    }

    @Override
    public void deliveryComplete(IMqttDeliveryToken token) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
