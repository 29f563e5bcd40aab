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
import com.synoria.utils.MathLib;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class EngineNatives {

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

    /** The stand-in's only area unit below the country is the package: the package at the map centre, 0 if none. */
    public static int GetAdminIdByMapCenter() {
        return CTopWnd.GetMapCenterPackageId();
    }

    /** The package at the map centre, 0 if none (see GetAdminIdByMapCenter). */
    public static int GetProvinceIdByMapCenter() {
        return CTopWnd.GetMapCenterPackageId();
    }

    /** Travel book archives are not read by the stand-in: no links. */
    public static TravelBookLinkBean[] ParseTravelBookLinks(String zipFileName, long tipsSeq) {
        return new TravelBookLinkBean[0];
    }

    /**
     * Places of the shipped list whose name contains the query (ignoring case), at most maxItems
     * of them when maxItems is positive; none for an empty query.
     */
    public static SearchResultItem[] Search(String query, boolean isDestination, boolean isNetworkSearching,
            int maxItems) {
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        if (query != null && query.trim().length() > 0) {
            String key = query.trim().toLowerCase(Locale.ENGLISH);
            JSONArray places = CTopWnd.readData("places.json").optJSONArray("places");
            for (int i = 0; places != null && i < places.length(); i++) {
                if (maxItems > 0 && found.size() >= maxItems) {
                    break;
                }
                JSONObject place = places.optJSONObject(i);
                String name = place.optString("name");
                if (name.toLowerCase(Locale.ENGLISH).contains(key)) {
                    MPoint point = MathLib.LatLon2Mercat(place.optDouble("lat", 0), place.optDouble("lon", 0));
                    SearchResultItem item = new SearchResultItem();
                    item.m_strResultText = name;
                    item.m_strSimpleName = name;
                    item.m_fx = point.x;
                    item.m_fy = point.y;
                    item.m_poiId = place.optLong("id");
                    item.m_poitype = place.optInt("type");
                    item.m_OrigPoitype = item.m_poitype;
                    item.m_nPackageId = place.optInt("packageId");
                    found.add(item);
                }
            }
        }
        return found.toArray(new SearchResultItem[found.size()]);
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
