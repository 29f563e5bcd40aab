package com.synoria.services;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;

import com.common.CommonApplication;
import com.google.gson.Gson;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.taxi.activitys.OrderDetailActivity;
import com.synoria.taxi.activitys.ReadyPayActivity;
import com.synoria.taxi.activitys.ReceiveOrderInfoActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Fetches the signed-in user's push messages from the server while it runs (every POLL_MS) and
 * broadcasts each inside the app: an order message as its action ("push.action...") with the order
 * ("orderBean") and the screen that shows it ("realIntent"); a taxi position as
 * "com.synoria.action.taxiposition" with "posx" and "posy".
 */
public class PushService extends Service {

    private static final long POLL_MS = 10 * 1000;
    private static final String ACTION_TAXI_POSITION = "com.synoria.action.taxiposition";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            fetch();
        }
    };

    /** Starts fetching the signed-in user's push messages. */
    public static void actionStart() {
        Context context = CommonApplication.mContext;
        context.startService(new Intent(context, PushService.class));
    }

    /** Stops fetching push messages. */
    public static void actionStop() {
        Context context = CommonApplication.mContext;
        context.stopService(new Intent(context, PushService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        handler.removeCallbacks(poll);
        handler.post(poll);
        return START_STICKY;
    }

    private void fetch() {
        long userId = SettingUtil.getInstance().getUserId();
        if (userId <= 0) {
            stopSelf();
            return;
        }
        HttpServicesImp.getInstance().getPushMessages(userId, new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
                if (isSuccess) {
                    try {
                        JSONArray messages = new JSONObject(result).optJSONArray("messages");
                        for (int i = 0; messages != null && i < messages.length(); i++) {
                            broadcast(messages.getJSONObject(i));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                handler.postDelayed(poll, POLL_MS);
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
                handler.postDelayed(poll, POLL_MS);
            }
        });
    }

    /**
     * One message: {"action":...,"order":{...}} or {"action":"com.synoria.action.taxiposition",
     * "posx":...,"posy":...}.
     */
    private void broadcast(JSONObject message) {
        String action = message.optString("action");
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        if (ACTION_TAXI_POSITION.equals(action)) {
            intent.putExtra("posx", (float) message.optDouble("posx"));
            intent.putExtra("posy", (float) message.optDouble("posy"));
        } else {
            JSONObject order = message.optJSONObject("order");
            if (order == null) {
                return;
            }
            OrderBean orderBean = new Gson().fromJson(order.toString(), OrderBean.class);
            intent.putExtra("orderBean", orderBean);
            intent.putExtra("realIntent", screenOf(action, orderBean));
        }
        sendBroadcast(intent);
    }

    /**
     * The screen that shows the order in the state the message tells of.
     */
    private Intent screenOf(String action, OrderBean orderBean) {
        Intent screen;
        if ("push.action.driver.input.trip.price".equals(action)) {
            screen = new Intent(this, ReadyPayActivity.class);
        } else if ("push.action.order.canceled".equals(action)) {
            screen = new Intent(this, OrderDetailActivity.class).putExtra("pageCode", 3);
        } else if ("push.action.driver.has.cash.receipts".equals(action)) {
            screen = new Intent(this, OrderDetailActivity.class).putExtra("pageCode", 2);
        } else if ("push.action.passenger.success.pay.trip".equals(action)) {
            screen = new Intent(this, OrderDetailActivity.class).putExtra("pageCode", 5);
        } else {
            screen = new Intent(this, ReceiveOrderInfoActivity.class);
        }
        screen.putExtra("orderBean", orderBean);
        screen.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return screen;
    }

    @Override
    public void onDestroy() {
        handler.removeCallbacks(poll);
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
