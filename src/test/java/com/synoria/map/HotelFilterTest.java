/*
 * Checks the hotel list's filter bar. Dates and guests are chosen on screens that report back
 * through events and start a new search. Star and price filters and a sort order are applied to
 * the rows already loaded. The city is changed through the search screen. Searches are counted at
 * HotelListTest.SEARCH before each step, which separates a change that reloads from one applied to
 * loaded rows. Dates and guests are saved in FilterOperDb and shown again by a newly opened list.
 */
package com.synoria.map;

import static com.synoria.map.HotelListTest.rowText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.db.FilterOperDb;
import com.synoria.map.bean.DBFilterBean;
import com.synoria.utils.DateUtils;
import com.synoria.utils.SynoriaApplication;
import com.synoria.views.WheelView;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Dates, guests, filter, sort and city of the hotel list; the filter kept per city. */
public class HotelFilterTest extends AppTestBase {

    private static final long DAY = 24L * 60 * 60 * 1000;

    private static HotelListActivity openList() {
        return open(HotelListActivity.class, new Intent(app(), HotelListActivity.class).putExtra("type", 1));
    }

    @Test
    public void datesAndGuestsComeBackAsEventsReloadAndAreKeptForTheCity() throws Exception {
        inParis(true);
        HotelListActivity activity = openList();
        refreshList(activity, 2);
        // Search count after the first load, so each later step can be matched to one new search.
        long before = requests(HotelListTest.SEARCH);

        activity.findViewById(R.id.layout_filter_date).performClick();
        Intent calendar = shadowOf(activity).getNextStartedActivity();
        // The calendar is told to answer with an event instead of an activity result, so its done
        // button alone must update the list; nothing is fed back by hand.
        assertTrue(calendar.getBooleanExtra("isEventBus", false));
        CalendarActivity picker = open(CalendarActivity.class, calendar);
        long checkIn = System.currentTimeMillis() + 10 * DAY;
        // Check-in ten days ahead and check-out three days later; the same millisecond values are
        // used to format the expected labels.
        picker.selectDay(checkIn);
        picker.selectDay(checkIn + 3 * DAY);
        picker.findViewById(R.id.button_done).performClick();
        // Exactly one more search, because new dates reload the list once.
        waitFor(() -> requests(HotelListTest.SEARCH) == before + 1);
        assertEquals(DateUtils.getHotelFilterStr(checkIn), text(activity, R.id.show_pre_date));
        assertEquals(DateUtils.getHotelFilterStr(checkIn + 3 * DAY), text(activity, R.id.show_lat_date));

        activity.findViewById(R.id.layout_filter_people).performClick();
        Intent people = shadowOf(activity).getNextStartedActivity();
        assertTrue(people.getBooleanExtra("isEventBus", false));
        HotelPeopleSetActivity setter = open(HotelPeopleSetActivity.class, people);
        // The row for the first room, as laid out by the ListView.
        View room = ((ListView) setter.findViewById(R.id.listview)).getChildAt(0);
        room.findViewById(R.id.textview_people).performClick();
        Dialog counts = ShadowDialog.getLatestDialog();
        ((WheelView) counts.findViewById(R.id.childs)).setCurrentItem(1);
        counts.findViewById(R.id.confirm).performClick();
        ((ViewGroup) room.findViewById(R.id.layout_child_age)).getChildAt(0).performClick();
        Dialog age = ShadowDialog.getLatestDialog();
        ((kankan.wheel.widget.WheelView) age.findViewById(R.id.wheelview_year)).setCurrentItem(7);
        age.findViewById(R.id.btn_ok).performClick();
        // Adds a second room before confirming; the list then shows 3 adults in total.
        setter.findViewById(R.id.layout_add_room).performClick();
        setter.findViewById(R.id.button_done).performClick();
        waitFor(() -> requests(HotelListTest.SEARCH) == before + 2);
        assertEquals("3", text(activity, R.id.txt_show_adultes_count));
        assertEquals("1", text(activity, R.id.txt_show_child_count));

        DBFilterBean saved = FilterOperDb.getInstance().getRecord(101, 2);
        // Saved under the record read with 101 and 2. Its room group has one "|"-separated entry
        // per room, two here.
        assertEquals("2,7|1", saved.getRoomGroup());
        // A new list reads the saved filter back, so its counts and dates match without touching
        // the bar.
        HotelListActivity again = openList();
        refreshList(again, 2);
        assertEquals("3", text(again, R.id.txt_show_adultes_count));
        assertEquals(DateUtils.getHotelFilterStr(checkIn), text(again, R.id.show_pre_date));
    }

    @Test
    public void starsAndPriceFilterTheListAndTheSortOrdersIt() throws Exception {
        inParis(true);
        HotelListActivity activity = openList();
        ListView list = refreshList(activity, 5);
        long before = requests(HotelListTest.SEARCH);

        activity.findViewById(R.id.layout_filter).performClick();
        HotelFilterActivity filter = open(HotelFilterActivity.class, shadowOf(activity).getNextStartedActivity());
        filter.findViewById(R.id.textview_star).performClick();
        Dialog stars = ShadowDialog.getLatestDialog();
        ((CheckBox) stars.findViewById(R.id.fourth_check)).setChecked(true);
        ((CheckBox) stars.findViewById(R.id.fifth_check)).setChecked(true);
        stars.findViewById(R.id.done_layout).performClick();
        filter.findViewById(R.id.button_done).performClick();
        // Ticking four and five stars leaves 3 of the 5 loaded rows.
        waitFor(() -> rows(list) == 3);

        // Sorting by lowest price reorders the 3 filtered rows.
        sortBy(activity.findViewById(R.id.layout_sort), R.id.ll_price_low);
        assertEquals("Luxembourg Garden Inn", rowText(list, 0, com.dorlanor.R.id.textview_title));
        assertEquals("Hotel Ritz Paris", rowText(list, 2, com.dorlanor.R.id.textview_title));

        activity.findViewById(R.id.layout_filter).performClick();
        filter = open(HotelFilterActivity.class, shadowOf(activity).getNextStartedActivity());
        ((EditText) filter.findViewById(R.id.edittext_max_price)).setText("260");
        filter.findViewById(R.id.button_done).performClick();
        waitFor(() -> rows(list) == 1);
        // The count has not changed: the stars, the sort and the price all work on rows already
        // loaded, with no new search.
        assertEquals(before, requests(HotelListTest.SEARCH));
    }

    @Test
    public void anotherCityPickedInTheSearchListsItsHotels() throws Exception {
        inParis(true);
        // Installs a second map package at London's latitude and longitude, so the search can find
        // a place there.
        installMapPackage(102, "102", 60, 51.5074, -0.1278);
        HotelListActivity activity = openList();
        refreshList(activity, 5);

        activity.findViewById(R.id.ll_select_city).performClick();
        // The city button sets the app-wide currState to 6 before the search opens.
        assertEquals(6, SynoriaApplication.currState);
        SearchActivity search = SearchTest.openSearch(shadowOf(activity).getNextStartedActivity());
        SearchTest.search(search, "Tower of London");
        PickResultTest.pickFirst(search);

        // Picking a London result changes the list's city label, which the wait polls.
        waitFor(() -> "London".equals(text(activity, R.id.tv_city_value)));
        ListView list = refreshList(activity, 1);
        waitFor(() -> rows(list) == 2);
        assertEquals("Tower Bridge Hotel", rowText(list, 0, com.dorlanor.R.id.textview_title));
    }
}
