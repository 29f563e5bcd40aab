/*
 * Drives the order-tracking screen with push messages that PushPublisher sends over a local MQTT
 * broker to the app's PushService, which turns each one into a broadcast the screen reacts to.
 * Each test gets a fresh broker in startBroker and loses it in stopBroker, where the push service
 * is destroyed first if it ran. Tests that publish must first run the push service and wait until
 * the broker logs its subscription. One test sends its broadcast straight to the app without the
 * broker, and one checks only the server's profile lookup for a driver.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.lidroid.xutils.exception.HttpException;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.services.PushService;
import com.synoria.standin.PushPublisher;
import com.synoria.taxi.activitys.OrderDetailActivity;
import com.synoria.taxi.activitys.ReadyPayActivity;
import com.synoria.taxi.activitys.ReceiveOrderInfoActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.taxi.fragments.GuideLoginFragment;
import com.synoria.utils.HttpServicesImp;
import com.synoria.utils.SettingUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

/**
 * Following a booked taxi through the pushes of the taxi server, published on the push
 * broker to the signed-in user (Julie, 6001; her phone's client is "test-device").
 */
public class ReceiveOrderInfoTest extends AppTestBase {
    /**
     * The user id set as signed in, and the recipient passed to PushPublisher.publish, so every
     * published message is addressed to this account.
     */
    private static final long ME = 6001;
    /**
     * Broker log line written when the phone's push client subscribes; logged() searches only the
     * log since the broker last started, so after a restart it marks a fresh subscription.
     */
    private static final String SUBSCRIBED = "Sending SUBACK to test-device";
    private PushBroker broker;
    /**
     * Set only by runPushService, so it stays null in tests that never run the service, which is
     * why stopBroker checks it.
     */
    private PushService push;

    @Before
    public void startBroker() {
        broker = PushBroker.start();
    }

    @After
    public void stopBroker() {
        if (push != null) {
            // The push client is shut down before the broker it is connected to goes away.
            push.onDestroy();
        }
        broker.stop();
    }

    @Test
    public void followsTheDriversStepsAndStopsOnSignOut() {
        // Signing in through the guide's login form makes the app start the push service that
        // runPushService then runs.
        LoginActivity guide = open(LoginActivity.class, new Intent().putExtra("showPos", 1));
        View page = GuideLoginTest.page(guide, GuideLoginFragment.class);
        LoginTest.fillIn(guide, page, "612345678", "secret12");
        page.findViewById(R.id.login).performClick();
        // The sign-out view turning visible marks a finished sign-in.
        waitFor(() -> page.findViewById(R.id.view_loginout).getVisibility() == View.VISIBLE);
        runPushService();

        // A controller rather than open() lets the test end this screen's lifecycle once the trip
        // is paid. The order starts with driver id 0 and state 2; the grab push below carries
        // driver 6002, who also cancels the next order.
        ActivityController<ReceiveOrderInfoActivity> booked = openController(ReceiveOrderInfoActivity.class,
                new Intent().putExtra("orderBean", OrderDetailTest.order(9005, 0, 2)));
        ReceiveOrderInfoActivity screen = booked.get();
        // State 12 with driver 6002: the screen loads the driver's profile (name and plate) and
        // switches its title to waiting for pickup.
        publish("push.action.driver.grap.order", OrderDetailTest.order(9005, 6002, 12));
        waitFor(() -> "Marc".equals(text(screen, R.id.name_tv)));
        assertEquals(screen.getString(com.dorlanor.R.string.sWaitingForPickup), text(screen, com.dorlanor.R.id.top_bar_title));
        assertEquals("AB-123-CD", text(screen, R.id.license_plate_tv));
        // State 20 moves the title to the trip being under way.
        publish("push.action.picked_up_passenger", OrderDetailTest.order(9005, 6002, 20));
        waitFor(() -> screen.getString(com.dorlanor.R.string.sOnGoing).equals(text(screen, com.dorlanor.R.id.top_bar_title)));
        // State 60, the driver's price, makes the screen finish and start ReadyPayActivity, as the
        // next assertion checks.
        publish("push.action.driver.input.trip.price", OrderDetailTest.order(9005, 6002, 60));
        waitFor(screen::isFinishing);
        assertEquals(ReadyPayActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        booked.pause().stop().destroy();

        // The driver cancels another booked order in his app: the server pushes it to Julie too.
        ReceiveOrderInfoActivity taken = open(ReceiveOrderInfoActivity.class, new Intent().putExtra("orderBean", OrderDetailTest.order(9004, 6002, 12)));
        // The callbacks stay empty because the test follows the server's push about the
        // cancellation, not the HTTP reply.
        HttpServicesImp.getInstance().cancelOrder(6002, 9004, "Breakdown", new HttpServicesImp.HttpRequestCallBack() {
            @Override
            public void onSuccess(String result, boolean isSuccess) {
            }

            @Override
            public void onFailure(HttpException exception, String msg) {
            }
        });
        waitFor(taken::isFinishing);
        // The screen for order 9004 finishes and starts OrderDetailActivity; opening that intent
        // shows the driver-cancelled text.
        OrderDetailActivity cancelled = open(OrderDetailActivity.class, shadowOf(taken).getNextStartedActivity());
        assertEquals(cancelled.getString(com.common.utils.R.string.sCanceledByDriver), text(cancelled, com.common.utils.R.id.cancel_text));

        // Signing out makes the push client leave the broker, seen in the broker's log.
        page.findViewById(R.id.loginOut).performClick();
        waitFor(() -> broker.logged("Client test-device disconnected"));
    }

    @Test
    public void aMessageBecomesTheBroadcastItNames() {
        signedIn();
        ReceiveOrderInfoActivity screen = open(ReceiveOrderInfoActivity.class, new Intent().putExtra("orderBean", OrderDetailTest.order(9004, 6002, 12)));
        TextView arrive = screen.findViewById(R.id.arrive_in_info_tv);
        String before = arrive.getText().toString();
        JsonObject position = new JsonObject();
        position.addProperty("action", "com.synoria.action.taxiposition");
        position.addProperty("posx", 0f);
        position.addProperty("posy", 0f);
        // A raw message rather than publish(): a taxi position with no order, whose broadcast
        // changes the arrival text and fills the distance.
        PushPublisher.publish(ME, position);
        waitFor(() -> !before.equals(arrive.getText().toString()));
        assertTrue(text(screen, R.id.distance_tv).length() > 0);

        // A push about another order opens that order's screen.
        publish("push.action.driver.has.cash.receipts", OrderDetailTest.order(9001, 6002, 60));
        // peek leaves the intent in place for getNextStartedActivity below.
        waitFor(() -> shadowOf(screen).peekNextStartedActivity() != null);
        Intent next = shadowOf(screen).getNextStartedActivity();
        assertEquals(OrderDetailActivity.class.getName(), next.getComponent().getClassName());
        // A cash-receipt push for order 9001 opens that order's details with pageCode 2 rather
        // than updating the screen for 9004.
        assertEquals(2, next.getIntExtra("pageCode", 0));
        assertEquals(9001, ((OrderBean) next.getSerializableExtra("orderBean")).getOrderId());
    }

    @Test
    public void reconnectsAMinuteAfterTheConnectionWasLost() throws Exception {
        signedIn();
        // restart kills the broker, dropping the client, and deletes the log, so SUBSCRIBED can
        // only match a new subscription.
        broker.restart();
        // At 59 seconds of main-looper time the client must not have resubscribed yet; one more
        // second reaches the minute and the resubscription follows.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(59));
        assertFalse(broker.logged(SUBSCRIBED));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        waitFor(() -> broker.logged(SUBSCRIBED));
    }

    /** The driver's grab takes a friend and another order's taxi off the map; the order's stays. */
    @Test
    public void aDriversGrabLeavesOnlyThatOrdersTaxiOnTheMap() {
        // Map state before the screen opens: a friend's picture and a taxi of another order (9001,
        // driver 6003).
        SettingUtil.getInstance().setUserId(ME);
        CTopWnd.ShowFriendPictures(new long[]{6003});
        CTopWnd.ShowSingleTaxi(9001, 6003);
        ReceiveOrderInfoActivity screen = open(ReceiveOrderInfoActivity.class,
                new Intent().putExtra("orderBean", OrderDetailTest.order(9004, 6002, 2)));
        waitFor(() -> screen.getString(com.dorlanor.R.string.sWaitingForResponse).equals(text(screen, com.dorlanor.R.id.top_bar_title)));

        // Sent straight to the app, with the package set so only this app receives it; the push
        // service plays no part in this test.
        app().sendBroadcast(new Intent("push.action.driver.grap.order").setPackage(app().getPackageName())
                .putExtra("orderBean", OrderDetailTest.order(9004, 6002, 12)));
        waitFor(() -> screen.getString(com.dorlanor.R.string.sWaitingForPickup).equals(text(screen, com.dorlanor.R.id.top_bar_title)));
        // The map changes run on the map thread, so it must go idle before the CTopWnd fields are
        // read.
        mapThreadIdle();
        assertTrue(CTopWnd.friendPictures.isEmpty());
        assertEquals(9004, CTopWnd.taxiOrderId);
        assertEquals(6002, CTopWnd.taxiDriverId);
    }

    /** The server has no profile of the driver: the driver panel does not show the signed-in passenger instead. */
    @Test
    public void aDriverWithoutAProfileIsNotShownAsThePassenger() {
        // Driver 6999 has no profile on the server, so the profile request fails with a toast and
        // the name field must not fall back to the signed-in user.
        LoginTest.signIn("612345678", "secret12");
        ReceiveOrderInfoActivity screen = open(ReceiveOrderInfoActivity.class,
                new Intent().putExtra("orderBean", OrderDetailTest.order(9050, 6999, 12)));
        waitFor(() -> ShadowToast.showedToast(screen.getString(com.dorlanor.R.string.sAlertGetUserInforFail)));
        assertNotEquals("Julie", text(screen, R.id.name_tv));
    }

    private void signedIn() {
        SettingUtil.getInstance().setUserId(ME);
        PushService.actionStart();
        runPushService();
    }

    /** Runs the push service the app started and waits until it has subscribed. */
    private void runPushService() {
        // Services the app started before PushService are taken off the queue so that
        // runNextStartedService runs the push service.
        while (!PushService.class.getName().equals(shadowOf(app()).peekNextStartedService().getComponent().getClassName())) {
            shadowOf(app()).getNextStartedService();
        }
        push = (PushService) runNextStartedService();
        waitFor(() -> broker.logged(SUBSCRIBED));
    }

    /** The taxi server's push of the order under the action to Julie. */
    private static void publish(String action, OrderBean order) {
        // The message carries the broadcast's action and the order as Gson JSON under orderBean,
        // the same extra the screens read.
        JsonObject message = new JsonObject();
        message.addProperty("action", action);
        message.add("orderBean", new Gson().toJsonTree(order));
        PushPublisher.publish(ME, message);
    }
}
