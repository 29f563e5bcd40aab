/*
 * Opens the screen that lists every result of one category, or the favourites, from an intent
 * carrying the category and keyword. Offline, the whole list appears at once in a plain list view.
 * Online, results fill a pull-to-refresh list twenty at a time, and scrolling to the end fetches
 * more. It also checks that an online place keeps its server id on the way to the map. Favourites
 * matching the keyword are listed even without the map package.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import com.common.jnibean.SearchResultItem;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.bean.FavoriteBean;
import com.synoria.map.bean.InfoBarItem;

import org.junit.Test;

/** Every result of one category (MoreSearchActivity), offline at once, online page by page. */
public class MoreSearchTest extends AppTestBase {

    /**
     * Counted before and after scrolling to show that the end of the list fetched another page.
     */
    private static final String ONLINE_PLACES = "POST /es/poi/poiAPIByKWInCity";

    /**
     * The numeric category is passed through to the screen as given, with the keyword beside it.
     */
    private static Intent more(int category, String keyWord) {
        return new Intent(app(), MoreSearchActivity.class).putExtra("category", category).putExtra("keyWord", keyWord);
    }

    @Test
    public void offlineListsEveryPlaceOfTheMoreRow() throws Exception {
        inParis(true);
        MoreSearchActivity activity = open(MoreSearchActivity.class, more(559, "e"));
        ListView list = activity.findViewById(R.id.listview);
        // The adapter is only set once results exist, so the test waits for it before counting.
        waitFor(() -> list.getAdapter() != null);

        assertTrue(list.getAdapter().getCount() > 5);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            SearchResultItem item = (SearchResultItem) list.getAdapter().getItem(i);
            // Every item comes from package 101 and contains "e" in any case.
            assertEquals(101, item.m_nPackageId);
            assertTrue(item.m_strResultText.toLowerCase().contains("e"));
        }
    }

    @Test
    public void onlineLoadsTheNextPageAtTheEndOfTheList() throws Exception {
        inParis(false);
        MoreSearchActivity activity = open(MoreSearchActivity.class, more(559, "e"));
        // Online, the rows sit in the refreshable view inside the pull-to-refresh widget, not in
        // the plain list view.
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list) > 0);
        // Taken after the first page, so a later rise proves that scrolling triggered a fetch.
        long pages = requests(ONLINE_PLACES);
        assertEquals(20, rows(list));

        // Selecting the adapter's last position scrolls to the end of the list, which is what asks
        // for the next page.
        list.setSelection(list.getAdapter().getCount() - 1);
        waitFor(() -> rows(list) > 20);

        assertTrue(requests(ONLINE_PLACES) > pages);
    }

    @Test
    public void anOnlinePlaceGoesToTheMapWithItsOwnServerId() throws Exception {
        inParis(false);
        MoreSearchActivity activity = open(MoreSearchActivity.class, more(509, "Eiffel"));
        ListView list = ((PullToRefreshListView) activity.findViewById(R.id.refresh_list)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && rows(list) > 0);
        // Clicks adapter position 1 without passing a row view.
        list.performItemClick(null, 1, 1);

        InfoBarItem eiffel = (InfoBarItem) shadowOf(activity).getNextStartedActivity().getSerializableExtra("InfoBarItem");
        // The map item carries the online id 1001 given by the server.
        assertEquals(1001, eiffel.m_lOnlinePoiId);
    }

    @Test
    public void theFavouritesOfTheKeywordAreListedWithoutTheMapPackageToo() throws Exception {
        inParis(false);
        FavoriteBean louvre = new FavoriteBean();
        louvre.setsPlaceName("Louvre Museum");
        louvre.setSimpleName("Rue de Rivoli");
        // The favourite is stored before the screen opens, so its keyword search can find it.
        OperSDDb.getInstance().addFavorite(louvre);

        // "more" of the favourites on the search screen
        MoreSearchActivity activity = open(MoreSearchActivity.class,
                new Intent(app(), MoreSearchActivity.class).putExtra("bFavorite", true).putExtra("keyWord", "louvre"));
        ListView list = activity.findViewById(R.id.listview);
        // Waits until exactly the one matching favourite is listed.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 1);

        assertEquals("Louvre Museum", ((FavoriteBean) list.getAdapter().getItem(0)).getsPlaceName());
        // The progress image is hidden once the favourites are shown.
        assertEquals(View.GONE, activity.findViewById(R.id.progress_img).getVisibility());
    }
}
