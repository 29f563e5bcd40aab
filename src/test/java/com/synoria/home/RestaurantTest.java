/*
 * Checks the eat screen's four tabs, its price filter, a second sort tapped before the first list
 * shows, the online list, and the per-city filters saved in FilterOperDb. list() waits until the
 * fragment of the given class has a view and returns the list inside its pull-to-refresh wrapper.
 * Tabs are switched through the activity's viewPager, and the tabs table follows pager order. The
 * sort test works across two threads: it lets the map thread finish each sort while the main
 * looper's messages stay queued, then idles the looper once so both results arrive together.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.widget.ListView;

import com.common.CommonApplication;
import com.common.views.RangeSeekBar;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.FilterOperDb;
import com.synoria.map.EatFragmentActivity;
import com.synoria.map.RestaurantFilterActivity;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.map.fragments.BrunchFragment;
import com.synoria.map.fragments.NightBarsFragment;
import com.synoria.map.fragments.RestaurantFragment;
import com.synoria.map.fragments.SnackbarFragment;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

/** The restaurant tabs, their filter and the filters saved per city. */
public class RestaurantTest extends AppTestBase {

    private static ListView list(EatFragmentActivity eat, Class<? extends RestaurantFragment> tab) {
        // Fragments are matched by exact class, since the other tab fragments are also
        // RestaurantFragment types and instanceof would match them.
        waitFor(() -> eat.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f.getClass() == tab && f.getView() != null));
        Fragment fragment = eat.getSupportFragmentManager().getFragments().stream().filter(f -> f.getClass() == tab).findFirst().get();
        return ((PullToRefreshListView) fragment.getView().findViewById(R.id.refresh_list_view)).getRefreshableView();
    }

    @Test
    public void tabsListTheirKindsOfPlaces() throws Exception {
        inParis(true);
        EatFragmentActivity eat = open(EatFragmentActivity.class);
        ListView restaurants = list(eat, RestaurantFragment.class);
        // Two restaurants in the first tab; the filter and sort tests start from the same pair.
        waitFor(() -> titles(restaurants).size() == 2);
        assertEquals(Arrays.asList("Le Grand Vefour", "Le Cafe Marly"), titles(restaurants));
        Object[][] tabs = {{SnackbarFragment.class, "Crepes du Marais"}, {BrunchFragment.class, "Cafe de Flore"},
                {NightBarsFragment.class, "Harry's New York Bar"}};
        for (int i = 0; i < tabs.length; i++) {
            // Pager index i + 1 skips the restaurants tab at index 0, so the table rows must
            // follow pager order.
            eat.viewPager.setCurrentItem(i + 1);
            // The cast is unchecked because the table holds Object.
            @SuppressWarnings("unchecked")
            ListView tab = list(eat, (Class<? extends RestaurantFragment>) tabs[i][0]);
            waitFor(() -> !titles(tab).isEmpty());
            assertEquals(Collections.singletonList(tabs[i][1]), titles(tab));
        }
    }

    @Test
    public void filterKeepsThePricesInRange() throws Exception {
        inParis(true);
        EatFragmentActivity eat = open(EatFragmentActivity.class);
        ListView restaurants = list(eat, RestaurantFragment.class);
        waitFor(() -> titles(restaurants).size() == 2);
        eat.findViewById(R.id.layout_filter).performClick();
        Intent toFilter = shadowOf(eat).getNextStartedActivity();
        RestaurantFilterActivity filter = open(RestaurantFilterActivity.class, toFilter);
        ((RangeSeekBar) filter.findViewById(R.id.filter_price_bar)).setValue(0, 50);
        filter.findViewById(R.id.filter_done).performClick();
        // The filter screen's result is handed back to the eat screen by hand, with the same
        // intent that started it.
        shadowOf(eat).receiveResult(toFilter, Activity.RESULT_OK, shadowOf(filter).getResultIntent());
        waitFor(() -> titles(restaurants).size() == 1);
        assertEquals("Le Cafe Marly", titles(restaurants).get(0));
    }

    /** A second sort tapped before the list of the first has shown lists each place once. */
    @Test
    public void aSecondSortBeforeTheFirstListShowedListsEachPlaceOnce() throws Exception {
        inParis(true);
        EatFragmentActivity eat = open(EatFragmentActivity.class);
        ListView restaurants = list(eat, RestaurantFragment.class);
        waitFor(() -> titles(restaurants).size() == 2);
        // The first sort's work is run on the map thread, but its result stays queued on the main
        // looper, so the second sort starts before the first list has shown.
        sortBy(eat.sortBtn, R.id.ll_nearby);
        mapThreadRan();
        sortBy(eat.sortBtn, R.id.ll_popular);
        mapThreadRan();
        // Delivers every queued result at once; the list must then hold each place once, in the
        // usual order.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("Le Grand Vefour", "Le Cafe Marly"), titles(restaurants));
    }

    /** Waits until the map thread has run what was posted to it, leaving the screen's messages queued. */
    private static void mapThreadRan() throws InterruptedException {
        CountDownLatch ran = new CountDownLatch(1);
        // Handler tasks run in the order posted, so when this countdown runs, everything posted to
        // the map thread before it has run.
        CommonApplication.zorroHandler.post(ran::countDown);
        // Fails after 20 seconds instead of hanging when the map thread is stuck.
        assertTrue(ran.await(20, TimeUnit.SECONDS));
    }

    @Test
    public void onlineRestaurantsComeFromTheServer() throws Exception {
        inParis(false);
        EatFragmentActivity eat = open(EatFragmentActivity.class);
        ListView restaurants = list(eat, RestaurantFragment.class);
        waitFor(() -> titles(restaurants).size() == 2);
        assertEquals(Arrays.asList("Le Grand Vefour", "Le Cafe Marly"), titles(restaurants));
    }

    /** One filter a city and screen type: saving again replaces it. */
    @Test
    public void savedFiltersAreKeptPerCityAndType() {
        FilterOperDb db = FilterOperDb.getInstance();
        // Two saves for city 101 and type 2: the second, with 3 adults, replaces the first, while
        // type 1 is kept apart and an unknown city gives null.
        db.insert(filter(101, 2, 2));
        db.insert(filter(101, 2, 3));
        db.insert(filter(101, 1, 1));
        assertEquals(3, db.getRecord(101, 2).getAdultCount());
        assertEquals(1, db.getRecord(101, 1).getAdultCount());
        assertNull(db.getRecord(102, 2));
    }

    private static DBFilterBean filter(int cityId, int type, int adults) {
        DBFilterBean bean = new DBFilterBean();
        bean.setCityId(cityId);
        bean.setType(type);
        bean.setAdultCount(adults);
        return bean;
    }
}
