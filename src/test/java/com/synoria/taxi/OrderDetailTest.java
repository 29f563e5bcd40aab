/*
 * Covers OrderDetailActivity across its page codes. Code 2 lets the passenger rate the driver, or
 * shows the rating already given, and code 3 shows a cancelled order. Code 5 shows a finished trip
 * with a complaint button that leads to CancelOrderActivity. order builds an OrderBean from
 * server-style JSON in which only the id, driver and state vary, and page sets user 6001 and opens
 * the screen on it. Rating moves an order to state 71, and the later pages pass state 71 for an
 * order already rated.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RatingBar;
import android.widget.TextView;

import com.common.utils.R;
import com.google.gson.Gson;
import com.synoria.AppTestBase;
import com.synoria.db.TaxiOperDb;
import com.synoria.taxi.activitys.CancelOrderActivity;
import com.synoria.taxi.activitys.OrderDetailActivity;
import com.synoria.taxi.bean.OrderBean;
import com.synoria.utils.SettingUtil;

import org.junit.Test;

/** The taxi order pages (pageCode 2 rate or read the rating, 3 cancelled, 5 finished). */
public class OrderDetailTest extends AppTestBase {

    /**
     * The method and path whose count through requests, taken before and after, shows that a
     * complaint reached the server.
     */
    private static final String COMPLAIN = "POST /TravelAction/outer/order/complainOrder.do";

    /** An order as the server sends it. */
    static OrderBean order(long id, long driver, int state) {
        // Id, driver and state are spliced in as bare JSON numbers, and every other field is the
        // same for every order built here.
        return new Gson().fromJson("{\"orderId\":" + id + ",\"fromUserId\":6001,\"toUserId\":" + driver + ",\"state\":" + state
                + ",\"depAdd\":\"Gare de Lyon, Paris\",\"desAdd\":\"Tour Eiffel, Paris\",\"depX\":2.3733,\"depY\":48.8443,"
                + "\"desX\":2.2945,\"desY\":48.8584,\"price\":24.0,\"currency\":2}", OrderBean.class);
    }

    private static OrderDetailActivity page(int pageCode, OrderBean order) {
        // The id matches fromUserId in the JSON, so the signed-in user is the passenger of each
        // order built here.
        SettingUtil.getInstance().setUserId(6001);
        return open(OrderDetailActivity.class, new Intent().putExtra("pageCode", pageCode).putExtra("orderBean", order));
    }

    @Test
    public void passengerRatesTheDriver() {
        // Order 9001 starts at state 62 with driver 6002. The driver's name and plate come in
        // after the screen opens, hence the wait on the name.
        OrderDetailActivity screen = page(2, order(9001, 6002, 62));
        assertEquals(screen.getString(R.string.sAssessDriver), text(screen, R.id.top_bar_title));
        assertEquals("Tour Eiffel, Paris", text(screen, com.synoria.booking.R.id.destination_adress_tv));
        TextView driver = screen.findViewById(com.synoria.booking.R.id.name_tv);
        waitFor(() -> "Marc".equals(driver.getText().toString()));
        assertEquals("AB-123-CD", text(screen, com.synoria.booking.R.id.license_plate_tv));
        ((RatingBar) screen.findViewById(com.synoria.booking.R.id.select_rating_bar)).setRating(4);
        ((EditText) screen.findViewById(com.synoria.booking.R.id.text_edit)).setText("Quick and kind");
        screen.findViewById(com.synoria.booking.R.id.search_btn).performClick();
        waitFor(screen::isFinishing);
        // Submitting stores the grade from the bar and moves the order to state 71.
        assertEquals(4, TaxiOperDb.getInstance().getOrderEvaByOrderId(9001).getGrade());
        assertEquals(71, TaxiOperDb.getInstance().getOrderById(9001, 6001).getState());

        // Reopened at state 71, the page shows the comment just given.
        OrderDetailActivity rated = page(2, order(9001, 6002, 71));
        assertEquals("Quick and kind", text(rated, com.synoria.booking.R.id.show_eva));
    }

    @Test
    public void ratedCancelledAndFinishedPages() {
        OrderDetailActivity rated = page(2, order(9002, 6002, 71));
        TextView eva = rated.findViewById(com.synoria.booking.R.id.show_eva);
        // Order 9002 is not rated in this class, so its comment and four stars come from outside
        // the test. The submit button is hidden on a rated page.
        waitFor(() -> "Smooth ride".equals(eva.getText().toString()));
        assertEquals(4f, ((RatingBar) rated.findViewById(com.synoria.booking.R.id.select_rating_bar)).getRating(), 0f);
        assertEquals(View.GONE, rated.findViewById(com.synoria.booking.R.id.search_btn).getVisibility());

        // Driver 0 and state 100 make the cancelled order, whose page shows the
        // passenger-cancelled text and hides the complaint button.
        OrderDetailActivity cancelled = page(3, order(9003, 0, 100));
        assertEquals(cancelled.getString(R.string.sCanceledByPassenger), text(cancelled, R.id.cancel_text));
        assertEquals(View.GONE, cancelled.findViewById(com.synoria.booking.R.id.complain).getVisibility());

        OrderDetailActivity finished = page(5, order(9001, 6002, 71));
        assertEquals(finished.getString(R.string.sCompleted), text(finished, com.synoria.booking.R.id.show_pay_info_text));
        assertEquals(finished.getString(R.string.sTripDetail), text(finished, R.id.top_bar_title));
    }

    /** A car driver's order, known by its message, shows the time and distance breakdown. */
    @Test
    public void aCarDriverOrderShowsItsTimeAndDistance() {
        OrderBean car = order(9005, 6002, 71);
        // Only the message differs between the two orders, and it decides whether the time and
        // distance view shows.
        car.setMessage("Car driver order 9005");
        assertEquals(View.VISIBLE, page(5, car).findViewById(com.synoria.booking.R.id.time_distance_view).getVisibility());
        assertEquals(View.GONE, page(5, order(9001, 6002, 71)).findViewById(com.synoria.booking.R.id.time_distance_view).getVisibility());
    }

    @Test
    public void complaintGoesToTheServer() {
        // The count is read first, so the check compares against what was already sent rather than
        // against zero.
        long complaints = requests(COMPLAIN);
        OrderDetailActivity finished = page(5, order(9004, 6002, 62));
        finished.findViewById(com.synoria.booking.R.id.complain).performClick();
        Intent next = shadowOf(finished).getNextStartedActivity();
        assertEquals(true, next.getBooleanExtra("isCom", false));
        CancelOrderActivity complain = open(CancelOrderActivity.class, next);
        // Submitting with no reason picked leaves the screen open. Only after the first reason is
        // checked does it finish and send exactly one complaint.
        complain.findViewById(com.synoria.booking.R.id.btn_submit).performClick();
        assertEquals(false, complain.isFinishing());
        RadioButton first = (RadioButton) ((android.view.ViewGroup) complain.findViewById(com.synoria.booking.R.id.reason_group)).getChildAt(0);
        first.setChecked(true);
        complain.findViewById(com.synoria.booking.R.id.btn_submit).performClick();
        waitFor(complain::isFinishing);
        assertEquals(complaints + 1, requests(COMPLAIN));
    }
}
