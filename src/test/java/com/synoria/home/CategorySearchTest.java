package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.common.jnibean.RecommendPOIBean;
import com.pulltorefresh.library.PullToRefreshListView;
import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.map.AttractionFragmentActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.RecomendSearchActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.SearchLogic;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

/** Searching inside a category, offline and online, and its results on the map. */
public class CategorySearchTest extends AppTestBase {

    /** The search screen as the attraction list opens it (searchMode 2, category 5). */
    private static RecomendSearchActivity openFromAttractions() {
        AttractionFragmentActivity attractions = open(AttractionFragmentActivity.class);
        waitFor(() -> attractions.findViewById(R.id.refresh_list_view) != null);
        attractions.findViewById(R.id.search_icon).performClick();
        Intent search = shadowOf(attractions).getNextStartedActivity();
        assertEquals(2, search.getIntExtra("searchMode", 0));
        assertEquals(5, search.getIntExtra("category", 0));
        RecomendSearchActivity activity = open(RecomendSearchActivity.class, search);
        mapThreadIdle();
        return activity;
    }

    /** Runs the map thread's tasks and the main looper's in turn, never at the same time, until done. */
    private static void inTurns(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            CountDownLatch release = holdMapThread();
            shadowOf(Looper.getMainLooper()).idle();
            release.countDown();
            Thread.sleep(10);
        }
    }

    private static ListView results(RecomendSearchActivity search) {
        waitFor(() -> search.findViewById(R.id.fragment_container).findViewById(R.id.mList) != null);
        return ((PullToRefreshListView) search.findViewById(R.id.fragment_container).findViewById(R.id.mList)).getRefreshableView();
    }

    @Test
    public void offlineSearchFindsTheAttractionsOfTheKeyword() throws Exception {
        inParis(true);
        RecomendSearchActivity search = openFromAttractions();
        EditText edit = search.findViewById(R.id.search_edit);
        edit.setText("Louvre");
        // the offline search fills the list on the map thread: the main looper runs only between
        // its tasks, so that the list is not laid out while it is being filled
        inTurns(() -> search.findViewById(R.id.fragment_container).findViewById(R.id.mList) != null
                && titles(results(search)).size() == 2);
        ListView list = results(search);
        assertEquals(Arrays.asList("Louvre Museum", "Louvre skip-the-line tour"), titles(list));
        // an empty keyword goes back to the history
        edit.setText("");
        assertEquals(View.GONE, search.findViewById(R.id.fragment_layout).getVisibility());
        assertEquals(View.VISIBLE, search.findViewById(R.id.database_layout).getVisibility());
    }

    @Test
    public void onlineSearchShowsItsResultsOnTheMap() throws Exception {
        inParis(false);
        RecomendSearchActivity search = openFromAttractions();
        ((EditText) search.findViewById(R.id.search_edit)).setText("Louvre");
        ListView list = results(search);
        // the rows are read from the adapter: drawing the last row would ask for the next page,
        // which the map button then shows instead
        waitFor(() -> rows(list) == 2);
        assertEquals("Louvre Museum", ((RecommendPOIBean) list.getAdapter().getItem(list.getHeaderViewsCount())).m_strTitle);
        search.findViewById(R.id.layout_map).performClick();
        waitFor(() -> shadowOf(search).peekNextStartedActivity() != null);
        Intent map = shadowOf(search).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("search_result", map.getAction());
        @SuppressWarnings("unchecked")
        List<InfoBarItem> shown = (List<InfoBarItem>) map.getSerializableExtra("InfoBarList");
        assertEquals(2, shown.size());
    }

    @Test
    public void offlineTheSearchOpensOnThePlacesOfTheCategoryPickedBefore() throws Exception {
        inParis(true);
        RecommendPOIBean louvre = CTopWnd.SearchRecommendPOIsByCategory(5, "Louvre Museum")[0];
        SearchResultItem picked = new SearchResultItem();
        picked.m_poiId = louvre.m_lItemId;
        picked.m_strResultText = louvre.m_strTitle;
        picked.m_poiRecommendedType = louvre.m_poiRecommendedType;
        picked.m_OrigPoitype = louvre.m_OrigPoitype;
        SearchLogic.getInstance().saveHistoryItem(picked);

        RecomendSearchActivity search = openFromAttractions();
        ListView history = search.findViewById(R.id.database_listview);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() == 1);

        assertEquals("Louvre Museum", ((RecommendPOIBean) history.getAdapter().getItem(0)).m_strTitle);
        assertEquals(View.VISIBLE, search.findViewById(R.id.database_layout).getVisibility());
    }
}
