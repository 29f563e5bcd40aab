/*
 * Checks the history shown on the search screen, using the SearchTest and PickResultTest helpers
 * and the OperSDDb history store. A result picked in one search is stored and appears after the
 * header row of the next search screen, whose map-select and current-position entries are also
 * tapped. Picking one place twice keeps a single record, and the latest pick comes first. The last
 * test saves two places while the map thread is held, so both list reloads queue behind it, then
 * checks that the list repeats no name.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ListView;

import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.bean.AdressHistoryRecordBean;

import org.junit.Test;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

/** The history tab (history, home and work, current position, pick on map). */
public class HistoryTest extends AppTestBase {

    @Test
    public void aPickedResultIsShownInTheHistoryNextTime() throws Exception {
        inParis(true);
        SearchActivity first = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        SearchTest.search(first, "eiffel");
        SearchResultItem picked = PickResultTest.pickFirst(first);
        // Waiting for exactly one record makes sure the pick is stored before the next screen
        // loads its history.
        waitFor(() -> OperSDDb.getInstance().getAllHistoryRecords().size() == 1);

        SearchActivity next = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        ListView history = next.findViewById(R.id.history_list_view);
        // Row 0 is a header, so a count above 1 means history rows have loaded, and item 1 is the
        // latest record.
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1);

        assertEquals(picked.m_strResultText, ((AdressHistoryRecordBean) history.getAdapter().getItem(1)).getsPlaceName());
        next.findViewById(R.id.rl_map_select).performClick();
        assertEquals(SelectFromMapActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        // Moves the position 500 along x away from PARIS so it can be told apart. After the tap
        // the screen finishes and CTopWnd.position must hold this x.
        CTopWnd.SetPosition(PARIS.x + 500, PARIS.y);
        next.findViewById(R.id.rl_curr_addr).performClick();
        waitFor(next::isFinishing);
        assertEquals(PARIS.x + 500, CTopWnd.position.x, 0.01);
    }

    @Test
    public void picksOfOnePlaceAreKeptOnce() throws Exception {
        inParis(true);
        // The same first result is picked twice; only one record may come from these two picks.
        for (int i = 0; i < 2; i++) {
            SearchActivity activity = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
            SearchTest.search(activity, "eiffel");
            PickResultTest.pickFirst(activity);
        }
        SearchActivity activity = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        SearchTest.search(activity, "louvre");
        PickResultTest.pickFirst(activity);
        // Three picks leave 2 records, because the repeated place was merged.
        waitFor(() -> OperSDDb.getInstance().getAllHistoryRecords().size() == 2);

        List<AdressHistoryRecordBean> records = OperSDDb.getInstance().getAllHistoryRecords();
        // The latest pick comes first. Only part of its name is checked, so the exact result text
        // does not matter here.
        assertTrue(records.get(0).getsPlaceName().contains("Louvre"));
        assertEquals("Eiffel Tower", records.get(1).getsPlaceName());
    }

    /**
     * The time also shifts x, so records with different times sit at different points: time 1 lies
     * at PARIS.x + 1, time 2 at PARIS.x + 2.
     */
    private static AdressHistoryRecordBean record(String name, long time) {
        AdressHistoryRecordBean record = new AdressHistoryRecordBean();
        record.setsPlaceName(name);
        record.setPointx(PARIS.x + time);
        record.setPointy(PARIS.y);
        record.setRecordTime(time);
        return record;
    }

    @Test
    public void twoPlacesSavedInARowListThePartnersNearbyOnce() throws Exception {
        inParis(true);
        SearchActivity activity = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        ListView history = activity.findViewById(R.id.history_list_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1);

        // both are saved while the map thread is still busy, so both reloads wait for it
        CountDownLatch release = holdMapThread();
        OperSDDb.getInstance().saveOrUpdateAdressHistory(record("Eiffel Tower", 1));
        OperSDDb.getInstance().saveOrUpdateAdressHistory(record("Louvre Museum", 2));
        // Runs on the main thread what the two saves posted, while the map thread is still
        // blocked, so both reloads are queued before it is freed.
        shadowOf(Looper.getMainLooper()).idle();
        // Frees the map thread and waits until it has run both queued reloads; the next idle then
        // runs what they posted back to the main thread.
        release.countDown();
        mapThreadIdle();
        shadowOf(Looper.getMainLooper()).idle();

        // the header row, the two places, then each partner nearby once
        Set<String> names = new HashSet<String>();
        // Starts at 1 to skip the header. Rows are either SearchResultItem entries for nearby
        // partners or history records, and each is read by its name field.
        for (int i = 1; i < history.getAdapter().getCount(); i++) {
            Object row = history.getAdapter().getItem(i);
            String name = row instanceof SearchResultItem ? ((SearchResultItem) row).m_strResultText
                    : ((AdressHistoryRecordBean) row).getsPlaceName();
            // Set.add returns false for a name already seen, so the first duplicate row fails the
            // test with its name as the message.
            assertTrue(name, names.add(name));
        }
        // More than two names means at least one partner row besides the two saved places.
        assertTrue(names.toString(), names.contains("Louvre Museum") && names.size() > 2);
    }
}
