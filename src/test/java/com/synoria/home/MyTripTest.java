/*
 * Covers the user's trips from end to end. Trips are created and named through
 * CreateMyTripActivity, listed in MyTripFragment, and renamed, opened and deleted from its
 * long-press dialog; a place is added to a new trip, and AddNewTripActivity builds a trip of up to
 * six places. The helper name() finishes any create or rename intent the tests capture, and every
 * result is read back from OperDb. Place lists fill asynchronously after TripLogic.addTravel, so
 * the tests poll with waitFor until the adapter count reaches the expected number before reading
 * or saving.
 */
package com.synoria.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.OperDb;
import com.synoria.map.AddNewTripActivity;
import com.synoria.map.AddToMyTripActivity;
import com.synoria.map.CreateMyTripActivity;
import com.synoria.map.MyTripDetailActivity;
import com.synoria.map.TripCalendarActivity;
import com.synoria.map.TripFragmentActivity;
import com.synoria.map.bean.InfoBarItem;
import com.synoria.map.bean.TripDetailBean;
import com.synoria.map.bean.TripRecordBean;
import com.synoria.map.fragments.MyTripFragment;
import com.synoria.map.logics.TripLogic;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/** The user's trips: create, rename, open, delete, make with places, add a place. */
public class MyTripTest extends AppTestBase {

    /** Names the trip on the screen the intent opens. */
    private static void name(Intent create, String name) {
        // Opens the captured intent as its own activity, so the caller must have popped it from
        // the started-activity queue first; the tests pass tripFlag 1 when creating and 2 when
        // renaming.
        CreateMyTripActivity activity = open(CreateMyTripActivity.class, create);
        ((EditText) activity.findViewById(R.id.create_trip_name)).setText(name);
        activity.findViewById(R.id.create_trip_ok).performClick();
        // A finished screen shows the OK click was taken; the fragment's list only shows the
        // result after the host is paused and resumed.
        assertTrue(activity.isFinishing());
    }

    @Test
    public void tripsAreCreatedRenamedOpenedAndDeleted() throws Exception {
        inParis(true);
        ActivityController<TripFragmentActivity> controller = openController(TripFragmentActivity.class, null);
        TripFragmentActivity host = controller.get();
        MyTripFragment trips = new MyTripFragment();
        // commitNow attaches the fragment synchronously, so getView() is already non-null on the
        // next line.
        host.getSupportFragmentManager().beginTransaction().add(android.R.id.content, trips).commitNow();
        View view = trips.getView();
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_result_view).getVisibility());

        view.findViewById(R.id.create_trip_btn).performClick();
        Intent create = shadowOf(host).getNextStartedActivity();
        assertEquals(1, create.getIntExtra("tripFlag", 0));
        name(create, "Paris weekend");
        // The test relies on this pause and resume to see the new trip in the adapter.
        controller.pause().resume();
        ListView list = view.findViewById(R.id.trip_list_view);
        assertEquals(1, list.getAdapter().getCount());
        // The count label is the number, a space, then the sTrip string.
        assertEquals("1 " + host.getString(R.string.sTrip), ((TextView) view.findViewById(R.id.trip_count_text)).getText().toString());

        View row = list.getAdapter().getView(0, null, list);
        // The long-press listener is called directly with a row the adapter built; that opens the
        // dialog whose rename and delete views are clicked below.
        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        Dialog menu = ShadowDialog.getLatestDialog();
        menu.findViewById(R.id.rename_view).performClick();
        Intent rename = shadowOf(host).getNextStartedActivity();
        assertEquals(2, rename.getIntExtra("tripFlag", 0));
        name(rename, "Paris in spring");
        controller.pause().resume();
        assertEquals("Paris in spring", ((TripRecordBean) list.getAdapter().getItem(0)).gettPlaceName());

        // A plain click on the same row starts MyTripDetailActivity, and its title must show the
        // name given at rename.
        list.performItemClick(row, 0, 0);
        Intent detail = shadowOf(host).getNextStartedActivity();
        assertEquals(MyTripDetailActivity.class.getName(), detail.getComponent().getClassName());
        MyTripDetailActivity opened = open(MyTripDetailActivity.class, detail);
        assertEquals("Paris in spring", ((TextView) opened.findViewById(R.id.top_bar_title)).getText().toString());

        list.getOnItemLongClickListener().onItemLongClick(list, row, 0, 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.del_view).performClick();
        // Delete empties the store at once, and the fragment returns to its empty view with no
        // pause and resume.
        assertTrue(OperDb.getInstance().geTripRecordBeans().isEmpty());
        assertEquals(View.VISIBLE, view.findViewById(R.id.no_result_view).getVisibility());
    }

    /** A place goes into a trip made for it, once: adding it again only says it is there. */
    @Test
    public void placeIsAddedToANewTripOnce() throws Exception {
        inParis(true);
        InfoBarItem louvre = new InfoBarItem();
        // Only the place id and display text are set; the item travels in the intent under
        // infoBarItem.
        louvre.m_nPoiId = 1002;
        louvre.m_strResultText = "Louvre Museum";
        Intent intent = new Intent(app(), AddToMyTripActivity.class).putExtra("infoBarItem", louvre);
        AddToMyTripActivity add = open(AddToMyTripActivity.class, intent);
        add.findViewById(R.id.create_trip_btn).performClick();
        // The create button starts the naming screen. Naming there makes the trip, and then the
        // add screen finishes on its own and the place is written later, hence the two waits.
        name(shadowOf(add).getNextStartedActivity(), "Museums");
        waitFor(add::isFinishing);
        // The only stored trip is at index 0, and its id keys the place lookup.
        int tripId = OperDb.getInstance().geTripRecordBeans().get(0).getId();
        waitFor(() -> OperDb.getInstance().getTripDetailBeans(tripId).size() == 1);
        assertEquals(1002, OperDb.getInstance().getTripDetailBeans(tripId).get(0).getM_PoiId());

        // Reopening with the same intent and tapping the trip that already holds the place shows
        // sAddedToTrip and leaves the count at 1.
        AddToMyTripActivity again = open(AddToMyTripActivity.class, intent);
        ListView trips = again.findViewById(R.id.trip_list_view);
        trips.performItemClick(trips.getAdapter().getView(0, null, trips), 0, 0);
        assertEquals(again.getString(R.string.sAddedToTrip), ShadowToast.getTextOfLatestToast());
        assertEquals(1, OperDb.getInstance().getTripDetailBeans(tripId).size());
    }

    /** A new trip takes its name, its day and at most six places, kept in their order. */
    @Test
    public void newTripKeepsItsDayAndUpToSixPlaces() throws Exception {
        inParis(true);
        AddNewTripActivity edit = open(AddNewTripActivity.class);
        ((EditText) edit.findViewById(R.id.trip_edit_name)).setText("Six sights");
        // Tapping the date starts TripCalendarActivity; its answer is fed back with receiveResult
        // as a Date under the date extra.
        edit.findViewById(R.id.trip_edit_date).performClick();
        Intent calendar = shadowOf(edit).getNextStartedActivity();
        assertEquals(TripCalendarActivity.class.getName(), calendar.getComponent().getClassName());
        Calendar day = Calendar.getInstance();
        // 4 May 2030 in local time; the field then shows day.month.year, 04.05.2030.
        day.set(2030, Calendar.MAY, 4);
        shadowOf(edit).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("date", day.getTime()));
        assertEquals("04.05.2030", ((TextView) edit.findViewById(R.id.trip_edit_date)).getText().toString());

        long[] ids = {1001, 1002, 1003, 1021, 1022, 1045};
        for (int i = 0; i < ids.length; i++) {
            // The add-place button stays visible while fewer than six places are listed.
            assertEquals(View.VISIBLE, edit.findViewById(R.id.add_new_place).getVisibility());
            TripDetailBean place = new TripDetailBean();
            place.setM_PoiId(ids[i]);
            place.setPointx(i);
            TripLogic.getInstance().addTravel(place);
            // A final copy of the expected count for the lambda, since i keeps changing.
            int added = i + 1;
            ListView list = edit.findViewById(R.id.listView);
            waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == added);
        }
        // After the sixth place the add-place button is gone, which caps a trip at six.
        assertEquals(View.GONE, edit.findViewById(R.id.add_new_place).getVisibility());
        // The back key saves the trip, so the store is read only after it.
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        TripRecordBean saved = OperDb.getInstance().geTripRecordBeans().get(0);
        assertEquals("Six sights", saved.gettPlaceName());
        Calendar savedDay = Calendar.getInstance();
        savedDay.setTime(new Date(saved.getTripTime()));
        // Only the day of the month is compared, read in the same local calendar the date was
        // picked in.
        assertEquals(4, savedDay.get(Calendar.DAY_OF_MONTH));
        List<TripDetailBean> places = OperDb.getInstance().getTripDetailBeans(saved.getId());
        assertEquals(6, places.size());
        // The sixth id added is the sixth place stored, so insertion order is kept.
        assertEquals(1045, places.get(5).getM_PoiId());
    }

    /** Two places that come at once both go into the new trip, each once, in their order. */
    @Test
    public void twoPlacesComingAtOnceAreBothKept() throws Exception {
        inParis(true);
        AddNewTripActivity edit = open(AddNewTripActivity.class);
        ((EditText) edit.findViewById(R.id.trip_edit_name)).setText("Two sights");
        // Both places are handed over back to back with no wait between them, unlike the loop in
        // the previous test; the single wait then needs both to land in the list.
        long[] ids = {1001, 1002};
        for (int i = 0; i < ids.length; i++) {
            TripDetailBean place = new TripDetailBean();
            place.setM_PoiId(ids[i]);
            place.setPointx(i);
            TripLogic.getInstance().addTravel(place);
        }
        ListView list = edit.findViewById(R.id.listView);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
        edit.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));

        TripRecordBean saved = OperDb.getInstance().geTripRecordBeans().get(0);
        List<TripDetailBean> places = OperDb.getInstance().getTripDetailBeans(saved.getId());
        assertEquals(2, places.size());
        // Index order matches the order of the addTravel calls, and neither place is stored twice.
        assertEquals(1001, places.get(0).getM_PoiId());
        assertEquals(1002, places.get(1).getM_PoiId());
    }
}
