/*
 * Opens a place on the map through showOnMap, takes its detail panel and waits for the server's
 * answers to fill it. A sight and a hotel each get content of their own kind, and a plain place
 * gets nearby lists with nothing to book. Prices show a reduced amount with the rest as a gift.
 * Dates and guests returned by the pickers trigger a new room search, and a detail request that
 * gets no answer still ends the loading view. requests counts how often a request line reached the
 * server, and it is read before and after an action.
 */
package com.synoria.details;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.common.CommonApplication;
import com.lzy.okgo.OkGo;
import com.synoria.booking.R;
import com.synoria.map.MapActivity;
import com.synoria.map.bean.HotelPeopleSetBean;
import com.synoria.map.bean.InfoBarItem;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.List;

/** The detail panel of a place picked in a search, built for that place. */
public class DetailPanelTest extends DetailTestBase {

    /**
     * These request lines are counted on the server side. Comparing the counts before and after an
     * action shows whether the panel searched again.
     */
    private static final String TRIP_SEARCH = "POST /es/trip/tripBykeywords";
    private static final String ROOM_SEARCH = "POST /TravelAction/outer/hotel/getExpediaRoomAvailability.do";

    @Test
    public void aSightAndAHotelShowTheirOwnDetails() throws Exception {
        View sightPanel = panel(showOnMap(place("Eiffel", 508)));
        // the server's text of the place, its ticket, and the places around it come in
        waitUntil(() -> shows(sightPanel, "Ticket") && shows(sightPanel, "Hotel Ritz Paris")
                && shows(sightPanel, "The top floor looks over the Seine to the Trocadero."));
        // The texts are collected after the wait, so the asserts see the panel once it is filled.
        List<String> sight = texts(sightPanel);
        assertEquals("Eiffel Tower", ((TextView) sightPanel.findViewById(R.id.detail_TextView)).getText().toString());
        assertTrue(sight.contains("Sights"));
        assertTrue(sight.contains("Champ de Mars, 5 Avenue Anatole France"));
        assertTrue(sight.contains("4.0"));
        assertTrue(sight.contains("Paris in a day"));
        // The sight has no partner list, unlike the plain place below.
        assertFalse(sight.contains("Partners nearby"));

        View hotelPanel = panel(showOnMap(place("Ritz", 505)));
        waitUntil(() -> shows(hotelPanel, "Standard double room") && shows(hotelPanel, "Hotel du Louvre"));
        List<String> hotel = texts(hotelPanel);
        assertEquals("Hotel Ritz Paris", ((TextView) hotelPanel.findViewById(R.id.detail_TextView)).getText().toString());
        assertTrue(hotel.contains("Hotels"));
        assertTrue(hotel.contains("15 Place Vendome"));
        assertTrue(hotel.contains("Room booking"));
        assertTrue(hotel.contains("Check-in"));
        assertFalse(hotel.contains("Ticket"));
    }

    @Test
    public void aSightsTicketShowsOnceWhenNoTripMatchesIt() throws Exception {
        View sight = panel(showOnMap(place("Eiffel", 508)));
        // the sight's own ticket, and the trip search for its name, which finds none
        waitUntil(() -> shows(sight, "Ticket") && requests(TRIP_SEARCH) > 0
                && OkGo.getInstance().getOkHttpClient().dispatcher().runningCallsCount() == 0);
        // With no OkGo call still running, the trip search has answered. Idling the main looper
        // then runs its posted callbacks, so a second card would already be present if one were
        // added.
        shadowOf(Looper.getMainLooper()).idle();
        ViewGroup cards = (ViewGroup) sight.findViewById(R.id.reservation_container);
        // The one card is the sight's own ticket, because the empty trip search adds none.
        assertEquals(1, cards.getChildCount());
    }

    @Test
    public void aPlainPlaceListsPlacesAndPartnersNearbyAndNothingToBook() throws Exception {
        View pharmacy = panel(showOnMap(place("Pharmacie", 0)));
        waitUntil(() -> shows(pharmacy, "Partners nearby"));
        List<String> shown = texts(pharmacy);
        assertTrue(shown.contains("Places nearby"));
        assertTrue(shown.contains("Pharmacies"));
        assertFalse(shown.contains("Travel book"));
        assertFalse(shown.contains("Ticket"));
        assertFalse(shown.contains("Room booking"));
    }

    @Test
    public void pricesShowNineTenthsWithTheRestAsTheGift() throws Exception {
        // The currency is set before the panel opens, so the prices below are formatted in it.
        CommonApplication.currentCurrency = 2;
        // a ticket of 26 euros
        View sight = panel(showOnMap(place("Eiffel", 508)));
        waitUntil(() -> shows(sight, "Ticket"));
        // For 26: nine tenths is 23.4, shown as €23, and the gift is 26 - 23 = 3. The full price
        // still shows as €26.
        assertEquals("€23", ((TextView) sight.findViewById(R.id.hotel_price_bold)).getText().toString());
        assertEquals("Boobuz gift €3", ((TextView) sight.findViewById(R.id.textview_boobuz_gift)).getText().toString());
        assertTrue(shows(sight, "€26"));
        // a room of 966 euros a night (1051 before its discount), the gift included in it
        View hotel = panel(showOnMap(place("Ritz", 505)));
        waitUntil(() -> shows(hotel, "Standard double room"));
        // For the room the gift is inside the price: 966 stays the shown amount and the gift is a
        // tenth of it, 96.6, shown as 97. The discount is 85 / 1051, about 8.1%, shown as -8%.
        assertEquals("€966", ((TextView) hotel.findViewById(R.id.hotel_price_bold)).getText().toString());
        assertEquals("Included boobuz gift €97", ((TextView) hotel.findViewById(R.id.textview_boobuz_gift)).getText().toString());
        assertTrue(shows(hotel, "-8%"));
    }

    @Test
    public void datesPickedForAHotelSearchItsRoomsAgain() throws Exception {
        MapActivity map = showOnMap(place("Ritz", 505));
        View hotel = panel(map);
        waitUntil(() -> shows(hotel, "Standard double room"));
        // The count is taken before the pick, so only a request made after it counts.
        long searches = requests(ROOM_SEARCH);

        hotel.findViewById(com.dorlanor.R.id.layout_filter_date).performClick();
        Intent calendar = shadowOf(map).getNextStartedActivity();
        Calendar day = new GregorianCalendar(2030, Calendar.MAY, 10);
        List<Date> dates = Arrays.asList(day.getTime(), new GregorianCalendar(2030, Calendar.MAY, 12).getTime());
        // The calendar's result carries two dates. The panel shows them day-month-year and then
        // searches the rooms again.
        shadowOf(map).receiveResult(calendar, Activity.RESULT_OK, new Intent().putExtra("dates", new ArrayList<Date>(dates)));

        waitUntil(() -> shows(hotel, "10-05-2030") && shows(hotel, "12-05-2030") && requests(ROOM_SEARCH) > searches);
    }

    @Test
    public void guestsPickedForAHotelShowItsRoomsWithTheBookButton() throws Exception {
        MapActivity map = showOnMap(place("Ritz", 505));
        View hotel = panel(map);
        waitUntil(() -> shows(hotel, "Standard double room"));
        long searches = requests(ROOM_SEARCH);

        hotel.findViewById(com.dorlanor.R.id.layout_filter_people).performClick();
        Intent people = shadowOf(map).getNextStartedActivity();
        HotelPeopleSetBean room = new HotelPeopleSetBean();
        room.setAdultCount(3);
        // One room of three adults comes back as the guest list. The rooms are searched again, and
        // the book button shows once they are back.
        shadowOf(map).receiveResult(people, Activity.RESULT_OK, new Intent().putExtra("people", new ArrayList<HotelPeopleSetBean>(Arrays.asList(room))));

        waitUntil(() -> requests(ROOM_SEARCH) > searches && shows(hotel, "Standard double room"));
        assertEquals(View.VISIBLE, hotel.findViewById(R.id.reservation_btn).getVisibility());
    }

    @Test
    public void anOnlinePlaceWhoseDetailFailsStopsLoading() {
        long asked = requests("POST /es/poi/guidDetailByPOIId");
        InfoBarItem online = new InfoBarItem();
        // With isLoadOnLineInfo set, the panel asks the server for the place's detail by id, and
        // the request line below counts that call.
        online.isLoadOnLineInfo = true;
        online.m_nPoiId = 6101;
        online.m_strSimpleName = "Eiffel Tower";
        View panel = panel(showOnMap(online));
        // the server does not answer the place's detail
        waitUntil(() -> requests("POST /es/poi/guidDetailByPOIId") > asked);
        // Although the detail never arrives, the loading view must end up hidden.
        waitUntil(() -> panel.findViewById(R.id.loading_view).getVisibility() == View.GONE);
    }
}
