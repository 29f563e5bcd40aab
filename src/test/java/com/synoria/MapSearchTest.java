/*
 * Checks where the download screen's keyword search runs. With no base package it posts to the
 * package search endpoint; with package 9999 installed it answers without any request. The request
 * counter is read before and after each search, so traffic from setup is not counted.
 */
package com.synoria;

import static org.junit.Assert.assertEquals;

import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;

import java.io.IOException;

/** Searching map packages by keyword in the download screen. */
public class MapSearchTest extends AppTestBase {

    /**
     * The request line counted by requests(); the difference before and after a search shows
     * whether the screen asked the server.
     */
    private static final String SEARCH = "POST /es/package/packageByKW";

    /** The first result row's city name, as the list shows it. */
    private static String firstRowName(ListView list) {
        // Builds a fresh view for position 0 from the adapter rather than reading a shown row.
        View row = list.getAdapter().getView(0, null, list);
        return ((TextView) row.findViewById(com.dorlanor.R.id.city_name)).getText().toString();
    }

    @Test
    public void withoutBasePackageSearchesOnlineAndNotForAnEmptyKeyword() {
        MapDownloadActivity activity = open(MapDownloadActivity.class);
        EditText edit = activity.findViewById(com.dorlanor.R.id.search_edit);
        ListView list = activity.findViewById(com.synoria.booking.R.id.search_result_listview);
        long before = requests(SEARCH);

        // Enter is pressed on the still empty field first, so a total of one request afterwards
        // shows the empty keyword sent nothing.
        edit.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_ENTER));
        // Setting the text alone starts the search; no Enter follows.
        edit.setText("Lond");
        waitFor(() -> list.getAdapter().getCount() > 0);

        assertEquals(1, requests(SEARCH) - before);
        assertEquals(1, list.getAdapter().getCount());
        assertEquals("United Kingdom-London", firstRowName(list));
    }

    @Test
    public void withBasePackageSearchesTheEngine() throws IOException {
        installMapPackage(9999, 60);
        MapDownloadActivity activity = open(MapDownloadActivity.class);
        EditText edit = activity.findViewById(com.dorlanor.R.id.search_edit);
        ListView list = activity.findViewById(com.synoria.booking.R.id.search_result_listview);
        long before = requests(SEARCH);

        edit.setText("Paris");
        waitFor(() -> list.getAdapter().getCount() > 0);

        // No new request means the result came from the installed package.
        assertEquals(0, requests(SEARCH) - before);
        assertEquals(1, list.getAdapter().getCount());
        // The engine result shows the bare city name, while the online one reads "United
        // Kingdom-London".
        assertEquals("Paris", firstRowName(list));
    }
}
