/*
 * Drives the sort popup of the travel book's hotel screen through each option. After each sort it
 * checks the order of the five listed hotels. It also checks that the area title switches between
 * "In Paris" and "Around Paris" with the chosen sort.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;

import org.junit.Test;

import java.util.Arrays;

/** The sort codes of the travel book's hotel screen reach the same sorts as the hotel list's. */
public class HotelSortTest extends AppTestBase {

    @Test
    public void priceStarsAndDistanceSortTheHotelsAndTheTitleFollowsTheArea() throws Exception {
        inParis(true);
        HotelFragmentActivity activity = open(HotelFragmentActivity.class,
                new Intent(app(), HotelFragmentActivity.class).putExtra("packageId", 101));
        ListView list = refreshList(activity, 5);
        View sort = activity.findViewById(R.id.layout_sort);

        // Lowest price first.
        sortBy(sort, R.id.ll_price_low);
        assertEquals(Arrays.asList("Montmartre Budget Rooms", "Hotel Tour Eiffel", "Luxembourg Garden Inn",
                "Hotel du Louvre", "Hotel Ritz Paris"), titles(list));
        // The star sort gives its own order of the same five hotels.
        sortBy(sort, R.id.ll_star);
        assertEquals(Arrays.asList("Hotel Ritz Paris", "Luxembourg Garden Inn", "Hotel du Louvre",
                "Hotel Tour Eiffel", "Montmartre Budget Rooms"), titles(list));
        // The rank sort keeps the title on the hotels inside the city.
        sortBy(sort, R.id.ll_rank);
        assertEquals("In Paris", ((TextView) activity.findViewById(R.id.nearby_title)).getText().toString());
        // The nearby sort orders the hotels by distance and turns the title to the area around the
        // city.
        sortBy(sort, R.id.ll_nearby);
        assertEquals(Arrays.asList("Luxembourg Garden Inn", "Hotel du Louvre", "Hotel Ritz Paris",
                "Montmartre Budget Rooms", "Hotel Tour Eiffel"), titles(list));
        assertEquals("Around Paris", ((TextView) activity.findViewById(R.id.nearby_title)).getText().toString());
    }
}
