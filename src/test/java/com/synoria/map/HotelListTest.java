/*
 * Checks the screens that list hotels with their prices. The home hotel list makes exactly one
 * search call and shows priced rows. The travel book's screen lists the hotels inside its city.
 * Two cases hold the map thread so the screen is closed, or its sort tapped, before the hotels are
 * set up. rowText waits for a row's price before reading any of its text.
 */
package com.synoria.map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.AppTestBase;
import com.synoria.booking.R;

import org.junit.Test;
import org.robolectric.android.controller.ActivityController;

import java.util.concurrent.CountDownLatch;

/** The hotels around the map centre with their prices from the hotel service. */
public class HotelListTest extends AppTestBase {

    /**
     * The method and path whose count requests() reports; the difference between a count before
     * and after opening a screen gives the calls that screen made.
     */
    static final String SEARCH = "POST /TravelAction/outer/hotel/searchExpediaHotelByLocation.do";

    /** A text of the row at position (from 0, after the header rows), once its price is shown. */
    static String rowText(ListView list, int position, int viewId) {
        // Adapter positions include the header views, so position 0 here is the first hotel after
        // the headers; a null convertView makes getView build a fresh row.
        View row = list.getAdapter().getView(position + list.getHeaderViewsCount(), null, list);
        TextView price = row.findViewById(com.dorlanor.R.id.price);
        // A row can be built before its price arrives, so nothing is read until the price text is
        // non-empty.
        waitFor(() -> price.getText().length() > 0);
        return ((TextView) row.findViewById(viewId)).getText().toString();
    }

    @Test
    public void homeScreenHotelButtonListsTheHotelsAroundWithPrices() throws Exception {
        inParis(true);
        long before = requests(SEARCH);
        HotelListActivity activity = open(HotelListActivity.class, new Intent(app(), HotelListActivity.class).putExtra("type", 1));
        ListView list = refreshList(activity, 2);

        // One screen opening makes exactly one search call.
        assertEquals(1, requests(SEARCH) - before);
        assertEquals("Paris", ((TextView) activity.findViewById(R.id.tv_city_value)).getText().toString());
        assertEquals(5, rows(list));
        for (int i = 0; i < 2; i++) {
            assertTrue(rowText(list, i, com.dorlanor.R.id.price).startsWith("$"));
        }
    }

    @Test
    public void travelBookOpensTheHotelsInsideItsCity() throws Exception {
        inParis(true);
        HotelFragmentActivity activity = open(HotelFragmentActivity.class,
                new Intent(app(), HotelFragmentActivity.class).putExtra("packageId", 101));
        ListView list = refreshList(activity, 2);

        // With a packageId the title reads "In Paris", the hotels inside the city, rather than
        // "Around Paris".
        assertEquals("In Paris", ((TextView) activity.findViewById(R.id.nearby_title)).getText().toString());
        assertTrue(rowText(list, 0, com.dorlanor.R.id.price).startsWith("$"));
    }

    @Test
    public void closingTheHotelsBeforeTheirSearchIsSetUpDoesNotCrash() throws Exception {
        inParis(true);
        // The map thread stays blocked until this latch is counted down, so the screen below is
        // opened before its hotel search is set up.
        CountDownLatch release = holdMapThread();
        ActivityController<HotelFragmentActivity> screen = openController(HotelFragmentActivity.class,
                new Intent(app(), HotelFragmentActivity.class));
        // The whole lifecycle runs through to destroyed while the held work is still waiting.
        screen.pause().stop().destroy();
        release.countDown();

        // After the release, the test waits for the map thread to finish, so any late setup runs
        // against the destroyed screen; the test passes if none of that throws.
        mapThreadIdle();
        assertTrue(screen.get().isDestroyed());
    }

    @Test
    public void theSortsOpenOnlyOnceTheHotelsAreSetUp() throws Exception {
        inParis(true);
        CountDownLatch release = holdMapThread();
        HotelFragmentActivity screen = open(HotelFragmentActivity.class, new Intent(app(), HotelFragmentActivity.class));
        View sort = screen.findViewById(R.id.layout_sort);
        // While the map thread is held, a tap on sort must show no popup window.
        sort.performClick();
        assertNull(shadowOf(app()).getLatestPopupWindow());
        release.countDown();
        refreshList(screen, 2);
        // Once the hotels are in, the same sort button works.
        sortBy(sort, R.id.ll_price_low);
    }
}
