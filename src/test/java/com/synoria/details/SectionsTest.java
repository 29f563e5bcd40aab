/*
 * Checks the trip, travel book and tour sections of the detail panel, plus two views built by hand
 * outside the map screen. The trip tests read the panel's texts in order and follow the
 * route-planning taps into the intent for the map app, whose jumpInfo must carry the trip's place
 * ids. The travel book test follows the hotel button into the hotel list. The last test places a
 * floor picker and the transport pager in a bare activity and drives them directly.
 */
package com.synoria.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.synoria.CTopWnd;
import com.synoria.booking.R;
import com.synoria.jnibean.IndoorMapFloorBean;
import com.synoria.jnibean.PublicRouteBean;
import com.synoria.map.HotelFragmentActivity;
import com.synoria.map.MapActivity;
import com.synoria.map.adapters.TransportInfoPagerAdapter;
import com.synoria.views.PublicTransportInfoItemView;
import com.synoria.views.SelectFloorView;
import com.synoria.views.UpAndDownRelativeLayout;

import org.junit.Test;
import org.robolectric.Robolectric;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The trip, travel book and tour sections of the panel, the floor picker, the transport pages. */
public class SectionsTest extends DetailTestBase {

    @Test
    public void aTripListsItsPlacesInOrderAndPlansTheirRoute() throws Exception {
        MapActivity map = showOnMap(place("Paris in a day", 507));
        View panel = panel(map);
        // #3 is the last stop's label, so once it shows, all three stop rows are present.
        waitUntil(() -> shows(panel, "#3"));
        List<String> shown = texts(panel);
        // texts lists the panel's texts in view order, so each stop number is followed by its
        // name: #1 by Eiffel Tower and #3 by Jardin du Luxembourg.
        int first = shown.indexOf("#1");
        assertEquals(Arrays.asList("#1", "Eiffel Tower"), shown.subList(first, first + 2));
        assertTrue(shown.indexOf("#2") < shown.indexOf("#3") && shown.get(shown.indexOf("#3") + 1).equals("Jardin du Luxembourg"));

        // the map app is handed the trip's places to plan the route through
        installApp("com.synoria.worldlist");
        panel.findViewById(R.id.route_plan_view).performClick();
        String jumpInfo = shadowOf(map).getNextStartedActivity().getStringExtra("jumpInfo");
        // The place ids 1001, 1002 and 1003 must appear in stop order inside brackets.
        assertTrue(jumpInfo.contains("click_map_route_plan_jump") && jumpInfo.contains("[1001,1002,1003]"));
    }

    @Test
    public void aTripOpenedFromAPlacesPanelPlansTheRouteThroughItsPlaces() throws Exception {
        MapActivity sight = showOnMap(place("Eiffel", 508));
        waitUntil(() -> shows(panel(sight), "Paris in a day"));
        // getTouchables returns the panel's touchable views. The test taps the row whose title is
        // the trip, which is expected to open the trip in a new map screen.
        for (View row : panel(sight).getTouchables()) {
            if (row.findViewById(R.id.textview_title) != null && "Paris in a day".equals(text(row, R.id.textview_title))) {
                row.performClick();
            }
        }
        MapActivity map = open(MapActivity.class, shadowOf(sight).getNextStartedActivity());
        ViewPager pages = panel(map).findViewById(R.id.poiinfo_viewpager);
        // The pager is expected to tag each page with its position, so the page on screen is found
        // by the current item.
        View trip = pages.findViewWithTag(pages.getCurrentItem());
        waitUntil(() -> shows(trip, "Itinerary") && shows(trip, "More information"));
        installApp("com.synoria.worldlist");
        // The trip page's itinerary row must hand on the same three ids as the route plan button.
        trip.findViewById(R.id.trip_itinerary_layout).performClick();
        assertTrue(shadowOf(map).getNextStartedActivity().getStringExtra("jumpInfo").contains("[1001,1002,1003]"));
    }

    @Test
    public void aTravelBookOffersItsCategoriesAndTheToursAround() throws Exception {
        MapActivity map = showOnMap(place("Paris travel book", 506));
        View panel = panel(map);
        // Both the tour name and the hotel button load later, so the wait covers both of them.
        waitUntil(() -> shows(panel, "Paris in a day") && panel.findViewById(com.dorlanor.R.id.hotel_btn) != null);
        // the tours and places around it (TourPoiView)
        assertTrue(shows(panel, "Hotel du Louvre"));
        panel.findViewById(com.dorlanor.R.id.hotel_btn).performClick();
        Intent hotels = shadowOf(map).getNextStartedActivity();
        assertEquals(HotelFragmentActivity.class.getName(), hotels.getComponent().getClassName());
        // The hotel list receives the travel book's package id, 101, the package that place
        // installs.
        assertEquals(101, hotels.getIntExtra("packageId", 0));
    }

    @Test
    public void theFloorPickerAndTheTransportPages() {
        // A bare activity hosts the two views, so they are tested without the map screen.
        Activity screen = Robolectric.setupActivity(Activity.class);
        FrameLayout root = new FrameLayout(screen);
        screen.setContentView(root);

        SelectFloorView floors = new SelectFloorView(screen);
        root.addView(floors);
        List<IndoorMapFloorBean> levels = new ArrayList<IndoorMapFloorBean>();
        for (String name : new String[]{"B1", "G", "1"}) {
            IndoorMapFloorBean level = new IndoorMapFloorBean();
            level.strFloorName = name;
            levels.add(level);
        }
        floors.addChangingListener((wheel, oldValue, newValue) -> { });
        // Index 1 of B1, G and 1 selects G.
        floors.setItems(levels, 1);
        assertEquals("G", floors.getCurrentItem().strFloorName);
        // a tap on the row of a floor picks it
        ViewGroup wheel = floors.findViewById(R.id.wheelview);
        // Rows are found by their text, and tapping the row for floor 1 moves the current item
        // from G to 1.
        for (int i = 0; i < wheel.getChildCount(); i++) {
            TextView row = wheel.getChildAt(i).findViewById(R.id.wheel_day_date);
            if (row != null && "1".contentEquals(row.getText())) {
                wheel.getChildAt(i).performClick();
            }
        }
        assertEquals("1", floors.getCurrentItem().strFloorName);

        List<PublicRouteBean> routes = new ArrayList<PublicRouteBean>();
        for (int i = 0; i < 3; i++) {
            PublicRouteBean route = new PublicRouteBean();
            // The route ids 0, 1 and 2 match the pager positions.
            route.nPathId = i;
            routes.add(route);
        }
        // A one-element array lets the lambda record the tapped route id, since the local
        // variables it captures must be effectively final.
        int[] tapped = {-1};
        ViewPager pager = new ViewPager(screen);
        root.addView(pager);
        TransportInfoPagerAdapter pages = new TransportInfoPagerAdapter(screen, routes,
                (viewId, route) -> tapped[0] = route.nPathId, 1, new UpAndDownRelativeLayout(screen));
        pager.setAdapter(pages);
        pager.setCurrentItem(1);
        // Pages are built when the pager lays out, so the wait lasts until page 1 exists and shows
        // its title. Route index 1 is shown as Route 2.
        waitUntil(() -> pages.getView(1) != null && "Route 2".equals(((TextView) pages.getView(1).findViewById(R.id.route_title)).getText().toString()));
        // the page shown first switches the engine to its route; the middle page has both arrows
        assertEquals(1, CTopWnd.publicRouteIndex);
        assertTrue(pages.getView(1).findViewById(R.id.route_left_btn).isShown() && pages.getView(1).findViewById(R.id.route_right_btn).isShown());
        // Page 0, the first route, has no left arrow.
        assertTrue(!pages.getView(0).findViewById(R.id.route_left_btn).isShown());
        pages.getView(1).findViewById(R.id.route_right_btn).performClick();
        // The right arrow on page 1 reports route 1, the route of its own page, to the callback
        // rather than route 2.
        assertEquals(1, tapped[0]);
        assertTrue(pages.getView(1) instanceof PublicTransportInfoItemView);
    }
}
