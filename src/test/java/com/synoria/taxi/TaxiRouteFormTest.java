/*
 * Drives TakeTaxiRouteSetView inside a bare Activity, clicking its rows the way a passenger would
 * and checking that the OrderBean it builds carries the route, the user, the passenger count and
 * the left message. Screens the form starts are opened from their intents, and their results are
 * fed back to the form by hand. A second test checks that initTaxiRouteView clears the message.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.SearchActivity;
import com.synoria.taxi.activitys.LeaveMsgActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.SettingUtil;
import com.synoria.utils.SynoriaApplication;
import com.synoria.views.SelectDialog;
import com.synoria.views.TakeTaxiRouteSetView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The taxi route form builds the order from what is picked in it. */
public class TaxiRouteFormTest extends AppTestBase {

    @Test
    public void buildsTheOrderFromThePicks() {
        // getOrderBean takes the passenger id from this setting, which is checked as fromUserId at
        // the end.
        SettingUtil.getInstance().setUserId(6001);
        Activity host = open(Activity.class);
        TakeTaxiRouteSetView form = new TakeTaxiRouteSetView(host);
        host.setContentView(form);

        // Choosing a destination before a departure only shows the departure tip toast.
        form.findViewById(R.id.ll_destination).performClick();
        assertEquals(host.getString(com.dorlanor.R.string.sSetTaxiDepartureTip), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.ll_my_position).performClick();
        Intent search = shadowOf(host).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), search.getComponent().getClassName());
        assertTrue(search.getBooleanExtra("isShowMapSelectedBtn", false));
        // Picking the departure sets the app's global state to 1.
        assertEquals(1, SynoriaApplication.currState);
        // Sets both ends of the route directly: the full addresses in the array become the order's
        // departure and destination, and the call returns 1.
        assertEquals(1, form.setTaxiRouteText(new String[]{"Gare du Nord, Paris", "Montmartre, Paris"}, "Gare du Nord", "Montmartre"));

        form.findViewById(R.id.rl_people).performClick();
        SelectDialog people = form.getShowingDialog();
        // Item 3 becomes passengerNum 3 in the order's JSON.
        people.setCurrentItem(3, 0);
        people.findViewById(R.id.btn_ok).performClick();
        assertEquals(null, form.getShowingDialog());

        form.findViewById(R.id.rl_leave_msg).performClick();
        Intent leave = shadowOf(host).getNextStartedActivity();
        LeaveMsgActivity message = open(LeaveMsgActivity.class, leave);
        ((EditText) message.findViewById(R.id.et_leave_msg)).setText("Two bags");
        message.findViewById(R.id.btn_save).performClick();
        // The host is a plain Activity, so the message screen's result intent is handed to the
        // form by hand.
        form.setLeaveMsg(shadowOf(message).getResultIntent().getStringExtra("leaveMsg"));
        assertEquals("Two bags", ((TextView) form.findViewById(R.id.leave_msg_tv)).getText().toString());

        OrderBean order = form.getOrderBean();
        assertEquals("Gare du Nord, Paris", order.getDepAdd());
        assertEquals("Montmartre, Paris", order.getDesAdd());
        assertEquals(6001, order.getFromUserId());
        // A new order is in state 2; orderType and passengerNum are checked through the Gson JSON.
        assertEquals(2, order.getState());
        assertTrue(new Gson().toJson(order).contains("\"orderType\":0"));
        assertTrue(new Gson().toJson(order).contains("\"passengerNum\":3"));
    }

    /** A reset form builds the next order without the message left on the last one. */
    @Test
    public void aResetFormDropsTheLastMessage() {
        Activity host = open(Activity.class);
        TakeTaxiRouteSetView form = new TakeTaxiRouteSetView(host);
        host.setContentView(form);
        form.setLeaveMsg("Two bags");
        assertEquals("Two bags", form.getOrderBean().getMessage());
        form.initTaxiRouteView();
        assertEquals("", form.getOrderBean().getMessage());
    }
}
