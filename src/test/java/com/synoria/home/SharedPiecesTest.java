/*
 * Checks dialogs and adapters shared by several screens, each built on an opened
 * TalksListActivity. They are the opening-hours dialog with its hour and minute wheels, the
 * general item dialog, the empty-list view, the photo grid adapter, both star range dialogs, and
 * the route waypoint adapter. The hours dialog gives its answer to a callback as minutes after
 * midnight of the first day. The tests collect these into a list so several answers can be checked
 * in order. The route test fills the shared static CTopWnd.routePoints under its lock, then checks
 * that move and remove clicks change that list and report each change.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.app.Activity;
import android.app.Dialog;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.CTopWnd;
import com.synoria.bean.MPoint;
import com.synoria.booking.R;
import com.synoria.map.TalksListActivity;
import com.synoria.map.adapters.ImageGridViewAdapter;
import com.synoria.map.adapters.RouteSetListAdapter;
import com.synoria.views.ChooseStarDialog;
import com.synoria.views.GeneralDialog;
import com.synoria.views.HoraireSetDialog;
import com.synoria.views.NewChooseStarDialog;
import com.synoria.views.NoDataView;

import kankan.wheel.widget.WheelView;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The pieces the lists share, and the waypoints of a route. */
public class SharedPiecesTest extends AppTestBase {

    /** The text of the current row of a wheel (its middle row). */
    private static String current(WheelView wheel) {
        // Integer halving picks the middle child: 5 children give index 2.
        return ((TextView) wheel.getChildAt(wheel.getChildCount() / 2).findViewById(R.id.wheel_day_date)).getText().toString();
    }

    /** Closing hours run past midnight; at the last hour, 30, the minutes offered end at 30. */
    @Test
    public void openingHoursDialogReturnsMinutesOfTheDay() {
        Activity activity = open(TalksListActivity.class);
        HoraireSetDialog dialog = new HoraireSetDialog(activity);
        List<Long> picked = new ArrayList<Long>();
        dialog.showDialog(false, false, picked::add);
        WheelView hours = dialog.findViewById(R.id.wheelview_month);
        WheelView minutes = dialog.findViewById(R.id.wheelview_day);
        // With showDialog(false, false, ...) the hour wheel starts at 09.
        assertEquals("09", current(hours));
        hours.setCurrentItem(25);
        // Row 25 is 1 a.m. of the next day with the next-day suffix, so hour row h means h hours
        // after the first midnight.
        assertEquals("01(" + activity.getString(R.string.sNextDay) + ")", current(hours));
        hours.setCurrentItem(30);
        // At hour 30 the minute wheel only reaches 30 (rows 0, 10, 20, 30), so asking for row 5 is
        // expected to land on row 3: 30*60 + 3*10 = 1830.
        minutes.setCurrentItem(5);
        dialog.findViewById(R.id.btn_ok).performClick();
        assertEquals(Arrays.asList(30 * 60 + 3 * 10L), picked);

        HoraireSetDialog days = new HoraireSetDialog(activity);
        // With both flags true the minute wheel is hidden, and OK on the first day row gives 0.
        days.showDialog(true, true, picked::add);
        assertEquals(View.GONE, days.findViewById(R.id.wheelview_day).getVisibility());
        days.findViewById(R.id.btn_ok).performClick();
        assertEquals(0L, (long) picked.get(1));
    }

    /** At closing hour 0 the minutes start at 30, so the first minute row is 00:30. */
    @Test
    public void closingAtHourZeroCountsItsMinutesFromThirty() {
        Activity activity = open(TalksListActivity.class);
        HoraireSetDialog dialog = new HoraireSetDialog(activity);
        List<Long> picked = new ArrayList<Long>();
        dialog.showDialog(false, false, picked::add);
        ((WheelView) dialog.findViewById(R.id.wheelview_month)).setCurrentItem(0);
        ((WheelView) dialog.findViewById(R.id.wheelview_day)).setCurrentItem(2);
        dialog.findViewById(R.id.btn_ok).performClick();
        // Hour 0 with minute row 2 gives 50: the minutes there start at 30, so row 2 is 30 + 2*10.
        assertEquals(Arrays.asList(50L), picked);
    }

    /** Turning the day wheel picks that day. */
    @Test
    public void turningTheDayWheelPicksTheDay() {
        Activity activity = open(TalksListActivity.class);
        HoraireSetDialog days = new HoraireSetDialog(activity);
        List<Long> picked = new ArrayList<Long>();
        days.showDialog(true, true, picked::add);
        ((WheelView) days.findViewById(R.id.wheelview_month)).setCurrentItem(3);
        days.findViewById(R.id.btn_ok).performClick();
        // The day wheel's row index comes back as is: row 3 gives 3.
        assertEquals(Arrays.asList(3L), picked);
    }

    @Test
    public void generalDialogReportsTheRowTapped() {
        Activity activity = open(TalksListActivity.class);
        GeneralDialog dialog = new GeneralDialog(activity);
        List<Integer> tapped = new ArrayList<Integer>();
        dialog.setTitleStr(R.string.sTrip);
        // Items are reported by index and cancel reports -1. Two items leave the third row hidden.
        dialog.setItems(new String[]{"Call", "Copy"}, tapped::add);
        dialog.setCancelStr(R.string.sNo);
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.layout_item_2).getVisibility());
        assertEquals(View.GONE, dialog.findViewById(R.id.layout_item_3).getVisibility());
        dialog.findViewById(R.id.layout_item_2).performClick();
        dialog.findViewById(R.id.layout_cancel).performClick();
        // layout_item_2 reports 1, so the layouts are numbered from 1 while the indexes start at
        // 0.
        assertEquals(Arrays.asList(1, -1), tapped);

        NoDataView noData = new NoDataView(activity);
        assertEquals(activity.getString(R.string.sNoMoreData), noData.getTipTextView().getText().toString());

        // One empty path and one file that does not exist; the cell still tags its image view with
        // the path.
        ImageGridViewAdapter photos = new ImageGridViewAdapter(new String[]{"", "missing.jpg"}, activity);
        assertEquals(2, photos.getCount());
        View cell = photos.getView(1, null, new FrameLayout(activity));
        assertEquals("missing.jpg", cell.findViewById(R.id.show_image).getTag());
    }

    /** Done hands the range of the two star rows tapped (4 and 2 stars) to the callback. */
    @Test
    public void chooseStarDialogReportsTheRangeTapped() {
        Activity activity = open(TalksListActivity.class);
        List<Integer> chosen = new ArrayList<Integer>();
        // The callback gets min then max, whatever order the rows were tapped in.
        ChooseStarDialog dialog = new ChooseStarDialog(activity, R.style.customDialog, 0, 0, true, (min, max) -> chosen.addAll(Arrays.asList(min, max)));
        tapFourAndTwoStarsThenDone(dialog);
        assertEquals(Arrays.asList(2, 4), chosen);
    }

    /** The newer star dialog hands the range tapped to the callback too. */
    @Test
    public void newChooseStarDialogReportsTheRangeTapped() {
        Activity activity = open(TalksListActivity.class);
        List<Integer> chosen = new ArrayList<Integer>();
        NewChooseStarDialog dialog = new NewChooseStarDialog(activity, R.style.customDialog, 0, 0, false, false, (min, max) -> chosen.addAll(Arrays.asList(min, max)));
        tapFourAndTwoStarsThenDone(dialog);
        assertEquals(Arrays.asList(2, 4), chosen);
    }

    /**
     * Positions 1 and 3 are the 4-star and 2-star rows, so the list counts down from 5 stars at
     * position 0.
     */
    private static void tapFourAndTwoStarsThenDone(Dialog dialog) {
        ListView stars = dialog.findViewById(R.id.star_listView);
        // A null view is passed; the click reaches the list's item listener only.
        stars.performItemClick(null, 1, 1);
        stars.performItemClick(null, 3, 3);
        dialog.findViewById(R.id.star_done).performClick();
    }

    /** The ends of a route stay; a middle waypoint can move up or go, the one before the end only move. */
    @Test
    public void routeWaypointsMoveAndGo() {
        Activity activity = open(TalksListActivity.class);
        // routePoints is shared static state, so it is filled under its own lock with four points
        // whose x and y equal their index.
        synchronized (CTopWnd.routePoints) {
            CTopWnd.routePoints.clear();
            for (int i = 0; i < 4; i++) {
                CTopWnd.routePoints.add(new MPoint(i, i));
            }
        }
        List<Object> changes = new ArrayList<Object>();
        ListView list = new ListView(activity);
        // The four names line up with the four points; changes collects each report the adapter
        // makes.
        RouteSetListAdapter adapter = new RouteSetListAdapter(activity, Arrays.asList("Start", "Louvre", "Orsay", "End"),
                new ImageView(activity), list, new ScrollView(activity), changes::add, 0);
        View first = adapter.getView(0, null, list);
        View middle = adapter.getView(1, null, list);
        View beforeEnd = adapter.getView(2, null, list);
        assertEquals("Louvre", ((TextView) middle.findViewById(R.id.headtext)).getText().toString());
        assertEquals(View.GONE, first.findViewById(R.id.imageRemove).getVisibility());
        assertEquals(View.VISIBLE, middle.findViewById(R.id.imageRemove).getVisibility());
        assertEquals(View.GONE, beforeEnd.findViewById(R.id.imageRemove).getVisibility());
        assertEquals(View.VISIBLE, beforeEnd.findViewById(R.id.imageDrag).getVisibility());

        // The drag click moves row 2 up one place, so the point with x 2 lands at index 1.
        beforeEnd.findViewById(R.id.imageDrag).performClick();
        waitFor(() -> changes.size() == 1);
        assertEquals(2f, CTopWnd.routePoints.get(1).x, 0);
        // The middle row was built for position 1, which after the move holds the point with x 2,
        // so that point is removed and three remain.
        middle.findViewById(R.id.imageRemove).performClick();
        waitFor(() -> changes.size() == 2);
        assertEquals(3, CTopWnd.routePoints.size());
        assertFalse(CTopWnd.routePoints.stream().anyMatch(point -> point.x == 2f));
    }
}
