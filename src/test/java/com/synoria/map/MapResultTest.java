/*
 * Checks the map screen in three ways. A result picked on the search screen arrives centred,
 * flagged and with its list marked, and a follow-up jump shows priced marks. One- and two-finger
 * gestures pan, zoom and turn the engine's map, a tap at the centre reaches a place, and a
 * cancelled touch changes nothing. A last case compares the price of two nights across the clock
 * change with an ordinary two nights. All results are read from CTopWnd's static fields, so every
 * touch waits for the map thread before the next step.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.db.FilterOperDb;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.jnibean.PoiIdPosBean;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.logics.MapLogic;
import com.synoria.utils.MathLib;
import com.synoria.utils.SynoriaApplication;

import org.junit.Test;

import java.time.Duration;
import java.util.Calendar;
import java.util.Collections;
import java.util.GregorianCalendar;
import java.util.List;
import java.util.TimeZone;
import java.util.function.IntFunction;

/** The map shows what was picked, and its gestures move the engine's map. */
public class MapResultTest extends AppTestBase {

    /** The map intent the search screen sends for the first result of keyword. */
    private static Intent pickedOnTheMap(String keyword) {
        // Runs the search flow: open search, search the keyword, pick the first result. The map
        // intent it starts is what the map screen is then opened with.
        SearchActivity search = SearchTest.openSearch(new Intent(app(), SearchActivity.class));
        SearchTest.search(search, keyword);
        PickResultTest.pickFirst(search);
        return shadowOf(search).getNextStartedActivity();
    }

    /** A touch on the map view with one or two fingers at x, y (pairs). */
    private static void touch(View view, int action, float... xy) {
        // Values come in x,y pairs, so two values make one pointer and four make two; integer
        // division drops a stray odd value.
        int count = xy.length / 2;
        MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[count];
        MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[count];
        for (int i = 0; i < count; i++) {
            properties[i] = new MotionEvent.PointerProperties();
            // Pointer ids 0 and 1 line up with the pointer index that twoFingers sets in the
            // action bits.
            properties[i].id = i;
            coords[i] = new MotionEvent.PointerCoords();
            coords[i].x = xy[2 * i];
            coords[i].y = xy[2 * i + 1];
        }
        long now = SystemClock.uptimeMillis();
        // Every pointer shares one timestamp, with precision 1 and zero for meta, buttons, device,
        // edges, source and flags, so the event carries only positions.
        view.dispatchTouchEvent(MotionEvent.obtain(now, now, action, count, properties, coords, 0, 0, 1, 1, 0, 0, 0, 0));
        // Waiting for the map thread after each event means the next event and any assertion see
        // the engine's updated state.
        mapThreadIdle();
    }

    /** Two fingers down at (200,300) and (300,300), ten moves to where step i puts them, then up. */
    private static void twoFingers(View view, IntFunction<float[]> step) {
        // Puts pointer index 1 in the action's index bits, so the POINTER_DOWN and POINTER_UP
        // below refer to the second finger.
        int second = 1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT;
        touch(view, MotionEvent.ACTION_DOWN, 200, 300);
        touch(view, MotionEvent.ACTION_POINTER_DOWN | second, 200, 300, 300, 300);
        for (int i = 1; i <= 10; i++) {
            touch(view, MotionEvent.ACTION_MOVE, step.apply(i));
        }
        // The second finger lifts first at its last position; then the first finger lifts alone at
        // its own last point.
        touch(view, MotionEvent.ACTION_POINTER_UP | second, step.apply(10));
        touch(view, MotionEvent.ACTION_UP, step.apply(10)[0], step.apply(10)[1]);
    }

    @Test
    public void aPickedResultIsCentredFlaggedAndItsListMarked() throws Exception {
        inParis(true);
        Intent intent = pickedOnTheMap("louvre");
        InfoBarItem item = (InfoBarItem) intent.getSerializableExtra("InfoBarItem");

        MapActivity map = open(MapActivity.class, intent);
        // The flag is set by a map thread task of its own, after the one that marks the list
        waitFor(() -> CTopWnd.shownPois.length > 0 && CTopWnd.validFlags.contains(8));

        // The map centre's x matches the picked item's x within 0.01.
        assertEquals(item.m_fx, CTopWnd.position.x, 0.01);
        // There is one mark per item in the list the intent carries.
        assertEquals(((List<?>) intent.getSerializableExtra("InfoBarList")).size(), CTopWnd.shownPois.length);
        assertEquals(item.m_nPoiId, CTopWnd.searchedPoiId);

        // A second jump with just this item; the intent it starts is opened as a new map screen,
        // whose marks should then carry prices.
        MapLogic.specialJumpIntentLogic(map, Collections.singletonList(item), item, 3002, null);
        open(MapActivity.class, shadowOf(map).getNextStartedActivity());
        // Reads the static array once, so the length and first element come from the same array
        // even if the map thread replaces it.
        waitFor(() -> {
            PoiIdPosBean[] marks = CTopWnd.shownPois;
            return marks.length > 0 && marks[0].m_sPrice.length() > 0;
        });
        boolean ritz = false;
        for (PoiIdPosBean mark : CTopWnd.shownPois) {
            assertTrue(mark.m_sPrice.length() > 0);
            // Mark 1004 must be among the priced marks.
            ritz |= mark.m_nPoiId == 1004;
        }
        assertTrue(ritz);
    }

    @Test
    public void gesturesMoveZoomAndTurnTheMapAndATapReachesTheEngine() throws Exception {
        inParis(true);
        open(MapActivity.class, new Intent(app(), MapActivity.class));
        View view = SynoriaApplication.getInstance().getSurfaceView();
        // Starts at level 4 so the pinch below can be seen to lower it.
        CTopWnd.SetLevel(4);
        float x = PARIS.x;

        // A drag 120 pixels to the right in steps of 40 must move the centre's x lower.
        touch(view, MotionEvent.ACTION_DOWN, 100, 100);
        for (int i = 1; i <= 3; i++) {
            touch(view, MotionEvent.ACTION_MOVE, 100 + 40 * i, 100);
        }
        touch(view, MotionEvent.ACTION_UP, 220, 100);
        assertTrue(CTopWnd.position.x < x);

        // The fingers spread from 100 pixels apart to 300 at step 10; the level must drop below 4,
        // and the message shows the actual level on failure.
        twoFingers(view, i -> new float[]{200 - 10 * i, 300, 300 + 10 * i, 300});
        assertTrue(String.valueOf(CTopWnd.GetLevel()), CTopWnd.GetLevel() < 4);
        // The fingers sit on a circle of radius 50 around (250, 300) and turn 10 degrees per step,
        // reaching 100 degrees at step 10; their distance stays 100, so only the angle changes.
        twoFingers(view, i -> {
            float dx = (float) (50 * Math.cos(Math.toRadians(10 * i)));
            float dy = (float) (50 * Math.sin(Math.toRadians(10 * i)));
            return new float[]{250 - dx, 300 - dy, 250 + dx, 300 + dy};
        });
        assertNotEquals(0, CTopWnd.GetAngle(), 0.01);

        // Centres the map on those coordinates so a press at the screen centre lands on place
        // 1001.
        MPoint eiffel = MathLib.LatLon2Mercat(48.8584, 2.2945);
        CTopWnd.SetPosition(eiffel.x, eiffel.y);
        touch(view, MotionEvent.ACTION_DOWN, CTopWnd.screenWidth / 2f, CTopWnd.screenHeight / 2f);
        assertEquals(1001, CTopWnd.clickedPoiId);
    }

    @Test
    public void aTouchTheSystemCancelsOpensNoPlace() throws Exception {
        inParis(true);
        MapActivity map = open(MapActivity.class, new Intent(app(), MapActivity.class));
        View view = SynoriaApplication.getInstance().getSurfaceView();
        MPoint eiffel = MathLib.LatLon2Mercat(48.8584, 2.2945);
        CTopWnd.SetPosition(eiffel.x, eiffel.y);
        // The panel's visibility is recorded first and compared afterwards, rather than assumed.
        int shown = map.findViewById(com.synoria.booking.R.id.detail_info_view).getVisibility();

        touch(view, MotionEvent.ACTION_DOWN, CTopWnd.screenWidth / 2f, CTopWnd.screenHeight / 2f);
        touch(view, MotionEvent.ACTION_CANCEL, CTopWnd.screenWidth / 2f, CTopWnd.screenHeight / 2f);
        // Advances the main looper one second, so any delayed tap handling would have run before
        // the check.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        mapThreadIdle();
        assertEquals(shown, map.findViewById(com.synoria.booking.R.id.detail_info_view).getVisibility());
    }

    /** The price the hotel service gives the Ritz's mark (1004) for the two nights from that day saved in the hotel filter. */
    private static String ritzPriceForTwoNightsFrom(int year, int month, int day) {
        // Saves a hotel filter for the city at the map's reference point, with type 2, room group
        // "2", and check-in and check-out two calendar days apart in the default time zone.
        DBFilterBean filter = new DBFilterBean();
        filter.setCityId(CTopWnd.GetCityIdByPosition(PARIS.x, PARIS.y));
        filter.setType(2);
        filter.setCheckIn(new GregorianCalendar(year, month, day).getTimeInMillis());
        // day + 2 can run past the month's end; GregorianCalendar is lenient by default and rolls
        // into the next month.
        filter.setCheckOut(new GregorianCalendar(year, month, day + 2).getTimeInMillis());
        filter.setRoomGroup("2");
        FilterOperDb.getInstance().insert(filter);
        // Emptying the marks first keeps the wait below from accepting a price from an earlier
        // load.
        CTopWnd.shownPois = new PoiIdPosBean[0];
        MapLogic.getInstance().LoadRecommendedPoiOnMap(3002);
        waitFor(() -> ritzMark() != null && ritzMark().m_sPrice.length() > 0);
        return ritzMark().m_sPrice;
    }

    /**
     * Returns the shown mark with id 1004, or null while it is not among them.
     */
    private static PoiIdPosBean ritzMark() {
        for (PoiIdPosBean mark : CTopWnd.shownPois) {
            if (mark.m_nPoiId == 1004) {
                return mark;
            }
        }
        return null;
    }

    @Test
    public void twoNightsOverTheClockChangeArePricedPerNightLikeAnyTwoNights() throws Exception {
        // GregorianCalendar uses the default zone, so it is switched here and restored in finally
        // to keep the change out of other tests.
        TimeZone zone = TimeZone.getDefault();
        TimeZone.setDefault(TimeZone.getTimeZone("Europe/Paris"));
        try {
            inParis(true);
            // Clocks go forward in the night of 27 to 28 March 2027: those two nights last 47 hours.
            assertEquals(ritzPriceForTwoNightsFrom(2027, Calendar.APRIL, 10), ritzPriceForTwoNightsFrom(2027, Calendar.MARCH, 27));
        } finally {
            // Restored even when an assertion fails.
            TimeZone.setDefault(zone);
        }
    }
}
