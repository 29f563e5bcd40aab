/*
 * Part of the stand-in for the app's own servers (see StandInServer): the list endpoints of the
 * online-map server (ONLINEMAP_SERVICEURL) that the home, attractions, restaurants, tours, the
 * nearby places and the category search ask: the guides of hotels by their booking ids, the
 * places of guide types in an area by reviews or by rank, the places of engine types around a
 * point, the trips of categories in an area by rank, and the keyword search of the booking app. It answers from the place list the map engine stand-in ships, read and
 * turned into replies by SearchRoutes, so that the online and the offline lists hold the same
 * places.
 */
package com.synoria.standin;

import com.common.utils.CommonConstant;
import com.common.utils.POITYPE;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class ListRoutes implements Routes {

    private static final String BASE = "/es/";

    /** The search endpoints, whose place list and replies these lists share. */
    private final SearchRoutes places;

    public ListRoutes(SearchRoutes places) {
        this.places = places;
    }

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        Object obj;
        switch (Routes.postAction(method, path, BASE)) {
            case "poi/guideByHotelIds":
                obj = hotelGuides(StandInServer.field(StandInServer.readForm(exchange), "ids"));
                break;
            case "poi/sortByReview":
                obj = sorted(StandInServer.readForm(exchange), false);
                break;
            case "poi/sortByRank":
                obj = sorted(StandInServer.readForm(exchange), true);
                break;
            case "poi/poiAroundByType":
                obj = aroundByType(StandInServer.readForm(exchange));
                break;
            case "trip/sortByRankInCity":
                obj = Collections.singletonMap("Triplist", tripsByRank(StandInServer.readForm(exchange)));
                break;
            case "universalsearch/searchByKWBooking":
                obj = bookingSearch(StandInServer.readForm(exchange));
                break;
            default:
                return false;
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("obj", obj)));
        return true;
    }

    /** The hotels with these booking ids (comma-separated), their guides carrying the booking id as hotelId. */
    private Map<String, Object> hotelGuides(String ids) {
        List<String> wanted = Arrays.asList(ids.split(","));
        List<SearchRoutes.Place> found = new ArrayList<SearchRoutes.Place>();
        for (SearchRoutes.Place place : places.data.places) {
            if (place.bookingId != null && wanted.contains(place.bookingId)) {
                found.add(place);
            }
        }
        Map<String, Object> obj = places.placeList(found);
        for (Object guide : (List<?>) obj.get("guidelist")) {
            @SuppressWarnings("unchecked")
            Map<String, Object> map = (Map<String, Object>) guide;
            for (SearchRoutes.Place place : found) {
                if (map.get("linkPoiId").equals(place.id)) {
                    map.put("hotelId", Long.parseLong(place.bookingId));
                }
            }
        }
        return obj;
    }

    /**
     * The places of the guide types "type" (comma-separated) in the area adminId (any for 0), most
     * reviews or best rank first (last with boDesc false), one page.
     */
    private Map<String, Object> sorted(Map<String, String> form, final boolean byRank) throws StandInServer.BadRequest {
        List<String> types = Arrays.asList(StandInServer.field(form, "type").split(","));
        int adminId = StandInServer.toInt(StandInServer.field(form, "adminId"));
        final boolean descending = Boolean.parseBoolean(StandInServer.field(form, "boDesc"));
        List<SearchRoutes.Place> found = new ArrayList<SearchRoutes.Place>();
        for (SearchRoutes.Place place : places.data.places) {
            if (place.type != 0 && types.contains(String.valueOf(POITYPE.MatchTouristType2GuideType(place.type)))
                    && (adminId == 0 || place.packageId == adminId)) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<SearchRoutes.Place>() {
            @Override
            public int compare(SearchRoutes.Place a, SearchRoutes.Place b) {
                int order = byRank ? Float.compare(a.rank, b.rank) : Integer.compare(a.reviews, b.reviews);
                return descending ? -order : order;
            }
        });
        return places.placeList(SearchRoutes.page(found, form));
    }

    /** The places of the engine types "poiType" (comma-separated) within radius metres of lat/lng, nearest first, one page. */
    private Map<String, Object> aroundByType(Map<String, String> form) throws StandInServer.BadRequest {
        List<String> types = Arrays.asList(StandInServer.field(form, "poiType").split(","));
        final double[] from = {StandInServer.number(form, "lat"), StandInServer.number(form, "lng")};
        double radius = StandInServer.number(form, "radius");
        List<SearchRoutes.Place> found = new ArrayList<SearchRoutes.Place>();
        for (SearchRoutes.Place place : places.data.places) {
            if (types.contains(String.valueOf(place.origType)) && SearchRoutes.distance(place, from) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<SearchRoutes.Place>() {
            @Override
            public int compare(SearchRoutes.Place a, SearchRoutes.Place b) {
                return Double.compare(SearchRoutes.distance(a, from), SearchRoutes.distance(b, from));
            }
        });
        return places.placeList(SearchRoutes.page(found, form));
    }

    /** The trips of the categories "ltype" (comma-separated, any when absent) in the area adminId, best rank first, one page. */
    private List<Map<String, Object>> tripsByRank(Map<String, String> form) throws StandInServer.BadRequest {
        String ltype = form.get("ltype");
        List<String> types = ltype == null ? null : Arrays.asList(ltype.split(","));
        int adminId = StandInServer.toInt(StandInServer.field(form, "adminId"));
        List<SearchRoutes.Place> found = new ArrayList<SearchRoutes.Place>();
        for (SearchRoutes.Place place : places.data.places) {
            if (place.origType == SearchRoutes.TYPE_TRIP && CommonConstant.isViatorTripType(place.tripType)
                    && (types == null || types.contains(String.valueOf(place.tripType)))
                    && (adminId == 0 || place.packageId == adminId)) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<SearchRoutes.Place>() {
            @Override
            public int compare(SearchRoutes.Place a, SearchRoutes.Place b) {
                return Float.compare(b.rank, a.rank);
            }
        });
        List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();
        for (SearchRoutes.Place place : SearchRoutes.page(found, form)) {
            trips.add(places.tour(place));
        }
        return trips;
    }

    /** The keyword search of the booking app: up to "size" hotels, sights and trips whose name holds the keyword. */
    private Map<String, Object> bookingSearch(Map<String, String> form) throws StandInServer.BadRequest {
        String keyword = StandInServer.field(form, "keyword");
        int size = StandInServer.toInt(StandInServer.field(form, "size"));
        List<SearchRoutes.Place> hotels = new ArrayList<SearchRoutes.Place>();
        List<SearchRoutes.Place> sights = new ArrayList<SearchRoutes.Place>();
        List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();
        for (SearchRoutes.Place place : places.data.places) {
            if (!SearchRoutes.matches(place.name, keyword)) {
                continue;
            }
            if (POITYPE.IsRecom_HOTEL(place.type) && hotels.size() < size) {
                hotels.add(place);
            } else if (POITYPE.IsRecom_ATTRACTION(place.type) && sights.size() < size) {
                sights.add(place);
            } else if (place.origType == SearchRoutes.TYPE_TRIP && trips.size() < size) {
                trips.add(places.tour(place));
            }
        }
        Map<String, Object> hotelList = places.placeList(hotels);
        Map<String, Object> sightList = places.placeList(sights);
        Map<String, Object> obj = new LinkedHashMap<String, Object>();
        obj.put("lhotel", hotelList.get("poilist"));
        obj.put("lhotelguide", hotelList.get("guidelist"));
        obj.put("lVisit", sightList.get("poilist"));
        obj.put("lVguide", sightList.get("guidelist"));
        obj.put("ltrip", trips);
        return obj;
    }
}
