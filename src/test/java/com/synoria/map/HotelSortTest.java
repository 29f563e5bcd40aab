package com.synoria.map;

import static com.synoria.map.HotelListTest.hotelList;
import static com.synoria.map.HotelListTest.rows;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.synoria.booking.R;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The sort codes of the travel book's hotel screen reach the same sorts as the hotel list's. */
public class HotelSortTest extends SearchTestBase {

    private static List<String> titles(ListView list) {
        List<String> titles = new ArrayList<String>();
        for (int i = 0; i < rows(list); i++) {
            TextView title = list.getAdapter().getView(i + list.getHeaderViewsCount(), null, list)
                    .findViewById(com.dorlanor.R.id.textview_title);
            titles.add(title.getText().toString());
        }
        return titles;
    }

    private static void sortBy(HotelFragmentActivity activity, int entry) {
        activity.findViewById(R.id.layout_sort).performClick();
        PopupWindow sort = shadowOf(app()).getLatestPopupWindow();
        sort.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void priceStarsAndDistanceSortTheHotelsAndTheTitleFollowsTheArea() throws Exception {
        inParis(true);
        HotelFragmentActivity activity = open(HotelFragmentActivity.class,
                new Intent(app(), HotelFragmentActivity.class).putExtra("packageId", 101));
        ListView list = hotelList(activity, 5);

        sortBy(activity, R.id.ll_price_low);
        assertEquals(Arrays.asList("Montmartre Budget Rooms", "Hotel Tour Eiffel", "Luxembourg Garden Inn",
                "Hotel du Louvre", "Hotel Ritz Paris"), titles(list));
        sortBy(activity, R.id.ll_star);
        assertEquals(Arrays.asList("Hotel Ritz Paris", "Luxembourg Garden Inn", "Hotel du Louvre",
                "Hotel Tour Eiffel", "Montmartre Budget Rooms"), titles(list));
        sortBy(activity, R.id.ll_rank);
        assertEquals("In Paris", ((TextView) activity.findViewById(R.id.nearby_title)).getText().toString());
        sortBy(activity, R.id.ll_nearby);
        assertEquals(Arrays.asList("Luxembourg Garden Inn", "Hotel du Louvre", "Hotel Ritz Paris",
                "Montmartre Budget Rooms", "Hotel Tour Eiffel"), titles(list));
        assertEquals("Around Paris", ((TextView) activity.findViewById(R.id.nearby_title)).getText().toString());
    }
}
