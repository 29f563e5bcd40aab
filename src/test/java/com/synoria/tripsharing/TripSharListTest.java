package com.synoria.tripsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.map.MapActivity;
import com.synoria.map.TicketFilterActivity;
import com.synoria.map.bean.FilterConditionBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.social.SocialTestBase;

import org.junit.Test;

/** Jobs K1 and K2: the trip sharing posts around the map position, sorted and filtered. */
public class TripSharListTest extends SocialTestBase {

    private static final String QUERY = "POST /TravelAction/outer/tripsharing/queryTripSharingAroundByPage.do";

    /** The list screen as the home screen's trip sharing button opens it, the map in Paris. */
    static TripSharListActivity openList() {
        inParis();
        return openListHere();
    }

    /** The list screen around where the map is. */
    static TripSharListActivity openListHere() {
        return open(TripSharListActivity.class, new Intent(app(), TripSharListActivity.class));
    }

    /** The posts' list once it shows at least min posts (the list has a header row). */
    static ListView posts(Activity activity, int min) {
        waitFor(() -> activity.findViewById(com.synoria.booking.R.id.refresh_list_view) != null);
        ListView list = ((PullToRefreshListView) activity.findViewById(com.synoria.booking.R.id.refresh_list_view)).getRefreshableView();
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() >= min);
        return list;
    }

    /** The name shown on the post at index (0 is the first post). */
    static String name(ListView list, int index) {
        return ((TextView) list.getChildAt(index + list.getHeaderViewsCount()).findViewById(com.synoria.booking.R.id.tv_tripshar_username)).getText().toString();
    }

    /** The shown row of the post named name. */
    static View row(ListView list, String name) {
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(com.synoria.booking.R.id.tv_tripshar_username);
            if (shown != null && shown.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no post " + name);
    }

    private static long queries() {
        return server.requests().stream().filter(QUERY::equals).count();
    }

    @Test
    public void showsThePostsAroundAsksTheNextPageAndOpensAPost() {
        long before = queries();
        TripSharListActivity activity = openList();
        ListView list = posts(activity, 2);
        waitFor(() -> queries() - before >= 2);

        assertEquals("Le Marais loft, one bed free", name(list, 0));
        assertEquals("Hotel Tour Eiffel, twin room", name(list, 1));
        assertTrue(((TextView) list.getChildAt(1).findViewById(com.synoria.booking.R.id.tv_tripshar_checktype)).getText().toString()
                .contains("2024-06-15"));

        list.getChildAt(2).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(8001, ((InfoBarItem) shown.getSerializableExtra("InfoBarItem")).experienceId);
    }

    @Test
    public void aSortReachesTheNextRefreshAndTheFilterComesBack() {
        TripSharListActivity activity = openList();
        ListView list = posts(activity, 2);
        activity.findViewById(com.synoria.booking.R.id.layout_sort).performClick();
        popupView(activity, com.synoria.booking.R.id.ll_like).performClick();
        assertEquals("Le Marais loft, one bed free", name(list, 0));

        // The order applies from the next pull; the user pulls until the list starts again.
        PullToRefreshListView refresh = (PullToRefreshListView) activity.findViewById(com.synoria.booking.R.id.refresh_list_view);
        waitFor(() -> {
            refresh.autoRefresh();
            return name(list, 0).startsWith("Hotel") && list.getAdapter().getCount() - list.getHeaderViewsCount() - list.getFooterViewsCount() == 2;
        });
        assertEquals("Le Marais loft, one bed free", name(list, 1));

        activity.findViewById(com.synoria.booking.R.id.layout_filter).performClick();
        Intent filter = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(TicketFilterActivity.class.getName(), filter.getComponent().getClassName());
        assertTrue(filter.getBooleanExtra("isTrip", false));
        FilterConditionBean bean = (FilterConditionBean) filter.getSerializableExtra("filterBean");
        bean.setMinPrice(20);
        shadowOf(activity).receiveResult(filter, Activity.RESULT_OK, new Intent().putExtra("filterBean", bean));
        activity.findViewById(com.synoria.booking.R.id.layout_filter).performClick();
        FilterConditionBean again = (FilterConditionBean) shadowOf(activity).getNextStartedActivityForResult().intent.getSerializableExtra("filterBean");
        assertEquals(20, again.getMinPrice());
    }
}
