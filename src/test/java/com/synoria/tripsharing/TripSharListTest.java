/*
 * Tests the trip sharing list around the map position. They cover the first and next page queries,
 * the order of posts, opening a post on the map, sorting, pull to refresh, the price filter, and
 * what happens when a next page fails or comes back empty. Query counts from requests(QUERY) are
 * always compared with a count taken before the action. answer wraps the shared OkHttp client in
 * an interceptor that records each pageNum and replaces the answers for one page.
 */
package com.synoria.tripsharing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.views.RangeSeekBar;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.map.MapActivity;
import com.synoria.map.TicketFilterActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.social.SocialTestBase;
import com.zhy.http.okhttp.OkHttpUtils;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Protocol;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/** The trip sharing posts around the map position, sorted and filtered. */
public class TripSharListTest extends SocialTestBase {

    /**
     * The label under which requests counts the list's query; tests only use differences between
     * two counts.
     */
    static final String QUERY = "POST /TravelAction/outer/tripsharing/queryTripSharingAroundByPage.do";

    /** The list screen as the home screen's trip sharing button opens it, the map in Paris. */
    static TripSharListActivity openList() {
        inTheMarais();
        return openListHere();
    }

    /** The list screen around where the map is. */
    static TripSharListActivity openListHere() {
        return open(TripSharListActivity.class, new Intent(app(), TripSharListActivity.class));
    }

    /** The name on the post at index (0 is the first post). */
    static String name(ListView list, int index) {
        // Adapter positions include header views, so the post index is shifted by the header
        // count; a null convertView builds a fresh row.
        return text(list.getAdapter().getView(index + list.getHeaderViewsCount(), null, list), com.synoria.booking.R.id.tv_tripshar_username);
    }

    /** The shown row of the post named name. */
    static View row(ListView list, String name) {
        // Searches only the rows on screen, past the headers, so a post scrolled out of view is
        // reported as missing.
        for (int i = list.getHeaderViewsCount(); i < list.getChildCount(); i++) {
            TextView shown = list.getChildAt(i).findViewById(com.synoria.booking.R.id.tv_tripshar_username);
            if (shown != null && shown.getText().toString().equals(name)) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no post " + name);
    }

    @Test
    public void showsThePostsAroundAsksTheNextPageAndOpensAPost() {
        // Taken before the screen opens, because opening it already sends queries.
        long before = requests(QUERY);
        TripSharListActivity activity = openList();
        ListView list = refreshList(activity, 2);
        // Two queries: the first page and the next one.
        waitFor(() -> requests(QUERY) - before >= 2);

        assertEquals("Le Marais loft, one bed free", name(list, 0));
        assertEquals("Hotel Tour Eiffel, twin room", name(list, 1));
        // getChildAt counts header rows too, unlike name.
        assertTrue(((TextView) list.getChildAt(1).findViewById(com.synoria.booking.R.id.tv_tripshar_checktype)).getText().toString()
                .contains("2024-06-15"));

        list.getChildAt(2).performClick();
        Intent shown = shadowOf(activity).getNextStartedActivity();
        assertEquals(MapActivity.class.getName(), shown.getComponent().getClassName());
        assertEquals(8001, ((InfoBarItem) shown.getSerializableExtra("InfoBarItem")).experienceId);
    }

    /** Waits until the list has asked for a first and a next page since before, and shows the answers. */
    static void settle(ListView list, long before) {
        // The footer count drops to 0 once the loading footer is gone and the answers are shown.
        waitFor(() -> requests(QUERY) - before >= 2 && list.getFooterViewsCount() == 0);
    }

    @Test
    public void aSortReloadsTheListOnceInThatOrder() throws IOException {
        inParis(true);
        long before = requests(QUERY);
        TripSharListActivity activity = openList();
        ListView list = refreshList(activity, 2);
        settle(list, before);
        // Taken after settling, so only the sort's own queries are counted; exactly 2 means one
        // reload of a first and a next page.
        long sorted = requests(QUERY);
        sortBy(activity.findViewById(com.synoria.booking.R.id.layout_sort), com.synoria.booking.R.id.ll_like);
        settle(list, sorted);
        assertEquals(2, requests(QUERY) - sorted);
        assertEquals(2, rows(list));
        // Sorted by likes, the two posts swap places compared with the first test.
        assertEquals("Hotel Tour Eiffel, twin room", name(list, 0));
        assertEquals("Le Marais loft, one bed free", name(list, 1));

        PullToRefreshListView pull = activity.findViewById(com.synoria.booking.R.id.refresh_list_view);
        long pulled = requests(QUERY);
        // After the pull refresh settles, the pull header, child 0, must be hidden again.
        pull.autoRefresh();
        settle(list, pulled);
        assertEquals(View.GONE, pull.getChildAt(0).getVisibility());
    }

    @Test
    public void theFilterLimitsThePostsShown() throws IOException {
        inParis(true);
        long before = requests(QUERY);
        TripSharListActivity activity = openList();
        ListView list = refreshList(activity, 2);
        settle(list, before);
        activity.findViewById(com.synoria.booking.R.id.layout_filter).performClick();
        Intent asked = handedOver(shadowOf(activity).getNextStartedActivityForResult().intent);
        TicketFilterActivity filter = open(TicketFilterActivity.class, asked);
        ((RangeSeekBar) filter.findViewById(com.synoria.booking.R.id.filter_price_bar)).setValue(50, 300);
        filter.findViewById(com.synoria.booking.R.id.filter_done).performClick();
        shadowOf(activity).receiveResult(asked, Activity.RESULT_OK, handedOver(shadowOf(filter).getResultIntent()));

        // Polls because the reload after the filter is asynchronous.
        waitFor(() -> rows(list) == 1);
        assertEquals("Hotel Tour Eiffel, twin room", name(list, 0));
    }

    /**
     * The next times list queries for page get body as their answer (null: they fail as with no
     * network); returns the pageNum of every list query from now on, in order.
     */
    static List<String> answer(String page, String body, int times) {
        // Synchronized because OkHttp's threads add to the list while the test reads it.
        List<String> asked = Collections.synchronizedList(new ArrayList<String>());
        // getAndDecrement above 0 lets the first `times` matching queries be answered. With times
        // 1, the first page-2 query fails and a repeat goes to the network.
        AtomicInteger left = new AtomicInteger(times);
        // Replaces the shared client with a copy that carries the interceptor, so every later
        // query passes through it.
        OkHttpUtils.initClient(OkHttpUtils.getInstance().getOkHttpClient().newBuilder().addInterceptor(chain -> {
            Request request = chain.request();
            if (request.url().encodedPath().endsWith("queryTripSharingAroundByPage.do")) {
                FormBody form = (FormBody) request.body();
                for (int i = 0; i < form.size(); i++) {
                    if (form.name(i).equals("pageNum")) {
                        asked.add(form.value(i));
                        if (form.value(i).equals(page) && left.getAndDecrement() > 0) {
                            if (body == null) {
                                // An IOException thrown here makes the call fail as a lost
                                // connection would.
                                throw new IOException("no network");
                            }
                            return new Response.Builder().request(request).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                                    .body(ResponseBody.create(MediaType.parse("application/json"), body)).build();
                        }
                    }
                }
            }
            // Other paths, other pages and queries beyond `times` go on unchanged.
            return chain.proceed(request);
        }).build());
        return asked;
    }

    @Test
    public void aNextPageThatFailedIsAskedForAgain() {
        List<String> asked = answer("2", null, 1);
        refreshList(openList(), 2);
        waitFor(() -> asked.size() >= 3);
        // The failed page 2 is asked for a second time right after the first page.
        assertEquals(Arrays.asList("1", "2", "2"), asked.subList(0, 3));
    }

    @Test
    public void aNextPageAnsweredWithoutPostsEndsTheListWithANotice() {
        // With MAX_VALUE, every page-2 query gets the unsuccessful body.
        List<String> asked = answer("2", "{\"success\":false}", Integer.MAX_VALUE);
        ListView list = refreshList(openList(), 2);
        waitFor(() -> ShadowToast.shownToastCount() > 0);
        // Waits another half second so that a repeat page-2 query, had one been sent, would show
        // in asked.
        long end = System.currentTimeMillis() + 500;
        waitFor(() -> System.currentTimeMillis() > end);
        assertEquals(app().getString(com.dorlanor.R.string.sLoadFailed), ShadowToast.getTextOfLatestToast());
        assertEquals(Arrays.asList("1", "2"), asked);
        // The loading footer is removed once the list ends.
        assertEquals(0, list.getFooterViewsCount());
    }
}
