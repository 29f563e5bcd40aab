/*
 * Part of the stand-in for the app's own servers (see StandInServer): the search endpoints of the
 * online-map server (ONLINEMAP_SERVICEURL): the combined keyword search, the searches of one kind
 * (places, recommended places, addresses, areas, travel books, trips), the places and partners
 * around a point, and the house numbers and crossings of a street. It answers from the place list
 * the map engine stand-in ships (stubs/data/engine/places.json and packages.json), so that the
 * online and the offline search find the same places. Positions are Mercator metres, as the app
 * reads them.
 */
package com.synoria.standin;

import com.common.utils.POITYPE;
import com.sun.net.httpserver.HttpExchange;
import com.synoria.bean.MPoint;
import com.synoria.utils.MathLib;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class SearchRoutes implements Routes {

    private static final String BASE = "/es/";
    static final int TYPE_TRIP = 901;
    private static final int TYPE_TRAVEL_BOOK = 902;

    /** places.json and packages.json of the engine stand-in, as far as the server reads them. */
    static class Data {
        List<Place> places;
        List<Street> streets;
        List<City> packages;
    }

    static class Place {
        long id;
        String name;
        int origType;
        int type;
        int sponsor;
        double lat;
        double lon;
        int packageId;
        String address;
        float rank;
        int reviews;
        int tripType;
        int price;
        int unit;
        String bookingId;
        long photoId;
        long[] poiIds;
    }

    private static class Street {
        long id;
        String name;
        int packageId;
        Point from;
        Point to;
        int[] houseNumbers;
        List<Crossing> crossings;
    }

    private static class Point {
        double lat;
        double lon;
    }

    private static class Crossing extends Point {
        String name;
    }

    private static class City {
        int id;
        String name;
        double lat;
        double lon;
    }

    final Data data = read();

    private static Data read() {
        Data data = new Data();
        Data places = ServerData.read("/engine/places.json", Data.class);
        Data packages = ServerData.read("/engine/packages.json", Data.class);
        data.places = places.places;
        data.streets = places.streets;
        data.packages = packages.packages;
        return data;
    }

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        Object obj;
        switch (Routes.postAction(method, path, BASE)) {
            case "universalsearch/searchByKW":
                obj = universalSearch(StandInServer.readForm(exchange));
                break;
            case "poi/poiAPIByKWInCity":
                obj = placesByKeyword(StandInServer.readForm(exchange), null);
                break;
            case "poi/recommPOIByKWWithAdmin": {
                Map<String, String> form = StandInServer.readForm(exchange);
                obj = placesByKeyword(form, types(form.get("type")));
                break;
            }
            case "address/addressByKW":
                obj = Collections.singletonMap("laddress", streetsByKeyword(StandInServer.readForm(exchange)));
                break;
            case "admin/searchAdminAPIByKeywords":
                obj = Collections.singletonMap("adminlist", citiesByKeyword(StandInServer.readForm(exchange)));
                break;
            case "travelbook/travelBookBykeywords":
                obj = Collections.singletonMap("TBlist", toursByKeyword(StandInServer.readForm(exchange), TYPE_TRAVEL_BOOK));
                break;
            case "trip/tripBykeywords":
                obj = Collections.singletonMap("Triplist", toursByKeyword(StandInServer.readForm(exchange), TYPE_TRIP));
                break;
            case "poi/recommendedPOIAround":
                obj = around(StandInServer.readForm(exchange), "type", false);
                break;
            case "poi/sponsorPOIAround":
                obj = around(StandInServer.readForm(exchange), "poiType", true);
                break;
            case "address/houseNumBySegIds":
                obj = Collections.singletonMap("lHN", houseNumbers(StandInServer.field(StandInServer.readForm(exchange), "ids")));
                break;
            case "address/crossByRoadId":
                obj = Collections.singletonMap("lcross", crossings(StandInServer.readForm(exchange)));
                break;
            default:
                return false;
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("obj", obj)));
        return true;
    }

    /**
     * The combined search: for the keyword, up to "size" of each group (cities, addresses, travel
     * books, hotels, sights and shops, trips, other places) and the map packages of that name.
     */
    private Map<String, Object> universalSearch(Map<String, String> form) throws StandInServer.BadRequest {
        String keyword = StandInServer.field(form, "keyword");
        int size = StandInServer.toInt(StandInServer.field(form, "size"));
        List<Place> hotels = new ArrayList<Place>();
        List<Place> sights = new ArrayList<Place>();
        List<Place> others = new ArrayList<Place>();
        List<Map<String, Object>> travelBooks = new ArrayList<Map<String, Object>>();
        List<Map<String, Object>> trips = new ArrayList<Map<String, Object>>();
        for (Place place : data.places) {
            if (!matches(place.name, keyword)) {
                continue;
            }
            if (place.origType == TYPE_TRAVEL_BOOK) {
                travelBooks.add(tour(place));
            } else if (place.origType == TYPE_TRIP) {
                trips.add(tour(place));
            } else if (POITYPE.IsRecom_HOTEL(place.type)) {
                hotels.add(place);
            } else if (POITYPE.IsRecom_ATTRACTION(place.type) || POITYPE.IsRecom_SHOPPING(place.type)) {
                sights.add(place);
            } else {
                others.add(place);
            }
        }
        List<Map<String, Object>> packages = new ArrayList<Map<String, Object>>();
        for (City city : data.packages) {
            if (matches(city.name, keyword)) {
                packages.add(Collections.<String, Object>singletonMap("id", city.id));
            }
        }
        Map<String, Object> obj = new LinkedHashMap<String, Object>();
        obj.put("lpackage", packages);
        obj.put("ladmin", first(citiesByKeyword(form), size));
        obj.put("laddress", first(streetsByKeyword(form), size));
        obj.put("lTB", first(travelBooks, size));
        obj.put("lhotel", pois(first(hotels, size)));
        obj.put("lhotelguide", guides(first(hotels, size)));
        obj.put("lVES", pois(first(sights, size)));
        obj.put("lVESguide", guides(first(sights, size)));
        obj.put("ltrip", first(trips, size));
        obj.put("poilist", pois(first(others, size)));
        obj.put("guidelist", guides(first(others, size)));
        return obj;
    }

    /** The places whose name holds the keyword (of the given recommended types, any when null), one page. */
    private Map<String, Object> placesByKeyword(Map<String, String> form, List<Integer> types) throws StandInServer.BadRequest {
        String keyword = StandInServer.field(form, "keyword");
        List<Place> found = new ArrayList<Place>();
        for (Place place : data.places) {
            if (matches(place.name, keyword) && place.origType != TYPE_TRIP && place.origType != TYPE_TRAVEL_BOOK
                    && (types == null || types.contains(place.type))) {
                found.add(place);
            }
        }
        return placeList(page(found, form));
    }

    /**
     * The places around lat/lng within radius metres, nearest first, one page: recommended ones
     * (of "type" when given), or partners (sponsored or bookable) when partners is set.
     */
    private Map<String, Object> around(Map<String, String> form, String typeField, boolean partners) throws StandInServer.BadRequest {
        final double[] from = {StandInServer.number(form, "lat"), StandInServer.number(form, "lng")};
        double radius = StandInServer.number(form, "radius");
        List<Integer> types = types(form.get(typeField));
        List<Place> found = new ArrayList<Place>();
        for (Place place : data.places) {
            boolean kind = partners ? place.sponsor != 0 || (place.bookingId != null && place.bookingId.length() > 0)
                    : place.type != 0;
            if (kind && (types == null || types.contains(place.type) || types.contains(place.origType))
                    && distance(place, from) <= radius) {
                found.add(place);
            }
        }
        Collections.sort(found, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(a, from), distance(b, from));
            }
        });
        return placeList(page(found, form));
    }

    Map<String, Object> placeList(List<Place> places) {
        Map<String, Object> obj = new LinkedHashMap<String, Object>();
        obj.put("poilist", pois(places));
        obj.put("guidelist", guides(places));
        return obj;
    }

    /** The streets whose name holds the keyword, as addresses with house numbers (HNFlag 1, segIds the street). */
    private List<Map<String, Object>> streetsByKeyword(Map<String, String> form) throws StandInServer.BadRequest {
        String keyword = StandInServer.field(form, "keyword");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Street street : data.streets) {
            if (matches(street.name, keyword)) {
                Map<String, Object> address = address(street, null, midpoint(street));
                address.put("HNFlag", 1);
                address.put("segIds", new long[]{street.id});
                found.add(address);
            }
        }
        return found;
    }

    /** The cities (map packages) whose name holds the keyword, as areas. */
    private List<Map<String, Object>> citiesByKeyword(Map<String, String> form) throws StandInServer.BadRequest {
        String keyword = StandInServer.field(form, "keyword");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (City city : data.packages) {
            if (matches(city.name, keyword) && city.lat != 0) {
                MPoint point = MathLib.LatLon2Mercat(city.lat, city.lon);
                Map<String, Object> admin = new LinkedHashMap<String, Object>();
                admin.put("id", city.id);
                admin.put("name", city.name);
                admin.put("nameEN", city.name);
                admin.put("x", point.x);
                admin.put("y", point.y);
                found.add(admin);
            }
        }
        return found;
    }

    /** The trips or travel books (origType) whose name holds the keyword, one page. */
    private List<Map<String, Object>> toursByKeyword(Map<String, String> form, int origType) throws StandInServer.BadRequest {
        String keyword = StandInServer.field(form, "keyword");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Place place : data.places) {
            if (place.origType == origType && matches(place.name, keyword)) {
                found.add(tour(place));
            }
        }
        return page(found, form);
    }

    /** The house numbers of the streets of the comma-separated ids, in order. */
    private List<Map<String, Object>> houseNumbers(String ids) {
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (String id : ids.split(",")) {
            for (Street street : data.streets) {
                if (String.valueOf(street.id).equals(id.trim())) {
                    for (int number = street.houseNumbers[0]; number <= street.houseNumbers[1]; number++) {
                        found.add(address(street, String.valueOf(number), houseNumberPoint(street, number)));
                    }
                }
            }
        }
        return found;
    }

    /** The streets crossing the street roadId. */
    private List<Map<String, Object>> crossings(Map<String, String> form) throws StandInServer.BadRequest {
        String roadId = StandInServer.field(form, "roadId");
        List<Map<String, Object>> found = new ArrayList<Map<String, Object>>();
        for (Street street : data.streets) {
            if (!String.valueOf(street.id).equals(roadId)) {
                continue;
            }
            for (int i = 0; i < street.crossings.size(); i++) {
                Crossing crossing = street.crossings.get(i);
                MPoint point = MathLib.LatLon2Mercat(crossing.lat, crossing.lon);
                Map<String, Object> cross = new LinkedHashMap<String, Object>();
                cross.put("roadId1", street.id);
                cross.put("roadName1", street.name);
                cross.put("adminName1", cityName(street.packageId));
                cross.put("roadId2", street.id * 100 + i + 1);
                cross.put("roadName2", crossing.name);
                cross.put("adminName2", cityName(street.packageId));
                cross.put("x", point.x);
                cross.put("y", point.y);
                found.add(cross);
            }
        }
        return found;
    }

    /** A street, or one of its house numbers, as an address. */
    private Map<String, Object> address(Street street, String houseNumber, MPoint point) {
        Map<String, Object> address = new LinkedHashMap<String, Object>();
        address.put("id", street.id);
        address.put("name", street.name);
        address.put("nameEN", street.name);
        if (houseNumber != null) {
            address.put("HN", houseNumber);
        }
        address.put("adminId", street.packageId);
        address.put("adminName", cityName(street.packageId));
        address.put("x", point.x);
        address.put("y", point.y);
        return address;
    }

    private List<Map<String, Object>> pois(List<Place> places) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Place place : places) {
            MPoint point = MathLib.LatLon2Mercat(place.lat, place.lon);
            Map<String, Object> poi = new LinkedHashMap<String, Object>();
            poi.put("id", place.id);
            poi.put("name", place.name);
            poi.put("nameEN", place.name);
            poi.put("address", place.address);
            poi.put("addressEN", place.address);
            poi.put("adminId", place.packageId);
            poi.put("adminName", cityName(place.packageId));
            poi.put("type", place.type != 0 ? place.type : place.origType);
            poi.put("subType", place.sponsor);
            poi.put("recomType", place.type);
            poi.put("x", point.x);
            poi.put("y", point.y);
            list.add(poi);
        }
        return list;
    }

    /** The guide details of the places that have a photo. */
    private static List<Map<String, Object>> guides(List<Place> places) {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Place place : places) {
            if (place.photoId != 0) {
                Map<String, Object> guide = new LinkedHashMap<String, Object>();
                guide.put("linkPoiId", place.id);
                guide.put("mainPhoto", place.photoId);
                guide.put("photoPath", "poi/");
                guide.put("rank", place.rank);
                guide.put("reviewNumber", place.reviews);
                guide.put("summary", place.address);
                list.add(guide);
            }
        }
        return list;
    }

    /** A trip or travel book. */
    Map<String, Object> tour(Place place) {
        MPoint point = MathLib.LatLon2Mercat(place.lat, place.lon);
        Map<String, Object> tour = new LinkedHashMap<String, Object>();
        tour.put("id", place.id);
        tour.put("type", place.tripType != 0 ? place.tripType : place.origType);
        tour.put("adminId", place.packageId);
        tour.put("nameZH", place.name);
        tour.put("nameEN", place.name);
        tour.put("nameFR", place.name);
        tour.put("x", point.x);
        tour.put("y", point.y);
        tour.put("summary", place.address);
        tour.put("photoPath", "trip/");
        tour.put("rank", place.rank);
        tour.put("reviewNumber", place.reviews);
        tour.put("price", place.price);
        tour.put("currencyUnit", place.unit);
        StringBuilder sequence = new StringBuilder();
        for (int i = 0; place.poiIds != null && i < place.poiIds.length; i++) {
            sequence.append(i > 0 ? "," : "").append(place.poiIds[i]);
        }
        tour.put("poiSequence", sequence.toString());
        return tour;
    }

    private String cityName(int packageId) {
        for (City city : data.packages) {
            if (city.id == packageId) {
                return city.name;
            }
        }
        return "";
    }

    /** The recommended types of a comma-separated list; null for none given. */
    private static List<Integer> types(String text) {
        if (text == null || text.trim().isEmpty()) {
            return null;
        }
        List<Integer> types = new ArrayList<Integer>();
        for (String type : text.split(",")) {
            types.add(Integer.valueOf(type.trim()));
        }
        return types;
    }

    /** The items of the list from "start" on, at most "size" of them. */
    static <T> List<T> page(List<T> list, Map<String, String> form) throws StandInServer.BadRequest {
        int start = StandInServer.toInt(StandInServer.field(form, "start"));
        return StandInServer.slice(list, start, start + StandInServer.toInt(StandInServer.field(form, "size")));
    }

    private static <T> List<T> first(List<T> list, int size) {
        return StandInServer.slice(list, 0, size);
    }

    static boolean matches(String name, String keyword) {
        return keyword.trim().length() > 0 && name != null
                && name.toLowerCase(Locale.ENGLISH).contains(keyword.trim().toLowerCase(Locale.ENGLISH));
    }

    private static MPoint midpoint(Street street) {
        return houseNumberPoint(street, (street.houseNumbers[0] + street.houseNumbers[1]) / 2);
    }

    /** A house number's point: spread evenly from one end of the street to the other. */
    private static MPoint houseNumberPoint(Street street, int number) {
        MPoint from = MathLib.LatLon2Mercat(street.from.lat, street.from.lon);
        MPoint to = MathLib.LatLon2Mercat(street.to.lat, street.to.lon);
        int first = street.houseNumbers[0];
        int last = street.houseNumbers[1];
        double share = last == first ? 0 : (double) (number - first) / (last - first);
        return new MPoint((float) (from.x + (to.x - from.x) * share), (float) (from.y + (to.y - from.y) * share));
    }

    /** Distance in metres between a place and a lat/lng point. */
    static double distance(Place place, double[] latLng) {
        return MathLib.GetLatLonDistance(place.lat, place.lon, latLng[0], latLng[1]);
    }
}
