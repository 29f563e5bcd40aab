/*
 * Opens ECabCommentListActivity for a driver order parsed from JSON and checks what it fills in.
 * That is the review count with its suffix, the average star rating, the plate, the count of
 * excellent grades and the number of listed comments. The score text is waited on first, and the
 * other checks follow it.
 */
package com.synoria.taxi;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.ListView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;
import com.synoria.AppTestBase;
import com.synoria.booking.R;
import com.synoria.taxi.activitys.ECabCommentListActivity;
import com.synoria.taxi.ecabbean.ECabOrderBean;
import com.pulltorefresh.library.PullToRefreshListView;

import org.junit.Test;

/** A driver's ratings. */
public class ECabCommentListTest extends AppTestBase {

    @Test
    public void showsTheDriverTheGradesAndTheComments() {
        // The order carries only driver and car fields; the plate checked later is the
        // carRegistration given here.
        ECabOrderBean order = new Gson().fromJson("{\"driverId\":\"EC-12\",\"driverPhone\":\"+33600000012\","
                + "\"carRegistration\":\"EF-456-GH\",\"carBrand\":\"1\",\"carColor\":\"1\"}", ECabOrderBean.class);
        ECabCommentListActivity screen = open(ECabCommentListActivity.class, new Intent().putExtra("eCabOrderBean", order));
        // Rows are counted on the inner ListView that PullToRefreshListView wraps.
        ListView list = ((PullToRefreshListView) screen.findViewById(R.id.refresh_list_view)).getRefreshableView();
        TextView reviews = screen.findViewById(R.id.score_tv);
        waitFor(() -> reviews.getText().length() > 0);
        // Three reviews show as "3" followed by the sAvis string.
        assertEquals("3" + screen.getString(com.dorlanor.R.string.sAvis), reviews.getText().toString());
        assertEquals(3.5f, ((RatingBar) screen.findViewById(R.id.show_star)).getRating(), 0.01f);
        assertEquals("EF-456-GH", ((TextView) screen.findViewById(R.id.license_plate_tv)).getText().toString());
        assertEquals(3, rows(list));
        assertEquals("1", ((TextView) screen.findViewById(R.id.excellent_num)).getText().toString());
    }
}
