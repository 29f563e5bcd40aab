/*
 * Checks the nearby-places screen for one place type, both with inParis(true) and with
 * inParis(false). It also checks the server helper that asks for places of a type around a point,
 * and the nearby-photos page with its snapshot button. The helper names() waits for the
 * pull-to-refresh list and collects the result text of each SearchResultItem row. The tests poll
 * until that list is non-empty. The online test counts around-by-type requests before and after
 * opening the screen, so a rise shows that screen asked the server.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.callback.SynoriaStringBack;
import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchResultItem;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.map.NewNearbyFragmentActivity;
import com.synoria.map.NewsEditActivity;
import com.synoria.map.PhotoFragmentActivity;
import com.synoria.map.fragments.PhotoNearbyFragment;
import com.synoria.utils.SynoriaHttpUtils;

import org.junit.Test;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Places of a type around the map centre, and the photos taken around it. */
public class NearbyPhotoTest extends AppTestBase {

    /**
     * Method and path together form the key requests() counts for this endpoint.
     */
    private static final String AROUND_BY_TYPE = "POST /es/poi/poiAroundByType";

    /** The intent of the travel book's fast food button. */
    private static Intent fastFood() {
        // The category and subType extras the test passes; for them the screen title must read
        // Fast food.
        return new Intent(app(), NewNearbyFragmentActivity.class).putExtra("category", 3003).putExtra("subType", 58);
    }

    private static List<String> names(NewNearbyFragmentActivity nearby) {
        // The list view exists only after the screen has built it, so wait before reading its
        // adapter.
        waitFor(() -> nearby.findViewById(R.id.refresh_list) != null);
        ListView list = ((PullToRefreshListView) nearby.findViewById(R.id.refresh_list)).getRefreshableView();
        List<String> names = new ArrayList<String>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            // Only SearchResultItem rows carry a name; other adapter items are skipped.
            if (list.getAdapter().getItem(i) instanceof SearchResultItem) {
                names.add(((SearchResultItem) list.getAdapter().getItem(i)).m_strResultText);
            }
        }
        return names;
    }

    @Test
    public void placesOfTheTypeAroundOffline() throws Exception {
        inParis(true);
        NewNearbyFragmentActivity offline = open(NewNearbyFragmentActivity.class, fastFood());
        assertEquals("Fast food", ((TextView) offline.findViewById(R.id.top_bar_title)).getText().toString());
        waitFor(() -> !names(offline).isEmpty());
        // The first name doubles as the failure message, so a mismatch shows what came back.
        assertTrue(names(offline).get(0), names(offline).get(0).contains("McDonald's Chatelet"));
    }

    @Test
    public void placesOfTheTypeAroundOnline() throws Exception {
        inParis(false);
        // Count taken before opening, so the later comparison counts only requests this screen
        // made.
        long before = requests(AROUND_BY_TYPE);
        NewNearbyFragmentActivity online = open(NewNearbyFragmentActivity.class, fastFood());
        waitFor(() -> !names(online).isEmpty());
        assertTrue(names(online).get(0), names(online).get(0).contains("McDonald's Chatelet"));
        assertTrue(requests(AROUND_BY_TYPE) > before);
    }

    @Test
    public void theServerHelperAsksThePlacesOfATypeAround() {
        Map<String, String> form = new HashMap<String, String>();
        form.put("poiType", "58");
        form.put("lat", "48.8589");
        form.put("lng", "2.3470");
        form.put("radius", "1000");
        form.put("start", "0");
        form.put("size", "20");
        // A one-slot array lets the anonymous callback hand back the answer; null means no answer
        // yet.
        String[] answer = new String[1];
        SynoriaHttpUtils.queryPoiAroundByType(form, new SynoriaStringBack() {
            @Override
            public void onComplete(String result, boolean isError) {
                // Error answers get a prefix, so the assertion message tells them apart from data.
                answer[0] = isError ? "error " + result : result;
            }
        });
        waitFor(() -> answer[0] != null);
        assertTrue(answer[0], answer[0].contains("Chatelet"));
    }

    @Test
    public void photosAroundAndSendingASnapshot() throws Exception {
        inParis(true);
        PhotoFragmentActivity photos = open(PhotoFragmentActivity.class,
                new Intent(app(), PhotoFragmentActivity.class).putExtra("selectPage", 3));
        waitFor(() -> photos.getSupportFragmentManager().getFragments().stream()
                .anyMatch(f -> f instanceof PhotoNearbyFragment && f.getView() != null));
        View page = photos.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof PhotoNearbyFragment).findFirst().get().getView();
        ListView list = ((PullToRefreshListView) page.findViewById(R.id.photo_refresh_list)).getRefreshableView();
        waitFor(() -> rows(list) > 0);
        // The first place sits after the list's header rows, since adapter positions count the
        // headers too.
        RecommendPOIBean nearest = (RecommendPOIBean) list.getAdapter().getItem(list.getHeaderViewsCount());
        assertEquals("Notre-Dame de Paris", nearest.m_strTitle);
        page.findViewById(R.id.layout_send_snapshot).performClick();
        // The click's intent is popped right after it, so the style extra read belongs to the
        // snapshot screen.
        Intent snapshot = shadowOf(photos).getNextStartedActivity();
        assertEquals(NewsEditActivity.class.getName(), snapshot.getComponent().getClassName());
        assertEquals(9, snapshot.getIntExtra("style", 0));
    }
}
