/*
 * Checks the moments page that PhotoFragmentActivity opens as page 3. The tests cover which
 * moments it lists around the map position, that the slider widens the area and the like button
 * reorders it, and that the shown moments are cached in WorldMomentOperDb. They also cover that
 * posting first asks to sign in, and that a failed refresh keeps the list. The position is set
 * through CTopWnd.SetPosition before the page opens. contents() reads the rows back as "|"-joined
 * text, so assertions compare plain strings. The open, list and contents helpers are
 * package-visible and are reused by PostMomentTest.
 */
package com.synoria.social;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.common.utils.tools.CommonVersionDef;
import com.pulltorefresh.library.PullToRefreshListView;
import com.synoria.CTopWnd;
import com.synoria.bean.DbWorldMomentBean;
import com.synoria.bean.MPoint;
import com.synoria.booking.login.activitys.LoginActivity;
import com.synoria.db.WorldMomentOperDb;
import com.synoria.map.NewsEditActivity;
import com.synoria.map.PhotoFragmentActivity;
import com.synoria.map.fragments.WorldMomentFragment;
import com.synoria.utils.MathLib;

import org.junit.Test;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The moments posted around the map position. */
public class MomentsAroundTest extends SocialTestBase {

    /**
     * The moment texts the tests expect; each test fixes their order by distance or by likes.
     */
    private static final String TROCADERO = "Sunset from the Trocadero";
    private static final String LOUVRE = "Louvre queue is short today";
    private static final String RUE_CLER = "Croissants at the corner bakery";

    /** The moments page of the photo screen, as the travel book's photo button opens it, in Paris. */
    static WorldMomentFragment openMoments() {
        // Sets the position first, since openMomentsHere uses whatever position is current.
        inTheMarais();
        return openMomentsHere();
    }

    private static WorldMomentFragment openMomentsHere() {
        PhotoFragmentActivity activity = open(PhotoFragmentActivity.class,
                new Intent(app(), PhotoFragmentActivity.class).putExtra("selectPage", 3));
        // moments() returns null until a WorldMomentFragment is attached with a view, so the test
        // polls for it.
        waitFor(() -> moments(activity) != null);
        return moments(activity);
    }

    private static WorldMomentFragment moments(PhotoFragmentActivity activity) {
        // Takes the first moments fragment that has a view; fragments without one are skipped.
        for (android.support.v4.app.Fragment page : activity.getSupportFragmentManager().getFragments()) {
            if (page instanceof WorldMomentFragment && page.getView() != null) {
                return (WorldMomentFragment) page;
            }
        }
        return null;
    }

    static ListView list(WorldMomentFragment page) {
        // PullToRefreshListView wraps the ListView; getRefreshableView returns the inner list,
        // whose header and footer rows contents() skips.
        return ((PullToRefreshListView) page.getView().findViewById(com.synoria.booking.R.id.photo_refresh_list)).getRefreshableView();
    }

    /** The texts of the moments shown, in order. */
    static String contents(ListView list) {
        StringBuilder texts = new StringBuilder();
        // Example: one header, two moments and one footer give a count of 4, so i runs over 1 and
        // 2 only.
        for (int i = list.getHeaderViewsCount(); i < list.getAdapter().getCount() - list.getFooterViewsCount(); i++) {
            // Passing null as the recycled view makes the adapter build a fresh row from its data.
            View row = list.getAdapter().getView(i, null, list);
            texts.append(texts.length() == 0 ? "" : "|").append(((TextView) row.findViewById(com.synoria.booking.R.id.moment_content)).getText());
        }
        return texts.toString();
    }

    /** A tap on the slider's button, then the moment the screen waits for before it reloads. */
    private static void tap(View button) {
        // Down and up share one timestamp and land at (1, 1), inside the button.
        long now = SystemClock.uptimeMillis();
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        button.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 1, 1, 0));
        // Advances the main looper by 250 ms, past the wait the screen makes before it reloads.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    @Test
    public void showsTheMomentsAroundWiderWithTheSliderInEachOrder() {
        // On the Champ de Mars, 1 km of the two moments nearby and further from the others.
        MPoint champDeMars = MathLib.LatLon2Mercat(48.858, 2.300);
        CTopWnd.SetPosition(champDeMars.x, champDeMars.y);
        WorldMomentFragment page = openMomentsHere();
        ListView list = list(page);
        // An exact match: only the two nearby moments, nearest first.
        waitFor(() -> contents(list).equals(RUE_CLER + "|" + TROCADERO));
        // They are kept on the phone, to show first the next time.
        List<String> cached = new ArrayList<String>();
        // Reads the cache for the same point, independent of what the list shows.
        for (DbWorldMomentBean kept : WorldMomentOperDb.getInstance().findAroundMoment(champDeMars)) {
            cached.add(kept.getMoment().getContent());
        }
        // containsAll checks presence only, not order or extra rows.
        assertTrue(cached.containsAll(Arrays.asList(RUE_CLER, TROCADERO)));

        View wider = page.getView().findViewById(com.synoria.booking.R.id.desc_btn);
        // Two taps widen the area, so the third moment appears; startsWith allows further moments
        // after it.
        tap(wider);
        tap(wider);
        waitFor(() -> contents(list).startsWith(RUE_CLER + "|" + TROCADERO + "|" + LOUVRE));

        // Sorting by likes reverses the order, putting the Louvre moment first.
        sortBy(page.getView().findViewById(com.synoria.booking.R.id.layout_sort), com.synoria.booking.R.id.ll_like);
        waitFor(() -> contents(list).startsWith(LOUVRE + "|" + TROCADERO + "|" + RUE_CLER));
    }

    @Test
    public void postingAMomentAsksToSignInFirst() {
        WorldMomentFragment page = openMoments();
        View send = page.getView().findViewById(com.synoria.booking.R.id.layout_send_snapshot);
        send.performClick();
        // Not signed in yet, so the send button starts the login screen.
        assertEquals(LoginActivity.class.getName(), shadowOf(page.getActivity()).getNextStartedActivity().getComponent().getClassName());

        signIn(5001);
        send.performClick();
        Intent edit = shadowOf(page.getActivity()).getNextStartedActivity();
        assertEquals(NewsEditActivity.class.getName(), edit.getComponent().getClassName());
        // Style 9 is the value PostMomentTest's openEditor also passes.
        assertEquals(9, edit.getIntExtra("style", 0));
    }

    /** A pull to refresh that gets no answer keeps the moments shown. */
    @Test
    public void aFailedRefreshKeepsTheMomentsShown() {
        MPoint champDeMars = MathLib.LatLon2Mercat(48.858, 2.300);
        CTopWnd.SetPosition(champDeMars.x, champDeMars.y);
        WorldMomentFragment page = openMomentsHere();
        ListView list = list(page);
        waitFor(() -> contents(list).equals(RUE_CLER + "|" + TROCADERO));

        PullToRefreshListView pull = page.getView().findViewById(com.synoria.booking.R.id.photo_refresh_list);
        String server = CommonVersionDef.SERVICEURL;
        // Nothing listens on port 1 of the loopback address, so the refresh request cannot
        // connect. The finally block restores the URL for later tests.
        CommonVersionDef.SERVICEURL = "http://127.0.0.1:1/TravelAction/outer/";
        try {
            pull.autoRefresh();
            // Reads the view's private refreshing flag through reflection, waiting until the pull
            // ends.
            waitFor(() -> !(boolean) ReflectionHelpers.getField(pull, "refreshing"), Duration.ofMillis(100));
        } finally {
            CommonVersionDef.SERVICEURL = server;
        }
        assertEquals(View.VISIBLE, pull.getVisibility());
        // The failed refresh left the same two moments in the same order.
        assertEquals(RUE_CLER + "|" + TROCADERO, contents(list));
    }
}
