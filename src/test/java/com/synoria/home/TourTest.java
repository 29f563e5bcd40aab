/*
 * Checks the tour screen's category tabs against offline data and against the online service, and
 * the trip filter opened from it. tab() waits until the view pager has an adapter and the fragment
 * at a position has a view, then returns that fragment's list; TravelBookTest reuses it. Offline,
 * the first tab lists two tours, position 3 lists one and position 1 stays empty with a footer.
 * Online, the same two tours come in the opposite order. The filter tests follow the intent from
 * the list to TicketFilterActivity and hand its result back to the list.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.FragmentPagerAdapter;
import android.view.View;
import android.widget.ListView;

import com.common.views.RangeSeekBar;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.TicketFilterActivity;
import com.synoria.map.TripFragmentActivity;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.fragments.BaseSlideTabFragmentActivity;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** The tours by category, offline and online, and the trip filter. */
public class TourTest extends AppTestBase {

    /** The list (listView) of the tab at position (of the tours: 0 all, 3 cruises, 5 day trips). */
    static ListView tab(BaseSlideTabFragmentActivity screen, int position) {
        // The adapter is null until the pager is set up, and the fragment's view is null until it
        // is created. Both are polled before the list is looked up.
        waitFor(() -> screen.viewPager.getAdapter() != null
                && ((FragmentPagerAdapter) screen.viewPager.getAdapter()).getItem(position).getView() != null);
        return ((FragmentPagerAdapter) screen.viewPager.getAdapter()).getItem(position).getView().findViewById(R.id.listView);
    }

    @Test
    public void offlineTabsListTheirCategory() throws Exception {
        inParis(true);
        TripFragmentActivity trips = open(TripFragmentActivity.class);
        ListView all = tab(trips, 0);
        waitFor(() -> titles(all).size() == 2);
        assertEquals(Arrays.asList("Paris in a day", "Seine dinner cruise"), titles(all));
        // Moves the pager to the page that is read next, so that page is the one on screen.
        trips.viewPager.setCurrentItem(3);
        ListView cruises = tab(trips, 3);
        waitFor(() -> !titles(cruises).isEmpty());
        assertEquals(Collections.singletonList("Seine dinner cruise"), titles(cruises));
        trips.viewPager.setCurrentItem(1);
        ListView air = tab(trips, 1);
        // An empty category looks the same as one that is still loading, so the wait is for the
        // list to be visible with a footer added. Only after that does the empty title list mean
        // anything.
        waitFor(() -> air.getVisibility() == View.VISIBLE && air.getFooterViewsCount() > 0);
        assertTrue(titles(air).isEmpty());
    }

    @Test
    public void onlineToursComeBestRankedFirst() throws Exception {
        inParis(false);
        TripFragmentActivity trips = open(TripFragmentActivity.class);
        ListView all = tab(trips, 0);
        waitFor(() -> titles(all).size() == 2);
        // These are the same two tours as offline, in reverse order: online, the list follows the
        // ranking the service returns.
        assertEquals(Arrays.asList("Seine dinner cruise", "Paris in a day"), titles(all));
    }

    /** The trip filter hides the areas and hands back the price range. */
    @Test
    public void tripFilterReturnsThePriceRange() throws Exception {
        inParis(true);
        TripFragmentActivity trips = open(TripFragmentActivity.class);
        // Only waits for the first tab to be built, so the filter button is clicked once the list
        // exists.
        tab(trips, 0);
        trips.findViewById(R.id.layout_filter).performClick();
        Intent toFilter = shadowOf(trips).getNextStartedActivity();
        // The list marks the filter as a trip filter. The filter, opened with this same intent,
        // must show no area list.
        assertTrue(toFilter.getBooleanExtra("isTrip", false));
        TicketFilterActivity filter = open(TicketFilterActivity.class, toFilter);
        assertEquals(View.GONE, filter.findViewById(R.id.filter_area_list).getVisibility());
        ((RangeSeekBar) filter.findViewById(R.id.filter_price_bar)).setValue(20, 80);
        filter.findViewById(R.id.filter_done).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(filter).getResultCode());
        FilterConditionBean bean = (FilterConditionBean) shadowOf(filter).getResultIntent().getSerializableExtra("filterBean");
        assertEquals(20, bean.getMinPrice());
        assertEquals(80, bean.getMaxPrice());
    }

    /** Done on the trip filter narrows the online tours to the price range, the screens' intents parcelled as Android does. */
    @Test
    public void tripFilterNarrowsTheTours() throws Exception {
        inParis(false);
        TripFragmentActivity trips = open(TripFragmentActivity.class);
        ListView all = tab(trips, 0);
        // As a user does, opens the filter once the next page the shown list asked for has come (the footer says there is no more).
        waitFor(() -> titles(all).size() == 2 && footer(all).equals(trips.getString(com.dorlanor.R.string.sNoMoreData)));
        trips.findViewById(R.id.layout_filter).performClick();
        Intent toFilter = shadowOf(trips).getNextStartedActivity();
        // The filter is opened from a parcelled copy, so everything the list put in the intent
        // must survive being written to a Parcel and read back.
        TicketFilterActivity filter = open(TicketFilterActivity.class, handedOver(toFilter));
        ((RangeSeekBar) filter.findViewById(R.id.filter_price_bar)).setValue(50, 70);
        filter.findViewById(R.id.filter_done).performClick();
        // Delivers the filter's parcelled result to the list as if the filter had finished;
        // toFilter tells Robolectric which started activity the result answers.
        shadowOf(trips).receiveResult(toFilter, Activity.RESULT_OK, handedOver(shadowOf(filter).getResultIntent()));
        // The wait ends only when the list has narrowed to the single tour left inside the 50–70
        // range.
        waitFor(() -> titles(all).equals(Collections.singletonList("Paris in a day")));
    }
}
