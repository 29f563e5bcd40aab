/*
 * Stands in for the offline place data of the native map engine (not here): the places, the
 * street with house numbers and the subway stations of stubs/data/engine/places.json, and the
 * beans the engine fills from them (search results, recommended places). Used by CTopWnd and
 * EngineNatives.
 */
package com.synoria;

import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchResultItem;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.utils.MathLib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;

final class EnginePlaces {

    /** Result kinds of a search result (SearchResultItem.m_eItemCategory). */
    static final int CATEGORY_PLACE = 1;
    static final int CATEGORY_DOWNLOAD_MAP = 101;
    /** The "more results" row of the places. */
    static final int CATEGORY_MORE_POI = 559;
    /** Result kinds of the lists of place types and brands to list nearby. */
    static final int CATEGORY_PLACE_TYPE = 4;
    static final int CATEGORY_BRAND = 10;
    /** Engine place types of a street, a house number, a crossing and a city. */
    static final int TYPE_ADDRESS = 801;
    static final int TYPE_CITY = 141;

    /** A place of the data file. */
    static final class Place {
        long id;
        String name;
        int origType;
        int type;
        int sponsor;
        int brand;
        double lat;
        double lon;
        MPoint point;
        int packageId;
        String address;
        int price;
        int unit;
        float rank;
        int reviews;
        /** The category of a trip (CommonConstant.TRIP_eTrip*). */
        int tripType;
        /** Stars of a hotel. */
        int stars;
        String bookingId;
        long photoId;
        long[] poiIds;

        Place(JSONObject json) {
            id = json.optLong("id");
            name = json.optString("name");
            origType = json.optInt("origType");
            type = json.optInt("type");
            sponsor = json.optInt("sponsor");
            brand = json.optInt("brand");
            lat = json.optDouble("lat", 0);
            lon = json.optDouble("lon", 0);
            point = MathLib.LatLon2Mercat(lat, lon);
            packageId = json.optInt("packageId");
            address = json.optString("address");
            price = json.optInt("price");
            unit = json.optInt("unit", -1);
            rank = (float) json.optDouble("rank", 0);
            reviews = json.optInt("reviews");
            tripType = json.optInt("tripType");
            stars = json.optInt("stars");
            bookingId = json.optString("bookingId");
            photoId = json.optLong("photoId");
            JSONArray ids = json.optJSONArray("poiIds");
            poiIds = new long[ids == null ? 0 : ids.length()];
            for (int i = 0; i < poiIds.length; i++) {
                poiIds[i] = ids.optLong(i);
            }
        }

        /** The booking id as the engine's beans carry it ("X&lt;id&gt;;E"), "" for none. */
        String taggedBookingId() {
            return bookingId.length() > 0 ? "X" + bookingId + ";E" : "";
        }
    }

    /** A street: its ends, the range of its house numbers and the streets crossing it. */
    static final class Street {
        long id;
        String name;
        int packageId;
        MPoint from;
        MPoint to;
        int firstNumber;
        int lastNumber;
        List<String> crossingNames = new ArrayList<String>();
        List<MPoint> crossingPoints = new ArrayList<MPoint>();

        Street(JSONObject json) {
            id = json.optLong("id");
            name = json.optString("name");
            packageId = json.optInt("packageId");
            from = point(json.optJSONObject("from"));
            to = point(json.optJSONObject("to"));
            JSONArray numbers = json.optJSONArray("houseNumbers");
            firstNumber = numbers == null ? 0 : numbers.optInt(0);
            lastNumber = numbers == null ? 0 : numbers.optInt(1);
            JSONArray crossings = json.optJSONArray("crossings");
            for (int i = 0; crossings != null && i < crossings.length(); i++) {
                crossingNames.add(crossings.optJSONObject(i).optString("name"));
                crossingPoints.add(point(crossings.optJSONObject(i)));
            }
        }

        /** Position of a house number: spread evenly from one end of the street to the other. */
        MPoint houseNumberPoint(int number) {
            float share = lastNumber == firstNumber ? 0 : (float) (number - firstNumber) / (lastNumber - firstNumber);
            return new MPoint(from.x + (to.x - from.x) * share, from.y + (to.y - from.y) * share);
        }

        MPoint middle() {
            return houseNumberPoint((firstNumber + lastNumber) / 2);
        }

        private static MPoint point(JSONObject json) {
            return json == null ? new MPoint(0, 0) : MathLib.LatLon2Mercat(json.optDouble("lat", 0), json.optDouble("lon", 0));
        }
    }

    /** A subway station of a city. */
    static final class Station {
        int cityId;
        String cityName;
        int id;
        String name;
        MPoint point;
    }

    /** The place types, brands and safety place types offered to list nearby. */
    private static List<SearchResultItem> placeTypes;
    private static List<SearchResultItem> brands;
    private static List<SearchResultItem> securityTypes;
    private static List<Place> places;
    private static List<Street> streets;
    private static List<Station> stations;

    private EnginePlaces() {
    }

    static synchronized List<Place> places() {
        if (places == null) {
            load();
        }
        return places;
    }

    static synchronized List<Street> streets() {
        if (streets == null) {
            load();
        }
        return streets;
    }

    static synchronized List<Station> stations() {
        if (stations == null) {
            load();
        }
        return stations;
    }

    private static void load() {
        JSONObject data = CTopWnd.readData("places.json");
        List<Place> placeList = new ArrayList<Place>();
        JSONArray array = data.optJSONArray("places");
        for (int i = 0; array != null && i < array.length(); i++) {
            placeList.add(new Place(array.optJSONObject(i)));
        }
        List<Street> streetList = new ArrayList<Street>();
        array = data.optJSONArray("streets");
        for (int i = 0; array != null && i < array.length(); i++) {
            streetList.add(new Street(array.optJSONObject(i)));
        }
        List<Station> stationList = new ArrayList<Station>();
        array = data.optJSONArray("subway");
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject city = array.optJSONObject(i);
            JSONArray cityStations = city.optJSONArray("stations");
            for (int j = 0; cityStations != null && j < cityStations.length(); j++) {
                Station station = new Station();
                station.cityId = city.optInt("cityId");
                station.cityName = city.optString("name");
                station.id = cityStations.optJSONObject(j).optInt("id");
                station.name = cityStations.optJSONObject(j).optString("name");
                station.point = MathLib.LatLon2Mercat(cityStations.optJSONObject(j).optDouble("lat", 0),
                        cityStations.optJSONObject(j).optDouble("lon", 0));
                stationList.add(station);
            }
        }
        placeTypes = typeItems(data.optJSONArray("placeTypes"), CATEGORY_PLACE_TYPE);
        brands = typeItems(data.optJSONArray("brands"), CATEGORY_BRAND);
        securityTypes = typeItems(data.optJSONArray("securityTypes"), CATEGORY_PLACE_TYPE);
        places = placeList;
        streets = streetList;
        stations = stationList;
    }

    static synchronized List<SearchResultItem> placeTypes() {
        if (placeTypes == null) {
            load();
        }
        return placeTypes;
    }

    static synchronized List<SearchResultItem> brands() {
        if (brands == null) {
            load();
        }
        return brands;
    }

    static synchronized List<SearchResultItem> securityTypes() {
        if (securityTypes == null) {
            load();
        }
        return securityTypes;
    }

    /** A list of types or brands as result rows: name, type (and brand), icon of the type. */
    private static List<SearchResultItem> typeItems(JSONArray array, int category) {
        List<SearchResultItem> items = new ArrayList<SearchResultItem>();
        for (int i = 0; array != null && i < array.length(); i++) {
            JSONObject json = array.optJSONObject(i);
            SearchResultItem item = new SearchResultItem();
            item.m_eItemCategory = category;
            item.m_strResultText = json.optString("name");
            item.m_strSimpleName = item.m_strResultText;
            item.m_OrigPoitype = json.optInt("type");
            item.m_poitype = item.m_OrigPoitype;
            item.m_brandtype = json.optInt("brand");
            item.m_strBeginImageName = item.m_OrigPoitype + ".png";
            items.add(item);
        }
        return items;
    }

    static Place place(long id) {
        for (Place place : places()) {
            if (place.id == id) {
                return place;
            }
        }
        return null;
    }

    /** Where keyword starts in name ignoring case, -1 when it is not in it or is empty. */
    static int match(String name, String keyword) {
        if (keyword == null || keyword.trim().length() == 0 || name == null) {
            return -1;
        }
        return name.toLowerCase(Locale.ENGLISH).indexOf(keyword.trim().toLowerCase(Locale.ENGLISH));
    }

    /** Straight distance in metres between two map points. */
    static double distance(MPoint a, MPoint b) {
        LatLngPoint p1 = MathLib.Mercat2LatLon(a);
        LatLngPoint p2 = MathLib.Mercat2LatLon(b);
        return MathLib.GetLatLonDistance(p1.dlat, p1.dlng, p2.dlat, p2.dlng);
    }

    /** The places sorted by their distance from the point, nearest first. */
    static List<Place> byDistance(List<Place> list, final MPoint from) {
        List<Place> sorted = new ArrayList<Place>(list);
        Collections.sort(sorted, new Comparator<Place>() {
            @Override
            public int compare(Place a, Place b) {
                return Double.compare(distance(a.point, from), distance(b.point, from));
            }
        });
        return sorted;
    }

    /** The distance as the result lists show it: "850 m", "1.3 km". */
    static String distanceText(double meters) {
        return meters < 1000 ? Math.round(meters) + " m" : String.format(Locale.US, "%.1f km", meters / 1000);
    }

    /** A place as a search result; keyword (may be null) gives the highlighted part of its name. */
    static SearchResultItem toResult(Place place, String keyword, MPoint from) {
        SearchResultItem item = new SearchResultItem();
        item.m_eItemCategory = CATEGORY_PLACE;
        item.m_strResultText = place.name;
        item.m_strSimpleName = place.name;
        item.m_arrHighLightPos = highlight(place.name, keyword);
        item.m_strDistance = distanceText(distance(place.point, from));
        item.m_fx = place.point.x;
        item.m_fy = place.point.y;
        item.m_poiId = place.id;
        item.m_poitype = place.origType;
        item.m_OrigPoitype = place.origType;
        item.m_poiRecommendedType = place.type;
        item.m_poiSponsorType = place.sponsor;
        item.m_brandtype = place.brand;
        item.m_nPackageId = place.packageId;
        item.m_strBeginImageName = place.origType + ".png";
        item.m_sBookingId = place.bookingId;
        item.m_nPrice = place.price;
        item.m_nUnit = place.unit;
        item.onLineAddress = place.address;
        return item;
    }

    /** A street as a search result that opens its house numbers. */
    static SearchResultItem toResult(Street street, String keyword, MPoint from) {
        SearchResultItem item = new SearchResultItem();
        MPoint middle = street.middle();
        item.m_eItemCategory = CATEGORY_PLACE;
        item.m_strResultText = street.name;
        item.m_strSimpleName = street.name;
        item.m_arrHighLightPos = highlight(street.name, keyword);
        item.m_strDistance = distanceText(distance(middle, from));
        item.m_fx = middle.x;
        item.m_fy = middle.y;
        item.m_poitype = TYPE_ADDRESS;
        item.m_OrigPoitype = TYPE_ADDRESS;
        item.m_nPackageId = street.packageId;
        item.m_strBeginImageName = TYPE_ADDRESS + ".png";
        item.m_bIsStreet = true;
        item.m_bContainHouseNumber = street.lastNumber > 0;
        item.m_bPureDigitHouseBlock = true;
        return item;
    }

    /** A point of a street (house number or crossing) as a search result. */
    static SearchResultItem toAddress(String name, MPoint point, int packageId, MPoint from) {
        SearchResultItem item = new SearchResultItem();
        item.m_eItemCategory = CATEGORY_PLACE;
        item.m_strResultText = name;
        item.m_strSimpleName = name;
        item.m_strDistance = distanceText(distance(point, from));
        item.m_fx = point.x;
        item.m_fy = point.y;
        item.m_poitype = TYPE_ADDRESS;
        item.m_OrigPoitype = TYPE_ADDRESS;
        item.m_nPackageId = packageId;
        item.m_strBeginImageName = TYPE_ADDRESS + ".png";
        return item;
    }

    /** A place as a recommended place. */
    static RecommendPOIBean toRecommend(Place place, MPoint from) {
        RecommendPOIBean bean = new RecommendPOIBean();
        bean.m_strTitle = place.name;
        bean.m_strSummary = place.address;
        bean.m_strAddress = place.address;
        bean.m_nPrice = place.price;
        bean.m_nUnit = place.unit;
        bean.m_fPtX = place.point.x;
        bean.m_fPtY = place.point.y;
        bean.m_lItemId = place.id;
        bean.m_poiType = place.origType;
        bean.m_OrigPoitype = place.origType;
        bean.m_poiRecommendedType = place.type;
        bean.m_poiSponsorType = place.sponsor;
        bean.m_fRank = place.rank;
        bean.m_nReviewNumber = place.reviews;
        bean.m_nStarCuisine = place.stars;
        bean.m_nPackageId = place.packageId;
        bean.m_sBookingId = place.taggedBookingId();
        bean.m_lPicId = place.photoId;
        bean.m_nPicId = (int) place.photoId;
        bean.m_sStaticName = place.name;
        bean.distanceStr = distanceText(distance(place.point, from));
        if (place.poiIds.length > 0) {
            StringBuilder ids = new StringBuilder();
            for (int i = 0; i < place.poiIds.length; i++) {
                ids.append(i > 0 ? "," : "").append(place.poiIds[i]);
            }
            bean.poiSequence = ids.toString();
        }
        return bean;
    }

    static RecommendPOIBean[] toRecommends(List<Place> list, MPoint from) {
        RecommendPOIBean[] beans = new RecommendPOIBean[list.size()];
        for (int i = 0; i < beans.length; i++) {
            beans[i] = toRecommend(list.get(i), from);
        }
        return beans;
    }

    private static int[] highlight(String name, String keyword) {
        int start = match(name, keyword);
        return start < 0 ? null : new int[]{start, start + keyword.trim().length() - 1};
    }
}
