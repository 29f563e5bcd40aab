package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;

import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.bean.AdressHistoryRecordBean;

import org.junit.Test;

import java.util.List;

/** Job 3: the history tab (history, home and work, current position, pick on map). */
public class HistoryTest extends AppTestBase {

    @Test
    public void aPickedResultIsShownInTheHistoryNextTime() throws Exception {
        inParis(true);
        SearchActivity first = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        SearchTest.search(first, "eiffel");
        SearchResultItem picked = PickResultTest.pickFirst(first);
        waitFor(() -> OperSDDb.getInstance().getAllHistoryRecords().size() == 1);

        SearchActivity next = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        ListView history = next.findViewById(R.id.history_list_view);
        waitFor(() -> history.getAdapter() != null && history.getAdapter().getCount() > 1);

        assertEquals(picked.m_strResultText, ((AdressHistoryRecordBean) history.getAdapter().getItem(1)).getsPlaceName());
        next.findViewById(R.id.rl_map_select).performClick();
        assertEquals(SelectFromMapActivity.class.getName(), shadowOf(next).getNextStartedActivity().getComponent().getClassName());
        CTopWnd.SetPosition(PARIS.x + 500, PARIS.y);
        next.findViewById(R.id.rl_curr_addr).performClick();
        waitFor(next::isFinishing);
        assertEquals(PARIS.x + 500, CTopWnd.position.x, 0.01);
    }

    @Test
    public void picksOfOnePlaceAreKeptOnce() throws Exception {
        inParis(true);
        for (int i = 0; i < 2; i++) {
            SearchActivity activity = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
            SearchTest.search(activity, "eiffel");
            PickResultTest.pickFirst(activity);
        }
        SearchActivity activity = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        SearchTest.search(activity, "louvre");
        PickResultTest.pickFirst(activity);
        waitFor(() -> OperSDDb.getInstance().getAllHistoryRecords().size() == 2);

        List<AdressHistoryRecordBean> records = OperSDDb.getInstance().getAllHistoryRecords();
        assertTrue(records.get(0).getsPlaceName().contains("Louvre"));
        assertEquals("Eiffel Tower", records.get(1).getsPlaceName());
    }
}
