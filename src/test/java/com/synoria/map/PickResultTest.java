/*
 * Drives the search screen to a picked result and checks where that pick goes under three values
 * of SynoriaApplication.currState: on to the map screen, into the stored home address, or to the
 * map centre. Each test searches with SearchTest's helpers and then taps through pickFirst, whose
 * row index assumes the list's header sits at position 0. The state 3 test relies on the home tap
 * itself setting currState to 3, and on the pick resetting it to 0.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.common.jnibean.SearchResultItem;
import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.db.shareSDDB.OperSDDb;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.utils.SynoriaApplication;

import org.junit.Test;

import java.util.List;

/** A picked result goes where SynoriaApplication.currState says. */
public class PickResultTest extends AppTestBase {

    /** Taps the first result row of the list (below its header). */
    public static SearchResultItem pickFirst(SearchActivity activity) {
        ListView list = activity.findViewById(R.id.search_result_listView);
        // The row view for position 1 is built from the adapter and passed with the click, so the
        // listener gets a real row; position 0 would be the header.
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // The condition is already true, so this only passes once through waitFor before the item
        // is read back.
        waitFor(() -> true);
        // The item is read from the same position 1, so callers can compare it with what the next
        // screen received.
        return (SearchResultItem) list.getAdapter().getItem(1);
    }

    @Test
    public void state0ShowsThePickOnTheMap() throws Exception {
        inParis(true);
        SearchActivity activity = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        SearchTest.search(activity, "louvre");

        SearchResultItem picked = pickFirst(activity);

        // The map screen is the next start recorded on this activity, and its intent carries the
        // pick together with its list.
        Intent map = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), map.getComponent().getClassName());
        assertEquals("search_result", map.getAction());
        InfoBarItem item = (InfoBarItem) map.getSerializableExtra("InfoBarItem");
        assertEquals(picked.m_poiId, item.m_nPoiId);
        // At least two entries, so the list sent along holds more than the picked row alone.
        assertTrue(((List<?>) map.getSerializableExtra("InfoBarList")).size() >= 2);
    }

    @Test
    public void state3SetsTheHomeAddressFromTheHistoryTab() throws Exception {
        inParis(true);
        SearchActivity first = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        first.findViewById(R.id.home_item_view).performClick();
        // Tapping the home row only records a second search screen start; the test opens that
        // screen itself from this intent.
        Intent pickHome = shadowOf(first).getNextStartedActivity();
        assertEquals(3, SynoriaApplication.currState);
        SearchActivity second = SearchTest.openSearch(pickHome);
        SearchTest.search(second, "louvre");

        SearchResultItem picked = pickFirst(second);
        // The address is written asynchronously, so the test waits until getCommUserAddr(2)
        // returns a row before reading its name.
        waitFor(() -> OperSDDb.getInstance().getCommUserAddr(2) != null);

        assertEquals(picked.m_strResultText, OperSDDb.getInstance().getCommUserAddr(2).getsPlaceName());
        // The first screen, still open underneath, must show the new home name; it is polled
        // because that update comes later.
        waitFor(() -> ((TextView) first.findViewById(R.id.home_value_tv)).getText().toString().equals(picked.m_strResultText));
        assertTrue(second.isFinishing());
        assertFalse(first.isFinishing());
        // After the pick the state is back at 0, so the next search screen would send its pick to
        // the map again.
        assertEquals(0, SynoriaApplication.currState);
    }

    @Test
    public void state6MovesTheMapCentre() throws Exception {
        inParis(true);
        // State 6 is set by hand here rather than by a tap, and the intent flag matches that entry
        // path.
        SynoriaApplication.currState = 6;
        Intent intent = new Intent(app(), SearchActivity.class).putExtra("isShowMapSelectedBtn", true);
        SearchActivity activity = SearchTest.openSearch(intent);
        SearchTest.search(activity, "eiffel");

        SearchResultItem picked = pickFirst(activity);

        assertNotNull(CTopWnd.position);
        // The coordinates are compared with a 0.01 tolerance because they are floating point.
        assertEquals(picked.m_fx, CTopWnd.position.x, 0.01);
        assertEquals(picked.m_fy, CTopWnd.position.y, 0.01);
        assertTrue(activity.isFinishing());
    }
}
