/*
 * Checks a place's information page when it is opened in two ways. In the first, the page is
 * opened directly with an online place's bean, and the test checks the HTML the page gives its web
 * view and the nearby places it adds later. In the second, the test follows the more-information
 * tap from the map screen's detail panel and reads the page's plain text.
 */
package com.synoria.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.common.beans.CommonInfoJumpBean;
import com.common.utils.tools.CommonVersionDef;
import com.synoria.booking.R;
import com.synoria.map.CommonInformationActivity;
import com.synoria.map.MapActivity;

import org.junit.Test;

/** A place's information page. */
public class InformationPageTest extends DetailTestBase {

    @Test
    public void aServerPlaceShowsItsHtmlWithPicturesAndARestaurantNearby() {
        // The bean is marked online with a relative path, so relative image sources in the summary
        // are expected to gain the upload URL and this path. The recommendation types and the
        // coordinates feed the nearby list that is checked at the end.
        CommonInfoJumpBean info = new CommonInfoJumpBean();
        info.setInfoSummary("<p>Iron lattice tower</p><img src=\"77.jpg\"/>");
        info.setOnLinePOI(true);
        info.setM_sOnlineRelativePath("poi/6101/");
        info.setRecommendPoiType(15241);
        info.setM_poiRecommendedType(12);
        info.setStaticLat(48.8584);
        info.setStaticLng(2.2945);
        CommonInformationActivity page = open(CommonInformationActivity.class,
                new Intent(app(), CommonInformationActivity.class).putExtra("informationView", info));

        // The Robolectric shadow keeps the last data given to loadDataWithBaseURL, so this reads
        // the page's HTML without rendering it.
        String html = shadowOf((WebView) page.findViewById(com.dorlanor.R.id.webView)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("Iron lattice tower"));
        // The image source 77.jpg is expected to become UPLOADFILEURL, then poi/6101/, then
        // 77.jpg.
        assertTrue(html.contains("<img src=\"" + CommonVersionDef.UPLOADFILEURL + "poi/6101/77.jpg\""));
        assertEquals(page.getString(com.dorlanor.R.string.sEveryRestNearby),
                ((TextView) page.findViewById(R.id.every_hotel_text)).getText().toString());

        LinearLayout nearby = page.findViewById(R.id.recomend_poi_container);
        // The nearby places arrive later, so the test polls until the container has a row and only
        // then checks that exactly one restaurant is listed.
        waitUntil(() -> nearby.getChildCount() > 0);
        assertEquals(1, nearby.getChildCount());
        assertEquals("Le Cafe Marly", ((TextView) nearby.findViewById(com.dorlanor.R.id.textview_title)).getText().toString());
    }

    @Test
    public void aMapPlaceShowsItsTextFromThePanel() throws Exception {
        MapActivity map = showOnMap(place("Eiffel", 508));
        View panel = panel(map);
        // The test waits for the panel to show the description before tapping, because the page is
        // expected to carry that same text.
        waitUntil(() -> shows(panel, "The top floor looks over the Seine to the Trocadero."));
        panel.findViewById(R.id.information_more).performClick();
        // The tap only records the intent in the map's shadow, so the test opens the page from
        // that intent itself.
        CommonInformationActivity page = open(CommonInformationActivity.class, shadowOf(map).getNextStartedActivity());
        assertEquals("The top floor looks over the Seine to the Trocadero.",
                ((TextView) page.findViewById(R.id.information_desc)).getText().toString());
        // With plain text the web view stub stays gone, unlike in the HTML case above.
        assertEquals(View.GONE, page.findViewById(R.id.webViewStub).getVisibility());
    }
}
