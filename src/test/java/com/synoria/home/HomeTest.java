/*
 * Tests the booking home screen: the city and nearby hotel rows, their prices and discounts, the
 * first location fix, the server calls for guides and photos, the reload rule when the position
 * moves, and the buttons that open other screens. Hotel rows are read through hotelRows, which
 * scrolls the RecyclerView one row at a time and idles the main looper so that each holder is
 * bound before its text is read. Server work is checked by counting requests under keys like the
 * constants below, read before an action and compared after it. waitFor polls until each
 * asynchronous load lands.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.map.AttractionFragmentActivity;
import com.synoria.map.BookingMainActivity;
import com.synoria.map.HotelListActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.SearchActivity;
import com.synoria.map.TripFragmentActivity;
import com.synoria.tripsharing.TripSharListActivity;
import com.synoria.utils.MathLib;
import com.synoria.utils.SynoriaApplication;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLocationManager;


/** The home screen the start lands on. */
public class HomeTest extends AppTestBase {

    /**
     * Its count shows whether the hotels were loaded again; the reload test compares it around
     * each move.
     */
    private static final String HOTELS_BY_LOCATION = "POST /TravelAction/outer/hotel/searchExpediaHotelByLocation.do";
    private static final String GUIDES = "POST /es/poi/guideByHotelIds";
    private static final String PHOTOS = "POST /es/poi/recommendedPOIAround";

    /**
     * Reads the price view by default.
     */
    private static String hotelRows(BookingMainActivity home) {
        return hotelRows(home, R.id.price);
    }

    /** The home list's hotel rows as "title=text of the view with the id;", scrolled through one by one. */
    private static String hotelRows(BookingMainActivity home, int viewId) {
        RecyclerView list = home.findViewById(R.id.recyclerview);
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            // Scrolling binds the row. Without it, rows off screen have no view holder and would
            // be skipped.
            list.scrollToPosition(i);
            shadowOf(Looper.getMainLooper()).idle();
            RecyclerView.ViewHolder holder = list.findViewHolderForAdapterPosition(i);
            // A row the list is reloading has no holder yet: the next call reads it.
            if (holder != null && holder.itemView.findViewById(R.id.textview_title) != null) {
                rows.append(text(holder.itemView, R.id.textview_title)).append('=').append(text(holder.itemView, viewId)).append(';');
            }
        }
        // Scrolls back to the top so that every call starts from the same scroll state.
        list.scrollToPosition(0);
        return rows.toString();
    }

    @Test
    public void offlineHomeShowsTheCityAndNearbyHotelsWithPrices() throws Exception {
        inParis(true);
        BookingMainActivity home = open(BookingMainActivity.class);
        TextView title = home.findViewById(R.id.nearby_title);
        waitFor(() -> title.getText().toString().contains("Paris") && hotelRows(home).contains("$"));
        assertEquals("Paris", ((TextView) home.findViewById(R.id.tv_city_value)).getText().toString());
        // The pattern needs a title containing "Hotel " followed by a dollar sign and digits. The
        // rows string is the failure message.
        assertTrue(hotelRows(home), hotelRows(home).matches(".*Hotel .*=\\$\\d+.*"));
    }

    @Test
    public void homeHotelsShowTheDiscountOfTheirNightlyPrice() throws Exception {
        inParis(true);
        BookingMainActivity home = open(BookingMainActivity.class);
        waitFor(() -> hotelRows(home).contains("Hotel Tour Eiffel=$"));
        // 85% of the base price is paid: taxes and fees count in neither
        String coupons = hotelRows(home, R.id.coupon_text);
        assertTrue(coupons, coupons.contains("Hotel Tour Eiffel=-15%;"));
    }

    /**
     * A first start (no map, no position) with location switched off: once the user switches it on,
     * the device's first fix loads the hotels around it.
     */
    @Test
    public void firstFixAfterLocationIsSwitchedOnLoadsTheHotelsAroundIt() {
        ShadowLocationManager location = shadowOf((LocationManager) app().getSystemService(Context.LOCATION_SERVICE));
        // Location is off before the launch intent starts, so the splash and home screens start
        // with no position.
        location.setLocationEnabled(false);
        Activity splash = start(app().getPackageManager().getLaunchIntentForPackage(app().getPackageName()));
        // Home is opened from the intent the splash started, the same path a launch takes.
        BookingMainActivity home = open(BookingMainActivity.class, shadowOf(splash).getNextStartedActivity());
        // Robolectric does not run services on its own, so the one the launch queued is run here
        // before location is switched on.
        runNextStartedService();
        location.setLocationEnabled(true);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(48.8566);
        fix.setLongitude(2.3522);
        // A price in the hotel rows then shows that this fix led to a load.
        location.simulateLocation(fix);
        waitFor(() -> hotelRows(home).contains("$"));
    }

    @Test
    public void onlineHomeTakesTheHotelGuidesFromTheServer() throws Exception {
        inParis(false);
        // Counts are read before the screen opens, so each check measures only what this open
        // sends.
        long guides = requests(GUIDES);
        long photos = requests(PHOTOS);
        BookingMainActivity home = open(BookingMainActivity.class);
        waitFor(() -> hotelRows(home).contains("$"));
        // Exactly one guide request per home load.
        assertEquals(guides + 1, requests(GUIDES));
        // The top photo's request goes out on its own call, beside the hotels' requests
        waitFor(() -> requests(PHOTOS) == photos + 1);
    }

    /** Hotels load again only 30 km from the last load and 30 minutes after it, or at once after a move of 50 km. */
    @Test
    public void hotelsReloadOnlyAfterTheMapMovedFar() throws Exception {
        inParis(true);
        // Uses a controller instead of open so the test can pause and resume the same activity
        // around each move.
        ActivityController<BookingMainActivity> controller = openController(BookingMainActivity.class, null);
        BookingMainActivity home = controller.get();
        waitFor(() -> hotelRows(home).contains("$"));
        long loads = requests(HOTELS_BY_LOCATION);
        // Both points are near Paris. The second is about 40 km out, beyond 30 km but within 50
        // km, and without the 30-minute wait neither move may trigger a reload.
        for (double[] latLng : new double[][]{{48.9, 2.4}, {48.96, 2.88}}) {
            // The move happens while the screen is paused, so resume is the first moment the
            // screen can notice it.
            controller.pause();
            MPoint point = MathLib.LatLon2Mercat(latLng[0], latLng[1]);
            CTopWnd.SetPosition(point.x, point.y);
            controller.resume();
            waitFor(() -> true);
            assertEquals(loads, requests(HOTELS_BY_LOCATION));
        }
        controller.pause();
        // London is hundreds of km away, well beyond 50 km, so the resume must load exactly once
        // more.
        MPoint london = MathLib.LatLon2Mercat(51.5074, -0.1278);
        CTopWnd.SetPosition(london.x, london.y);
        controller.resume();
        waitFor(() -> requests(HOTELS_BY_LOCATION) == loads + 1);
    }

    @Test
    public void buttonsOpenTheLists() throws Exception {
        inParis(true);
        BookingMainActivity home = open(BookingMainActivity.class);
        waitFor(() -> home.findViewById(R.id.tour_btn) != null);
        // Each pair is a button id and the activity that button must start. The two buttons that
        // open SearchActivity are checked the same way.
        Object[][] buttons = {
                {R.id.hotel_btn, HotelListActivity.class}, {R.id.attrcation_btn, AttractionFragmentActivity.class},
                {R.id.todo_list_btn, AttractionFragmentActivity.class}, {R.id.tour_btn, TripFragmentActivity.class},
                {R.id.ll_trip_sharing, TripSharListActivity.class}, {R.id.map_img, MapActivity.class},
                {R.id.search_textview, SearchActivity.class}, {R.id.ll_select_city, SearchActivity.class}};
        for (Object[] button : buttons) {
            home.findViewById((Integer) button[0]).performClick();
            Intent next = shadowOf(home).getNextStartedActivity();
            assertEquals(((Class<?>) button[1]).getName(), next.getComponent().getClassName());
            // The to-do and hotel buttons also pass an extra that picks the list's form; the other
            // buttons are checked by class alone.
            if ((Integer) button[0] == R.id.todo_list_btn) {
                assertEquals(2, next.getIntExtra("showType", 0));
            } else if ((Integer) button[0] == R.id.hotel_btn) {
                assertEquals(1, next.getIntExtra("type", 0));
            }
        }
        // The app-wide state must read 6 after these taps.
        assertEquals(6, SynoriaApplication.currState);
        // Each code must appear as the type of a record the server has received. The records
        // arrive asynchronously, so each code gets its own wait.
        for (String code : new String[]{"100002004", "100002005", "100002006"}) {
            waitFor(() -> server.startRecords().stream().anyMatch(record -> code.equals(record.get("type"))));
        }
    }
}
