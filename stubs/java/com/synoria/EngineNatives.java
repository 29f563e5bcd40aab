/*
 * Stands in for the native side of the map engine (not here) behind the native methods of
 * com.common.JniMethods and com.dorlanor.OnlineMapJniMethods: libenginestub (stubs/jni/enginestub.c)
 * hands each of those calls to the static method of the same name here. It answers from the
 * state and data of the CTopWnd stand-in, answers empty what it cannot compute, and records the
 * online map events that arrive.
 */
package com.synoria;

import com.common.jnibean.SearchResultItem;
import com.common.jnibean.TravelBookLinkBean;
import com.synoria.bean.MPoint;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class EngineNatives {

    /** Places a keyword search lists before its "more" row. */
    private static final int PLACES_SHOWN = 5;

    /** The grid of the last onNewGetDataFlow call. */
    public static volatile int lastGridX;
    public static volatile int lastGridY;
    public static volatile int lastGridZ;
    public static volatile int lastGridVersion;

    /** The landmark file of the last onLandMarkFileLoaded call (lastLandmarkPath null until then). */
    public static volatile int lastLandmarkVersion;
    public static volatile int lastLandmarkAdminId;
    public static volatile String lastLandmarkObjName;
    public static volatile String lastLandmarkPath;

    /** The engine's table of merged POI types is not here: each type stands for itself. */
    public static int[] SplitMergedPoiType(int mergedPoiType) {
        return new int[]{mergedPoiType};
    }

    /** The engine's language table is not here: the app's language type is passed on as is. */
    public static int GetOnlineLocalLangType(int langType) {
        return langType;
    }

    /**
     * Keys the online result names by language type: names whose key is a number are kept under
     * that number, others are left out.
     */
    public static HashMap<Integer, String> FormatOnlineResultNames(HashMap<String, String> names, int defaultLang,
            int userLangType) {
        HashMap<Integer, String> result = new HashMap<Integer, String>();
        if (names != null) {
            for (Map.Entry<String, String> entry : names.entrySet()) {
                if (entry.getKey() != null && entry.getKey().matches("\\d+")) {
                    result.put(Integer.valueOf(entry.getKey()), entry.getValue());
                }
            }
        }
        return result;
    }

    /** The country of the package at the map centre, 0 if none. */
    public static int GetCountryIdByMapCenter() {
        return CTopWnd.countryIdOf(CTopWnd.GetMapCenterPackageId());
    }

    /**
     * The stand-in's only area unit below the country is the city of a package: the city at the
     * map centre (the base map knows the areas without the city's package), 0 if none.
     */
    public static int GetAdminIdByMapCenter() {
        MPoint centre = CTopWnd.GetPosition();
        return CTopWnd.GetCityIdByPosition(centre.x, centre.y);
    }

    /** The city at the map centre, 0 if none (see GetAdminIdByMapCenter). */
    public static int GetProvinceIdByMapCenter() {
        return GetAdminIdByMapCenter();
    }

    /** Travel book archives are not read by the stand-in: no links. */
    public static TravelBookLinkBean[] ParseTravelBookLinks(String zipFileName, long tipsSeq) {
        return new TravelBookLinkBean[0];
    }

    /**
     * Keyword search in the downloaded map packages, as the search list shows it: the streets
     * whose name contains the query (they open their house numbers), then the places whose name
     * contains it, nearest the search centre first; with more than PLACES_SHOWN places, a "more"
     * row (559) counts them all; then a "download" row (101) per map package of that name not yet
     * downloaded. maxItems, when positive, caps the streets and places. None for an empty query.
     * CTopWnd keeps the results for the street look-ups.
     */
    public static SearchResultItem[] Search(String query, boolean isDestination, boolean isNetworkSearching,
            int maxItems) {
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        if (query != null && query.trim().length() > 0) {
            MPoint from = CTopWnd.searchCenter();
            for (EnginePlaces.Street street : EnginePlaces.streets()) {
                if (CTopWnd.isInstalled(street.packageId) && EnginePlaces.match(street.name, query) >= 0
                        && (maxItems <= 0 || found.size() < maxItems)) {
                    found.add(EnginePlaces.toResult(street, query, from));
                }
            }
            List<EnginePlaces.Place> places = new ArrayList<EnginePlaces.Place>();
            for (EnginePlaces.Place place : EnginePlaces.places()) {
                if (CTopWnd.isInstalled(place.packageId) && EnginePlaces.match(place.name, query) >= 0) {
                    places.add(place);
                }
            }
            int shown = 0;
            for (EnginePlaces.Place place : EnginePlaces.byDistance(places, from)) {
                if (shown < PLACES_SHOWN && (maxItems <= 0 || found.size() < maxItems)) {
                    found.add(EnginePlaces.toResult(place, query, from));
                    shown++;
                }
            }
            if (places.size() > shown) {
                SearchResultItem more = new SearchResultItem();
                more.m_eItemCategory = EnginePlaces.CATEGORY_MORE_POI;
                more.m_nViewMoreCount = places.size();
                found.add(more);
            }
            found.addAll(Arrays.asList(CTopWnd.SearchMoreMaps(query)));
        }
        SearchResultItem[] results = CTopWnd.indexed(found);
        CTopWnd.lastSearch = results;
        return results;
    }

    /** Records the online map grid that has arrived. */
    public static void onNewGetDataFlow(int x, int y, int z, int version) {
        lastGridX = x;
        lastGridY = y;
        lastGridZ = z;
        lastGridVersion = version;
    }

    /** Records the landmark file that has been loaded. */
    public static void onLandMarkFileLoaded(int version, int adminId, String objName, String unzipFilePath) {
        lastLandmarkVersion = version;
        lastLandmarkAdminId = adminId;
        lastLandmarkObjName = objName;
        lastLandmarkPath = unzipFilePath;
    }
}
