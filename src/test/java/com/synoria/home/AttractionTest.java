/*
 * Checks the attraction list in offline mode, where places come from the local engine, and in
 * online mode, where they come from the test server. Each test picks the mode with inParis, opens
 * the list screen and takes its list with refreshList. It then polls titles until the expected
 * rows arrive, changes the sort through the sort button and polls again. The online tests compare
 * the count of sort-by-rank requests before and after, or read the filter from the first
 * fragment's arguments and apply it again.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.AttractionFragmentActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.fragments.VisitFragment;

import org.junit.Test;

import java.util.Arrays;

/** Attractions and the to-do list, offline from the engine and online from the server. */
public class AttractionTest extends AppTestBase {

    /**
     * Request key for requests(); a sort by rank in online mode adds to its count.
     */
    private static final String SORT_BY_RANK = "POST /es/poi/sortByRank";

    /** Popular puts the most reviewed first, rank the best ranked, nearby the nearest. */
    @Test
    public void offlineAttractionsSortByReviewsRankAndDistance() throws Exception {
        inParis(true);
        AttractionFragmentActivity attractions = open(AttractionFragmentActivity.class);
        ListView list = refreshList(attractions, 0);
        waitFor(() -> titles(list).size() == 3);
        assertEquals(Arrays.asList("Eiffel Tower", "Louvre Museum", "Notre-Dame de Paris"), titles(list));
        sortBy(attractions.sortBtn, R.id.ll_rank);
        // Waits on the first title rather than the size, because the re-sorted list holds the same
        // three rows as before.
        waitFor(() -> !titles(list).isEmpty() && titles(list).get(0).equals("Notre-Dame de Paris"));
        assertEquals(Arrays.asList("Notre-Dame de Paris", "Louvre Museum", "Eiffel Tower"), titles(list));
        sortBy(attractions.sortBtn, R.id.ll_nearby);
        waitFor(() -> titles(list).size() == 3);
        // For these three places, nearby gives the same order as rank.
        assertEquals(Arrays.asList("Notre-Dame de Paris", "Louvre Museum", "Eiffel Tower"), titles(list));

        attractions.findViewById(R.id.layout_map).performClick();
        // The map may start after a delay. peek leaves the intent in place for the next line to
        // take.
        waitFor(() -> shadowOf(attractions).peekNextStartedActivity() != null);
        Intent map = shadowOf(attractions).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
    }

    /**
     * Offline, the to-do list holds exactly one bookable tour.
     */
    @Test
    public void todoListShowsTheBookableTours() throws Exception {
        inParis(true);
        AttractionFragmentActivity todo = open(AttractionFragmentActivity.class,
                new Intent(app(), AttractionFragmentActivity.class).putExtra("showType", 2));
        ListView list = refreshList(todo, 0);
        waitFor(() -> titles(list).size() == 1);
        assertEquals("Louvre skip-the-line tour", titles(list).get(0));
    }

    @Test
    public void onlineAttractionsComeFromTheServer() throws Exception {
        inParis(false);
        // Read before the screen opens, so the final check only needs the count to grow, whatever
        // the open itself sends.
        long before = requests(SORT_BY_RANK);
        AttractionFragmentActivity attractions = open(AttractionFragmentActivity.class);
        ListView list = refreshList(attractions, 0);
        // As a user does, sorts once the next page the shown list asked for has come (the footer says there is no more).
        waitFor(() -> titles(list).size() == 3 && footer(list).equals(attractions.getString(com.dorlanor.R.string.sNoMoreData)));
        assertEquals(Arrays.asList("Eiffel Tower", "Louvre Museum", "Notre-Dame de Paris"), titles(list));
        sortBy(attractions.sortBtn, R.id.ll_rank);
        waitFor(() -> !titles(list).isEmpty() && titles(list).get(0).equals("Notre-Dame de Paris"));
        assertTrue(requests(SORT_BY_RANK) > before);
    }

    /**
     * A lowest price leaves none of the online places, which carry no price, and a sort loads the
     * list again under the same filter.
     */
    @Test
    public void onlineAttractionsKeepThePriceFilterWhenSortedAgain() throws Exception {
        inParis(false);
        AttractionFragmentActivity attractions = open(AttractionFragmentActivity.class);
        ListView list = refreshList(attractions, 0);
        waitFor(() -> titles(list).size() == 3 && footer(list).equals(attractions.getString(com.dorlanor.R.string.sNoMoreData)));
        // The first fragment is the visit list, and its arguments hold the filter bean. Setting a
        // minimum price of 10 on it and applying it empties the list at once, which the next line
        // checks without waiting.
        VisitFragment visit = (VisitFragment) attractions.getSupportFragmentManager().getFragments().get(0);
        FilterConditionBean filter = (FilterConditionBean) visit.getArguments().getSerializable("filterBean");
        filter.setMinPrice(10);
        visit.filter(filter);
        assertTrue(titles(list).isEmpty());
        sortBy(attractions.sortBtn, R.id.ll_rank);
        // The reload started by the sort has finished once the progress image is gone. Only then
        // does the empty list show that the filter was kept.
        waitFor(() -> attractions.findViewById(R.id.progress_img).getVisibility() == View.GONE);

        assertTrue(titles(list).isEmpty());
    }
}
