/*
 * Declares static methods implemented in native code. They split merged POI types, map language
 * types, format online result names, look up country, admin and province ids at the map centre,
 * parse travel-book links from a zip file, and run searches. A call throws UnsatisfiedLinkError
 * unless a native library providing the method has been loaded.
 */
package com.common;

import com.common.jnibean.SearchResultItem;
import com.common.jnibean.TravelBookLinkBean;

import java.util.HashMap;

public class JniMethods {

    public static native int[] SplitMergedPoiType(final int MergedPoiType);

    public static native int GetOnlineLocalLangType(final int AsLangType);

    public static native java.util.HashMap<Integer, String> FormatOnlineResultNames(
            final java.util.HashMap<String, String> AoNames, final int AiDefaultLang, final int AiUserLangType);

    public static native int GetCountryIdByMapCenter();

    public static native int GetAdminIdByMapCenter();

    public static native int GetProvinceIdByMapCenter();

    public static native TravelBookLinkBean[] ParseTravelBookLinks(final String AsZipFileName,
            final long AlTipsSeq);

    public static native SearchResultItem[] Search(String nativeQuery,
                                                   boolean isDestination, boolean isNetworkSearching, int maxItems);
}
