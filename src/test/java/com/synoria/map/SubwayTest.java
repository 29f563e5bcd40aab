/*
 * Covers the subway screens. SubwayListActivity for Paris (city 101) makes a searched or
 * letter-indexed station the route destination, asks for and then routes to the home station, and
 * keeps picks in its history. SubwaySwitchCityListActivity changes CTopWnd.subwayCityId when a
 * city is picked and posts a SubwayCityEvent on the default EventBus. Routing is observed through
 * CTopWnd.routePoints, compared in Mercator against a latitude and longitude. parisSubway runs
 * before each test, and one test holds the map thread on CommonApplication.zorroHandler with a
 * latch so it can touch the letters before the stations load.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.bean.SubwayCityItemBean;
import com.synoria.map.bean.SubwayCityEvent;
import com.synoria.utils.MathLib;
import com.synoria.views.LetterListView;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.CopyOnWriteArrayList;

import de.greenrobot.event.EventBus;
import de.greenrobot.event.Subscribe;

/** Picking a subway station, switching the subway city. */
public class SubwayTest extends AppTestBase {

    /** Hears the SubwayCityEvent the switch posts. */
    public static class CityListener {
        /**
         * A copy-on-write list, because the event is added from the thread that posts it while the
         * test thread polls the size.
         */
        final List<SubwayCityEvent> events = new CopyOnWriteArrayList<SubwayCityEvent>();

        @Subscribe
        public void onEvent(SubwayCityEvent event) {
            events.add(event);
        }
    }

    @Before
    public void parisSubway() {
        // Runs before each test, so every screen opens on the Paris subway.
        CTopWnd.EnableSubwayByCityId(101);
    }

    private static SubwayCityItemBean city(int id, String name) {
        SubwayCityItemBean bean = new SubwayCityItemBean();
        bean.nCityId = id;
        bean.strCityName = name;
        return bean;
    }

    private static SubwayListActivity openParis() {
        Intent intent = new Intent(app(), SubwayListActivity.class).putExtra("currSubwayCityBean", city(101, "Paris"));
        SubwayListActivity activity = open(SubwayListActivity.class, intent);
        ListView list = activity.findViewById(com.synoria.booking.R.id.station_listview);
        // Fourteen items, including the history header at position 0; openParis returns only once
        // all of them are there.
        waitFor(() -> list.getAdapter().getCount() == 14);
        return activity;
    }

    private static String name(View row) {
        return ((TextView) row.findViewById(com.synoria.booking.R.id.subway_name_tv)).getText().toString();
    }

    /** Taps the row of the station list (below its history header) showing the name. */
    private static void tapStation(ListView list, String station) {
        // Starts at 1 to skip the header; each row view is built from the adapter and compared by
        // the name it shows.
        for (int i = 1; i < list.getAdapter().getCount(); i++) {
            if (station.equals(name(list.getAdapter().getView(i, null, list)))) {
                list.performItemClick(null, i, i);
                return;
            }
        }
        // A station that isn't listed fails here with its name, rather than later in the route
        // check.
        throw new AssertionError(station + " not listed");
    }

    private static void assertRoutedTo(double lat, double lon) {
        // Exactly one route point is expected: the destination.
        waitFor(() -> CTopWnd.routePoints.size() == 1);
        MPoint expected = MathLib.LatLon2Mercat(lat, lon);
        // A tolerance of one Mercator unit absorbs rounding between the station data and the
        // conversion.
        assertEquals(expected.x, CTopWnd.routePoints.get(0).x, 1);
        assertEquals(expected.y, CTopWnd.routePoints.get(0).y, 1);
    }

    @Test
    public void searchedStationBecomesTheDestinationAndJoinsTheHistory() {
        SubwayListActivity activity = openParis();
        ListView list = activity.findViewById(com.synoria.booking.R.id.station_listview);
        ListView history = activity.findViewById(com.synoria.booking.R.id.subway_history_listview);

        ((EditText) activity.findViewById(com.synoria.booking.R.id.search_et)).setText("rivoli");
        // Two items: the header plus the single station matching "rivoli".
        waitFor(() -> list.getAdapter().getCount() == 2);
        // The history list is hidden while search results are shown.
        assertEquals(View.GONE, history.getVisibility());
        tapStation(list, "Louvre - Rivoli");

        assertRoutedTo(48.8608, 2.3409);
        waitFor(activity::isFinishing);
        // Reopening the list is how the test sees that the pick was saved to the history.
        ListView reopened = openParis().findViewById(com.synoria.booking.R.id.subway_history_listview);
        waitFor(() -> reopened.getAdapter().getCount() == 1);
        assertEquals("Louvre - Rivoli", name(reopened.getAdapter().getView(0, null, reopened)));
    }

    @Test
    public void homeStationIsAskedForOnceThenRoutedTo() {
        SubwayListActivity activity = openParis();
        ListView list = activity.findViewById(com.synoria.booking.R.id.station_listview);
        View home = activity.findViewById(com.synoria.booking.R.id.ll_subway_home);

        home.performClick();
        // With no home station set, the tap asks first; the message is checked against the string
        // resource.
        AlertDialog ask = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals(activity.getString(com.dorlanor.R.string.sPromptNoHome), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Accepting hides top_pages_view, which puts the list into choosing the home station.
        waitFor(() -> activity.findViewById(com.synoria.booking.R.id.top_pages_view).getVisibility() == View.GONE);
        tapStation(list, "Bastille");
        waitFor(() -> activity.findViewById(com.synoria.booking.R.id.top_pages_view).getVisibility() == View.VISIBLE);
        // Choosing the home station only stores it, so no route exists yet.
        assertTrue(CTopWnd.routePoints.isEmpty());

        // The second tap on the home row now routes straight to Bastille and closes the screen.
        home.performClick();
        assertRoutedTo(48.8531, 2.3691);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void letterIndexShowsTheStationsOfThatLetter() {
        SubwayListActivity activity = openParis();
        ListView list = activity.findViewById(com.synoria.booking.R.id.station_listview);
        LetterListView letters = activity.findViewById(com.synoria.booking.R.id.view_contacts_fitting_lettersview);
        // Portrait and no '#': "↑ABC...Z", so G is the eighth of 27 letters.
        float y = letters.getHeight() * 7.5f / 27;
        // Down and up are sent at x = 5 in the letter strip, and y = height × 7.5 / 27 lands in
        // the middle of the eighth cell; for example, a 540-pixel strip gives 150, between 140 and
        // 160.
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // The list scrolls to the letter, and a first visible position above 0 shows that it moved
        // past the header.
        waitFor(() -> list.getFirstVisiblePosition() > 0);

        // Child 0 is the top visible row, the first station under G.
        assertEquals("Gare du Nord", name(list.getChildAt(0)));
    }

    /** A letter touched while the stations are still loading does nothing; the list then comes. */
    @Test
    public void letterTouchedBeforeTheStationsCameIsIgnored() throws InterruptedException {
        // The latch holds a task on zorroHandler, so the stations cannot load until countDown is
        // called.
        CountDownLatch mapThreadBusy = new CountDownLatch(1);
        CommonApplication.zorroHandler.post(() -> {
            try {
                mapThreadBusy.await();
            } catch (InterruptedException e) {
                // Restores the interrupt flag, so an interrupted wait is not swallowed.
                Thread.currentThread().interrupt();
            }
        });
        Intent intent = new Intent(app(), SubwayListActivity.class).putExtra("currSubwayCityBean", city(101, "Paris"));
        SubwayListActivity activity = open(SubwayListActivity.class, intent);
        LetterListView letters = activity.findViewById(com.synoria.booking.R.id.view_contacts_fitting_lettersview);
        // The same letter position as in the previous test.
        float y = letters.getHeight() * 7.5f / 27;
        long now = SystemClock.uptimeMillis();
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 5, y, 0));
        letters.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 5, y, 0));
        // Released only after the touch, so the touch is sure to land while the stations have not
        // yet loaded.
        mapThreadBusy.countDown();
        ListView list = activity.findViewById(com.synoria.booking.R.id.station_listview);
        // The test passes if the early touch did not break loading and all fourteen items still
        // arrive.
        waitFor(() -> list.getAdapter().getCount() == 14);
    }

    @Test
    public void pickedCityIsEnabledAndAnnounced() {
        CityListener listener = new CityListener();
        // Registered before the switch screen opens so no event is missed, and unregistered in
        // finally because the default bus outlives the test.
        EventBus.getDefault().register(listener);
        try {
            // Called before the switch screen opens; the test ends by checking that routePoints is
            // empty after the switch.
            CTopWnd.ProcessSubwayClickForRoutePlan(1, 9001);
            Intent intent = new Intent(app(), SubwaySwitchCityListActivity.class).putExtra("subwayCityBean", city(101, "Paris"));
            SubwaySwitchCityListActivity activity = open(SubwaySwitchCityListActivity.class, intent);
            ListView list = activity.findViewById(com.synoria.booking.R.id.switch_city_list_view);
            // Three items: two cities and the footer at position 2.
            waitFor(() -> list.getAdapter().getCount() == 3);

            // Sorted by name, the current city marked, the count in the footer.
            View london = list.getAdapter().getView(0, null, list);
            View paris = list.getAdapter().getView(1, null, list);
            assertEquals("London", ((TextView) london.findViewById(com.synoria.booking.R.id.city_name_tv)).getText());
            assertEquals(View.VISIBLE, paris.findViewById(com.synoria.booking.R.id.city_selected_img).getVisibility());
            assertEquals("2 city subway maps", ((TextView) list.getAdapter().getView(2, null, list)
                    .findViewById(com.synoria.booking.R.id.subway_count_tv)).getText());

            // Tapping London at position 0 picks the city that is not current.
            list.performItemClick(london, 0, 0);
            // The map thread finishes the screen after it has sent the event on its way
            waitFor(() -> listener.events.size() == 1 && activity.isFinishing());
            // After picking London, CTopWnd.subwayCityId must read 102.
            assertEquals(102, CTopWnd.subwayCityId);
            assertTrue(CTopWnd.routePoints.isEmpty());
        } finally {
            EventBus.getDefault().unregister(listener);
        }
    }
}
