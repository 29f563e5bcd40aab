/*
 * Drives the map purchase flow under Robolectric. In the first test, a search result's buy button
 * on the download screen opens the price screen for the matching country, and tapping a price
 * leaves the map unbought. The second test calls the purchase callback directly and checks two
 * toasts: one for a country the server does not sell, and one for a purchase address where nothing
 * listens. Both tests open screens, poll and reach the server through AppTestBase helpers.
 */
package com.synoria;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.common.CommonApplication;
import com.common.beans.DownloadInfo;
import com.common.utils.tools.CommonVersionDef;
import com.synoria.map.MapPurchaseActivity;
import com.synoria.worldlist.MapDownloadActivity;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.net.ServerSocket;

/** Buying a map, and the purchase server's answers as the download screen meets them. */
public class MapPurchaseTest extends AppTestBase {

    /** Asks the open download screen, through the purchase callback it registers, to buy the country's map. */
    private static void purchase(int countryId, String countryName) {
        DownloadInfo info = new DownloadInfo();
        info.setCountryId(countryId);
        info.setCountryName(countryName);
        CommonApplication.mapPurchaseCallBack.purchaseMap(info);
    }

    @Test
    public void unpaidMapOpensThePricesAndBillingLeavesItUnbought() throws IOException {
        // Package 9999 makes the search run locally, as MapSearchTest's second test checks, and
        // package 101 is installed alongside it.
        installMapPackage(9999, 60);
        installMapPackage(101, 60);
        MapDownloadActivity download = open(MapDownloadActivity.class);
        ListView results = download.findViewById(com.synoria.booking.R.id.search_result_listview);
        ((EditText) download.findViewById(com.dorlanor.R.id.search_edit)).setText("Paris");
        // Search results arrive asynchronously, so the test polls the adapter until a row exists
        // before reading row 0.
        waitFor(() -> results.getAdapter().getCount() > 0);
        // getView builds a detached row, and clicking its button runs the same listener a shown
        // row would.
        results.getAdapter().getView(0, null, results).findViewById(com.dorlanor.R.id.buy_map_btn).performClick();
        // peekNextStartedActivity waits without consuming the intent, which getNextStartedActivity
        // then takes.
        waitFor(() -> shadowOf(download).peekNextStartedActivity() != null);
        Intent next = shadowOf(download).getNextStartedActivity();
        assertEquals(MapPurchaseActivity.class.getName(), next.getComponent().getClassName());
        // The country id and name come from the Paris search row, not from the query text.
        assertEquals(33, next.getIntExtra("countryId", 0));
        assertEquals("France", next.getStringExtra("countryName"));

        MapPurchaseActivity prices = open(MapPurchaseActivity.class, next);
        ListView list = prices.findViewById(com.synoria.booking.R.id.map_price_list);
        // The price list is filled asynchronously too, so the row is read only after the adapter
        // has one.
        waitFor(() -> list.getAdapter().getCount() > 0);
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("Buy France:", ((TextView) row.findViewById(com.synoria.booking.R.id.price_title_tv)).getText().toString());
        assertEquals("￥30", ((TextView) row.findViewById(com.synoria.booking.R.id.price_value_tv)).getText().toString());

        // With no payment done, the price click shows the not-paid toast and the screen stays
        // open.
        list.performItemClick(row, 0, 0);
        assertEquals(prices.getString(com.synoria.booking.R.string.purchase_not_paid), ShadowToast.getTextOfLatestToast());
        assertFalse(prices.isFinishing());
    }

    @Test
    public void notSoldAndUnreachableServerShowAToastInsteadOfThePurchasePage() throws IOException {
        MapDownloadActivity download = open(MapDownloadActivity.class);
        // Country 7 gets the not-supported toast instead of a purchase page.
        purchase(7, "Russia");
        // shownToastCount counts every toast in the test, so the second case waits for 2.
        waitFor(() -> ShadowToast.shownToastCount() == 1);
        assertEquals("Sorry, In-app purchase not supported on this device!", ShadowToast.getTextOfLatestToast());

        String purchaseUrl = CommonVersionDef.MAPPURCHASEURL;
        int closedPort;
        // Binding port 0 takes a free port, and closing the socket at once leaves a port nothing
        // listens on, so the connection is refused.
        try (ServerSocket socket = new ServerSocket(0)) {
            closedPort = socket.getLocalPort();
        }
        // Only the base URL is swapped and the path is kept; the field is static and shared, so
        // the finally block restores it.
        CommonVersionDef.MAPPURCHASEURL = purchaseUrl.replace(server.baseUrl(), "http://127.0.0.1:" + closedPort);
        try {
            purchase(33, "France");
            waitFor(() -> ShadowToast.shownToastCount() == 2);
        } finally {
            CommonVersionDef.MAPPURCHASEURL = purchaseUrl;
        }
        assertEquals(download.getString(com.dorlanor.R.string.sAlertNetError), ShadowToast.getTextOfLatestToast());
        // Neither failed purchase started an activity.
        assertNull(shadowOf(download).getNextStartedActivity());
    }
}
