/*
 * Stands in for com.synoria.CTopWnd, the Java gateway of the native map engine (the engine library
 * is not here). It renders and routes nothing: it keeps the map state the app sets (centre, level,
 * angle, mode, flags, the device position, search centre, route points, preferences, the people
 * drawn by their position), answers package look-ups from the installed packages
 * (EXT/map/<id>/package.json) and from the package list it ships
 * (stubs/data/engine/packages.json), answers place look-ups (by keyword, by type near a point, by
 * id) from the place list it ships (stubs/data/engine/places.json, see EnginePlaces), answers
 * empty what it cannot compute (paths, guidance), and loads libenginestub (stubs/jni), which hands
 * the native methods of JniMethods and OnlineMapJniMethods to EngineNatives.
 */
package com.synoria;

import android.app.Activity;
import android.content.Intent;

import com.common.CommonApplication;
import com.common.jnibean.RecommendPOIBean;
import com.common.jnibean.SearchCenterAndCity;
import com.common.jnibean.SearchResultItem;
import com.synoria.bean.CommUseAddrBean;
import com.synoria.bean.GuidanceInfoBean;
import com.synoria.bean.NewTripBean;
import com.synoria.bean.POIDetailBookInfoBean;
import com.synoria.bean.POIDetailInfoBean;
import com.synoria.bean.StaticPOIInfo;
import com.synoria.bean.SubwayCityItemBean;
import com.synoria.bean.SubwayStationItemBean;
import com.synoria.bean.TripPoiInfoBean;
import com.synoria.jnibean.AdminInfo;
import com.synoria.jnibean.PoiIdPosBean;
import com.synoria.jnibean.PoiPriceBean;
import com.synoria.jnibean.ReviewRankInfo;
import com.synoria.jnibean.TravelBookDetailBean;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.MapPackageInfoBean;
import com.synoria.map.BookingMainActivity;
import com.synoria.utils.MathLib;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.function.Predicate;

public class CTopWnd {

    static {
        System.loadLibrary("enginestub");
    }

    /** Id of the base package: it covers the world, not a city, so it has no centre to match. */
    private static final int BASE_PACKAGE_ID = 9999;
    /** Distance in metres from a package centre within which a point belongs to that package. */
    private static final double PACKAGE_RADIUS = 50000;
    /** The price of the full version, as JavaPrepareBuy offers it. */
    private static final String FULL_VERSION_PRICE = "US$ 9.99";

    /** Map position (Mercator) last set with SetPosition; null until then. */
    public static volatile MPoint position;
    /** The device position (Mercator) of the last fix (SetCarPosition); null until then. */
    public static volatile MPoint carPosition;
    public static volatile float level;
    public static volatile float angle;
    public static volatile int mode;
    /** How the map follows the position: 1 (following the car) until the app sets another. */
    public static volatile int posStyle = 1;
    /** Engine preferences by key, as set with setPrefValue. */
    public static final Map<Integer, Integer> prefs = new HashMap<Integer, Integer>();
    public static volatile int screenWidth;
    public static volatile int screenHeight;
    public static volatile int realDpi;

    /** Installed packages by id, in the order they were added; null until first used. */
    private static Map<Integer, PackageEntry> installed;
    /** The map folder the installed packages were read from. */
    private static String installedFrom;
    /** The package list the stand-in ships; null until first used. */
    private static List<PackageEntry> knownPackages;

    /** A map package: id, country, name, covered cities and centre. */
    private static class PackageEntry {
        int id;
        int countryId;
        String name;
        String cityList;
        double lat;
        double lon;

        PackageEntry(JSONObject json) {
            id = json.optInt("id");
            countryId = json.optInt("countryId");
            name = json.optString("name");
            cityList = json.optString("cityList");
            lat = json.optDouble("lat", 0);
            lon = json.optDouble("lon", 0);
        }
    }

    public CTopWnd() {
    }

    /** Keeps the screen size in pixels. */
    public void SetScreenSize(int w, int h) {
        screenWidth = w;
        screenHeight = h;
    }

    /** Keeps the screen's real DPI. */
    public void SetRealDPI(int dpi) {
        realDpi = dpi;
    }

    /**
     * Opens the home screen (action MAIN), with realIntent over it when given, and closes the
     * splash screen.
     */
    public void initNavSystem(Activity splash, Intent realIntent, boolean isSetJumpClass) {
        com.synoria.utils.Constant.bInitNavSystem = true;
        Intent intent = new Intent(splash, BookingMainActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        if (realIntent != null) {
            splash.startActivities(new Intent[]{intent, realIntent});
        } else {
            splash.startActivity(intent);
        }
        splash.finish();
    }

    /** Days left until this build expires: the stand-in build expires today. */
    public static int GetExpireDays() {
        return 0;
    }

    /** Sets an engine preference; the flag the engine takes with it has no use in the stand-in. */
    public static void setPrefValue(int key, int value, boolean flag) {
        synchronized (prefs) {
            prefs.put(key, value);
        }
    }

    /** Moves the map to a point (Mercator). */
    public static void SetPosition(float x, float y) {
        position = new MPoint(x, y);
    }

    /** Sets the zoom level. */
    public static void SetLevel(float newLevel) {
        level = newLevel;
    }

    /** Sets the map rotation. */
    public static void SetAngle(float newAngle) {
        angle = newAngle;
    }

    /** Sets the view mode (0 2D, 1 3D). */
    public static void SetMode(int newMode) {
        mode = newMode;
    }

    /** Sets how the map follows the position. */
    public static void SetPosStyle(int style) {
        posStyle = style;
    }

    /** The city whose subway network is enabled (nCityId of SubwayCityItemBean); 0 for none. */
    public static volatile int subwayCityId;

    /** Enables the subway network of the city cityId (from GetSubwayCities). */
    public static void EnableSubwayByCityId(int cityId) {
        subwayCityId = cityId;
    }

    /**
     * Adds the package installed in EXT/map/&lt;id&gt;/ (read from its package.json) or, when
     * bAdd is false, forgets it.
     */
    public static synchronized void AddRemovePackage(int id, boolean bAdd) {
        Map<Integer, PackageEntry> packages = installedPackages();
        if (!bAdd) {
            packages.remove(id);
            return;
        }
        File mapDir = mapFolder();
        PackageEntry entry = mapDir == null ? null : readPackage(mapDir, String.valueOf(id));
        if (entry != null) {
            packages.put(id, entry);
        }
    }

    /**
     * Centre of a package (Mercator): an installed one, else one of the shipped list; (0,0) when
     * the id is unknown.
     */
    public static synchronized MPoint GetPackageCenterPt(int id) {
        PackageEntry entry = installedPackages().get(id);
        if (entry == null) {
            for (PackageEntry known : knownPackages()) {
                if (known.id == id) {
                    entry = known;
                    break;
                }
            }
        }
        return entry == null ? new MPoint(0, 0) : MathLib.LatLon2Mercat(entry.lat, entry.lon);
    }

    /**
     * Id of the installed package whose centre is nearest to the point (Mercator), if within
     * PACKAGE_RADIUS of it; 0 otherwise.
     */
    public static synchronized int GetPackageIdByPt(float x, float y) {
        PackageEntry entry = nearestPackage(installedPackages().values(), new MPoint(x, y));
        return entry == null ? 0 : entry.id;
    }

    /**
     * The package (not the base package) whose centre is nearest the point (Mercator), if within
     * PACKAGE_RADIUS of it; null otherwise.
     */
    private static PackageEntry nearestPackage(Iterable<PackageEntry> entries, MPoint point) {
        LatLngPoint latLng = MathLib.Mercat2LatLon(point);
        PackageEntry found = null;
        double nearest = PACKAGE_RADIUS;
        for (PackageEntry entry : entries) {
            if (entry.id == BASE_PACKAGE_ID) {
                continue;
            }
            double distance = MathLib.GetLatLonDistance(latLng.dlat, latLng.dlng, entry.lat, entry.lon);
            if (distance <= nearest) {
                nearest = distance;
                found = entry;
            }
        }
        return found;
    }

    /** Id of the installed package at the map centre. */
    public static int GetMapCenterPackageId() {
        MPoint center = GetPosition();
        return GetPackageIdByPt(center.x, center.y);
    }

    /**
     * Takes a fix of the device position (Mercator), as the location service hands it on; the map
     * follows it under position style 1.
     */
    public static void SetCarPosition(float x, float y) {
        carPosition = new MPoint(x, y);
        if (posStyle == 1) {
            position = carPosition;
        }
    }

    /**
     * The last fix, else the map position last set, else the centre of the first installed city
     * package, else (0,0).
     */
    public static synchronized MPoint GetCarPosition() {
        MPoint current = carPosition != null ? carPosition : position;
        if (current != null) {
            return new MPoint(current.x, current.y);
        }
        for (PackageEntry entry : installedPackages().values()) {
            if (entry.id != BASE_PACKAGE_ID) {
                return MathLib.LatLon2Mercat(entry.lat, entry.lon);
            }
        }
        return new MPoint(0, 0);
    }

    /**
     * Packages of the shipped list whose name contains the keyword (ignoring case); none for an
     * empty keyword.
     */
    public static synchronized MapPackageInfoBean[] SearchPackageByKeyword(String keyword) {
        List<MapPackageInfoBean> found = new ArrayList<MapPackageInfoBean>();
        if (keyword != null && keyword.trim().length() > 0) {
            String key = keyword.trim().toLowerCase(Locale.ENGLISH);
            for (PackageEntry entry : knownPackages()) {
                if (entry.name.toLowerCase(Locale.ENGLISH).contains(key)) {
                    MapPackageInfoBean bean = new MapPackageInfoBean();
                    bean.m_nPackageId = entry.id;
                    bean.m_packageName = entry.name;
                    bean.m_cityList = entry.cityList;
                    bean.isDownloaded = installedPackages().containsKey(entry.id);
                    found.add(bean);
                }
            }
        }
        return found.toArray(new MapPackageInfoBean[found.size()]);
    }

    /** Reads a data file of the stand-in (stubs/data/engine/&lt;name&gt;) from the class path. */
    static JSONObject readData(String name) {
        try (InputStream in = CTopWnd.class.getResourceAsStream("/engine/" + name)) {
            if (in == null) {
                throw new IllegalStateException("engine data file missing: " + name);
            }
            return new JSONObject(readText(in));
        } catch (IOException | JSONException e) {
            throw new IllegalStateException("engine data file unreadable: " + name, e);
        }
    }

    /** The installed packages, loaded from EXT/map/&lt;id&gt;/package.json on first use. */
    private static Map<Integer, PackageEntry> installedPackages() {
        File mapDir = mapFolder();
        if (installed == null || !String.valueOf(mapDir).equals(installedFrom)) {
            installed = new LinkedHashMap<Integer, PackageEntry>();
            installedFrom = String.valueOf(mapDir);
            File[] folders = mapDir == null ? null : mapDir.listFiles();
            if (folders != null) {
                for (File folder : folders) {
                    PackageEntry entry = readPackage(mapDir, folder.getName());
                    if (entry != null) {
                        installed.put(entry.id, entry);
                    }
                }
            }
        }
        return installed;
    }

    /** The country of a package of the shipped list, 0 when it has none or is not listed. */
    static int countryIdOf(int packageId) {
        for (PackageEntry entry : knownPackages()) {
            if (entry.id == packageId) {
                return entry.countryId;
            }
        }
        return 0;
    }

    private static List<PackageEntry> knownPackages() {
        if (knownPackages == null) {
            List<PackageEntry> list = new ArrayList<PackageEntry>();
            JSONArray array = readData("packages.json").optJSONArray("packages");
            for (int i = 0; array != null && i < array.length(); i++) {
                list.add(new PackageEntry(array.optJSONObject(i)));
            }
            knownPackages = list;
        }
        return knownPackages;
    }

    /** EXT/map, or null when external storage is not available. */
    private static File mapFolder() {
        File ext = CommonApplication.mContext.getExternalFilesDir(null);
        return ext == null ? null : new File(ext, "map");
    }

    /**
     * The package installed in mapDir/&lt;folder&gt;/, read from its package.json and known by the
     * folder's id; null when the folder is not a package id or its package.json is missing or
     * unreadable.
     */
    private static PackageEntry readPackage(File mapDir, String folder) {
        File file = new File(new File(mapDir, folder), "package.json");
        if (!folder.matches("\\d+") || !file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            PackageEntry entry = new PackageEntry(new JSONObject(readText(in)));
            entry.id = Integer.parseInt(folder);
            return entry;
        } catch (IOException | JSONException | NumberFormatException e) {
            return null;
        }
    }

    private static String readText(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) > 0) {
            out.write(buffer, 0, n);
        }
        return out.toString("UTF-8");
    }

    // ---- Map view state the app sets and reads (nothing is drawn) ----

    /** Engine preference key of "name places in their local language" (1 on, 0 off). */
    private static final int PREF_LOCAL_NAME = 4;
    /** Search radius of the nearby look-ups, in kilometres, and their page size. */
    private static final float NEARBY_MAX_RANGE_KM = 50;
    private static final int NEARBY_PAGE_SIZE = 10;
    /** Radius in metres within which a place or street names an address. */
    private static final double ADDRESS_RADIUS = 500;
    /** Screen distance in pixels within which a tap selects a place. */
    private static final float CLICK_RADIUS_PX = 30;
    /** Route point kinds of ProcessClickForRoutePlan: 0 departure, 1 destination, others a waypoint. */
    private static final int ROUTE_DEPARTURE = 0;
    private static final int ROUTE_DESTINATION = 1;
    private static final int TYPE_USER = 171;
    private static final int TYPE_TRIP = 901;
    private static final int TYPE_TRAVEL_BOOK = 902;

    public static volatile float centerRatioX = 0.5f;
    public static volatile float centerRatioY = 0.5f;
    /** Flags by slot: their position, and the slots that are shown. */
    public static final Map<Integer, MPoint> flags = new HashMap<Integer, MPoint>();
    public static final java.util.Set<Integer> validFlags = new java.util.HashSet<Integer>();
    public static volatile int searchedPoiId = -1;
    public static volatile int publicRouteIndex = -1;
    /** The places marked with prices by the last ShowMultiPOIonMap. */
    public static volatile PoiIdPosBean[] shownPois = new PoiIdPosBean[0];
    /** Search centre and current area (Mercator); null until set. */
    public static volatile MPoint searchCenter;
    public static volatile MPoint curAdmin;
    /** Route points in order: the departure first (when set), the destination last (when set). */
    public static final List<MPoint> routePoints = new ArrayList<MPoint>();
    private static volatile boolean departureSet;
    private static volatile boolean destinationSet;
    /** The last tap (Mercator) and the place it selected (0 for none). */
    public static volatile MPoint lastClickPoint;
    public static volatile long clickedPoiId;
    /** Likes (true) and dislikes (false) sent, by place id. */
    public static final Map<Long, Boolean> likes = new HashMap<Long, Boolean>();
    /** The last text given to speak. */
    public static volatile String spokenText;

    /** Results of the last keyword search and of the last "more results" search. */
    static volatile SearchResultItem[] lastSearch = new SearchResultItem[0];
    private static volatile SearchResultItem[] lastMoreSearch = new SearchResultItem[0];
    /** The street whose house numbers were last asked for (InputHouseNum reads it). */
    private static volatile EnginePlaces.Street houseNumberStreet;
    private static volatile float lastNearbyRange;

    /** Commits the view settings; the stand-in applies each one at once. */
    public static void Apply() {
    }

    /** Redraws the map view; the stand-in draws nothing. */
    public void JavaUpdate(int flag) {
    }

    public static float GetAngle() {
        return angle;
    }

    public static float GetLevel() {
        return level;
    }

    public static int GetMode() {
        return mode;
    }

    public static int GetPosStyle() {
        return posStyle;
    }

    /** The map centre (Mercator): the position last set, else the car position. */
    public static MPoint GetPosition() {
        MPoint current = position;
        return current != null ? new MPoint(current.x, current.y) : GetCarPosition();
    }

    /**
     * Mercator metres per screen pixel at the current zoom level: 1 at level 4, doubling with each
     * level.
     */
    public static float GetMetersPerPixel() {
        return (float) Math.pow(2, level - 4);
    }

    public static void SetCenterRatio(float x, float y) {
        centerRatioX = x;
        centerRatioY = y;
    }

    public static void SetFlagPosition(int slot, float x, float y) {
        synchronized (flags) {
            flags.put(slot, new MPoint(x, y));
        }
    }

    public static void SetFlagValid(int slot, boolean valid) {
        synchronized (flags) {
            if (valid) {
                validFlags.add(slot);
            } else {
                validFlags.remove(slot);
            }
        }
    }

    public static void RemoveAllFlags() {
        synchronized (flags) {
            flags.clear();
            validFlags.clear();
        }
    }

    public static void SetSearchedPoiId(int poiId) {
        searchedPoiId = poiId;
    }

    public static void SetPublicRouteByIndex(int index) {
        publicRouteIndex = index;
    }

    /** Marks the places on the map with their price labels. */
    public static void ShowMultiPOIonMap(PoiIdPosBean[] pois, boolean sort, boolean fit) {
        shownPois = pois == null ? new PoiIdPosBean[0] : pois;
    }

    /**
     * A tap on the map at screen pixel x, y: keeps the map point tapped and selects the nearest
     * place within CLICK_RADIUS_PX of it (clickedPoiId, 0 when none).
     */
    public static void OnClick(int x, int y) {
        MPoint centre = GetPosition();
        float scale = GetMetersPerPixel();
        float dx = (x - screenWidth * centerRatioX) * scale;
        float dy = (screenHeight * centerRatioY - y) * scale;
        double cos = Math.cos(angle);
        double sin = Math.sin(angle);
        MPoint tapped = new MPoint(centre.x + (float) (dx * cos - dy * sin), centre.y + (float) (dx * sin + dy * cos));
        lastClickPoint = tapped;
        long selected = 0;
        double nearest = CLICK_RADIUS_PX * scale;
        for (EnginePlaces.Place place : EnginePlaces.places()) {
            double distance = Math.hypot(place.point.x - tapped.x, place.point.y - tapped.y);
            if (distance <= nearest) {
                nearest = distance;
                selected = place.id;
            }
        }
        clickedPoiId = selected;
    }

    // ---- People drawn by their position (PositionLogic): kept, not drawn ----

    /** The users whose picture is on the map, in the order given. */
    public static final List<Long> friendPictures = new ArrayList<Long>();
    /** The order whose taxi is on the map and its driver; 0 for none. */
    public static volatile int taxiOrderId;
    public static volatile int taxiDriverId;
    /**
     * The positions (Mercator) shared in a chat's live location share, by user id (no call of the
     * app adds them).
     */
    public static final Map<Long, MPoint> chatPositions = new HashMap<Long, MPoint>();
    /** Which of the user's avatars marks the user (0 the default one). */
    public static volatile int boobuzAvatar;

    /** Puts the pictures of these users on the map in place of those shown before. */
    public static synchronized void ShowFriendPictures(long[] userIds) {
        friendPictures.clear();
        for (long userId : userIds) {
            friendPictures.add(userId);
        }
    }

    /** Shows the taxi of this order (driver driverId) alone among taxis. */
    public static synchronized void ShowSingleTaxi(int orderId, int driverId) {
        taxiOrderId = orderId;
        taxiDriverId = driverId;
    }

    public static synchronized void RemoveChatPositions() {
        chatPositions.clear();
    }

    /** Takes every person off the map: pictures, the taxi and chat positions. */
    public static synchronized void RemoveAllPeople() {
        friendPictures.clear();
        ShowSingleTaxi(0, 0);
        RemoveChatPositions();
    }

    public static void SetBoobuzAvatar(int avatar) {
        boobuzAvatar = avatar;
    }

    // ---- What the engine draws or guides by: the stand-in draws and guides nothing ----

    public static void SetCompassMode(int newMode) {
    }

    public static void SetPoiShowType(int type) {
    }

    public static void SetRecalculateAllowed(boolean allowed) {
    }

    public static void SetNaviMode(int newMode) {
    }

    public static void SetNaviModeAndIcon(int newMode) {
    }

    public static void SetCarType(int type) {
    }

    public static void OnMapViewStyleChanged(int style) {
    }

    public static void ShowRoadViewByIndex(int index) {
    }

    /** Shows a trip's places (ids in visiting order) on the map. */
    public static void ShowTripOnMap(long[] poiIds) {
    }

    public static void ExitNaviSimu(boolean exit) {
    }

    public static void OnNaviSimu(boolean start, boolean simulate) {
    }

    public static void ShowNavigationPath() {
    }

    // ---- Navigation and routes: points are kept, nothing is computed ----

    /** Sets a route point: kind 0 the departure, 1 the destination, any other a waypoint. */
    public static void ProcessClickForRoutePlan(int kind, float x, float y, long poiId) {
        MPoint point = new MPoint(x, y);
        synchronized (routePoints) {
            if (kind == ROUTE_DEPARTURE) {
                if (departureSet) {
                    routePoints.set(0, point);
                } else {
                    routePoints.add(0, point);
                    departureSet = true;
                }
            } else if (kind == ROUTE_DESTINATION) {
                if (destinationSet) {
                    routePoints.set(routePoints.size() - 1, point);
                } else {
                    routePoints.add(point);
                    destinationSet = true;
                }
            } else {
                routePoints.add(destinationSet ? routePoints.size() - 1 : routePoints.size(), point);
            }
        }
    }

    /** Routes to x, y: it becomes the destination; no path is computed. */
    public static void CalculatePath(float x, float y, long poiId, int routeMode) {
        ProcessClickForRoutePlan(ROUTE_DESTINATION, x, y, poiId);
    }

    public static boolean IsDepartureSet() {
        return departureSet;
    }

    public static void deleteWaypoint(int index) {
        synchronized (routePoints) {
            if (index >= 0 && index < routePoints.size()) {
                routePoints.remove(index);
                if (index == 0 && departureSet) {
                    departureSet = false;
                } else if (index == routePoints.size() && destinationSet) {
                    destinationSet = false;
                }
            }
        }
    }

    public static void swapWaypoint(int a, int b) {
        synchronized (routePoints) {
            if (a >= 0 && b >= 0 && a < routePoints.size() && b < routePoints.size()) {
                Collections.swap(routePoints, a, b);
            }
        }
    }

    public static void ClearRoutePlanPath() {
        synchronized (routePoints) {
            routePoints.clear();
            departureSet = false;
            destinationSet = false;
        }
    }

    /** No route is driven: the distance and time left have no value. */
    public static GuidanceInfoBean GetGuidanceInfo() {
        return new GuidanceInfoBean();
    }

    /** No path is computed: 0 metres. */
    public static int GetPathDistance() {
        return 0;
    }

    /** No path is computed: 0 seconds. */
    public static int GetPathTime() {
        return 0;
    }

    // ---- Subway ----

    public static void DisableSubway() {
        subwayCityId = 0;
    }

    /** A subway station picked in the subway route: it becomes a route point of its kind. */
    public static void ProcessSubwayClickForRoutePlan(int kind, int stationId) {
        for (EnginePlaces.Station station : EnginePlaces.stations()) {
            if (station.id == stationId) {
                ProcessClickForRoutePlan(kind, station.point.x, station.point.y, stationId);
                return;
            }
        }
    }

    /** The cities with a subway. */
    public static SubwayCityItemBean[] GetSubwayCities() {
        List<SubwayCityItemBean> cities = new ArrayList<SubwayCityItemBean>();
        for (EnginePlaces.Station station : EnginePlaces.stations()) {
            boolean known = false;
            for (SubwayCityItemBean city : cities) {
                known |= city.nCityId == station.cityId;
            }
            if (!known) {
                SubwayCityItemBean city = new SubwayCityItemBean();
                city.nCityId = station.cityId;
                city.strCityName = station.cityName;
                cities.add(city);
            }
        }
        return cities.toArray(new SubwayCityItemBean[cities.size()]);
    }

    /** The stations of the subway city enabled (else of the city at the map centre). */
    public static SubwayStationItemBean[] GetSubwayStations() {
        return stations(null);
    }

    /** The stations of the subway city whose name contains the key (ignoring case). */
    public static SubwayStationItemBean[] SearchSubwayStation(String key) {
        return stations(key == null ? "" : key);
    }

    private static SubwayStationItemBean[] stations(String key) {
        MPoint centre = GetPosition();
        int cityId = subwayCityId != 0 ? subwayCityId : GetCityIdByPosition(centre.x, centre.y);
        List<SubwayStationItemBean> list = new ArrayList<SubwayStationItemBean>();
        for (EnginePlaces.Station station : EnginePlaces.stations()) {
            if (station.cityId == cityId && (key == null || EnginePlaces.match(station.name, key) >= 0 || key.length() == 0)) {
                SubwayStationItemBean bean = new SubwayStationItemBean();
                bean.m_nId = station.id;
                bean.strName = station.name;
                list.add(bean);
            }
        }
        return list.toArray(new SubwayStationItemBean[list.size()]);
    }

    // ---- Search centre, areas and addresses ----

    public static void SetSearchCenter(float x, float y) {
        searchCenter = new MPoint(x, y);
    }

    public static void SetCurAdmin(float x, float y) {
        curAdmin = new MPoint(x, y);
    }

    static MPoint searchCenter() {
        MPoint centre = searchCenter;
        return centre != null ? centre : GetPosition();
    }

    /** The city (map package of the shipped list) whose centre is nearest the point within PACKAGE_RADIUS; 0 for none. */
    public static int GetCityIdByPosition(float x, float y) {
        PackageEntry city = cityAt(new MPoint(x, y));
        return city == null ? 0 : city.id;
    }

    private static synchronized PackageEntry cityAt(MPoint point) {
        return nearestPackage(knownPackages(), point);
    }

    /** The name of the city at the search centre, "" outside the known cities. */
    public static String GetSearchCenterName() {
        PackageEntry city = cityAt(searchCenter());
        return city == null ? "" : city.name;
    }

    public static SearchCenterAndCity GetSearchCenterAndCity() {
        SearchCenterAndCity result = new SearchCenterAndCity();
        result.searchcentername = GetSearchCenterName();
        result.cityname = result.searchcentername;
        return result;
    }

    /** The areas at the current area point: the city, when the point lies in a known one. */
    public static AdminInfo[] GetAdminLevels() {
        MPoint point = curAdmin != null ? curAdmin : GetPosition();
        PackageEntry city = cityAt(point);
        if (city == null) {
            return new AdminInfo[0];
        }
        AdminInfo info = new AdminInfo();
        info.m_nAdminId = city.id;
        info.m_sAdminName = city.name;
        return new AdminInfo[]{info};
    }

    /** The local-name switch makes sense inside a known city, whose places have local names. */
    public static boolean IsShowLocalAddressBtn() {
        return cityAt(searchCenter()) != null;
    }

    /**
     * The name language of online searches (CommonConstant.NAME_*): local names when the local-name
     * preference is on, else Chinese for the Chinese app, English otherwise.
     */
    public static int GetOnlineSearchLangType() {
        Integer localName;
        synchronized (prefs) {
            localName = prefs.get(PREF_LOCAL_NAME);
        }
        if (localName != null && localName == 1) {
            return com.common.utils.CommonConstant.NAME_LOCAL;
        }
        return CommonApplication.currentLanguage == 0 ? com.common.utils.CommonConstant.NAME_ZH
                : com.common.utils.CommonConstant.NAME_EN;
    }

    /** The server id of an online place (its id without the online flag); 0 for an offline place. */
    public static long GetOnLinePoiId(long poiId) {
        return com.synoria.utils.Constant.IsOnlinePOI(poiId) ? poiId & ~com.synoria.utils.Constant.ONLINE_POI_ID_FLAG : 0;
    }

    /**
     * The address of a map point: the nearest street or place within ADDRESS_RADIUS, with its
     * city; the city alone when none is that near; "" outside the known cities.
     */
    public static String GetAddressByPosition(float x, float y) {
        MPoint point = new MPoint(x, y);
        PackageEntry city = cityAt(point);
        String cityName = city == null ? "" : city.name;
        String near = null;
        double nearest = ADDRESS_RADIUS;
        for (EnginePlaces.Street street : EnginePlaces.streets()) {
            double distance = Math.min(EnginePlaces.distance(street.from, point), Math.min(
                    EnginePlaces.distance(street.middle(), point), EnginePlaces.distance(street.to, point)));
            if (distance <= nearest) {
                nearest = distance;
                near = street.name;
            }
        }
        for (EnginePlaces.Place place : EnginePlaces.places()) {
            double distance = EnginePlaces.distance(place.point, point);
            if (distance < nearest) {
                nearest = distance;
                near = place.address;
            }
        }
        if (near == null || near.length() == 0) {
            return cityName;
        }
        return cityName.length() == 0 ? near : near + ", " + cityName;
    }

    /** An address as it is stored with an order or a moment: JSON of the place id, point and address text. */
    public static String GetAddressDBstr(long poiId, float x, float y) {
        try {
            JSONObject json = new JSONObject();
            json.put("poiId", poiId);
            json.put("x", x);
            json.put("y", y);
            json.put("address", GetAddressByPosition(x, y));
            return json.toString();
        } catch (JSONException e) {
            return "";
        }
    }

    /** The address text of a stored address (GetAddressDBstr); other text is shown as it is. */
    public static String GetAddressFromDBstr(String stored) {
        try {
            return new JSONObject(stored).optString("address");
        } catch (JSONException | NullPointerException e) {
            return stored == null ? "" : stored;
        }
    }

    /** The car position as an address: its point and its address text. */
    public static CommUseAddrBean GetCarPositionInfo() {
        MPoint car = GetCarPosition();
        String address = GetAddressByPosition(car.x, car.y);
        CommUseAddrBean bean = new CommUseAddrBean();
        bean.setPointx(car.x);
        bean.setPointy(car.y);
        bean.setsPlaceName(address);
        bean.setSimpleName(address);
        bean.setRecordTime(System.currentTimeMillis());
        return bean;
    }

    /** Shifted coordinates are only used in China's maps; the stand-in's are not shifted. */
    public static LatLngPoint ShiftPosition(double lat, double lng) {
        LatLngPoint point = new LatLngPoint();
        point.dlat = lat;
        point.dlng = lng;
        return point;
    }

    /** The photos of a JSON answer are kept in their order by the stand-in server: the text is returned as it is. */
    public static String RevertJSONPhotoSequence(String json) {
        return json;
    }

    // ---- Keyword search (JniMethods.Search is answered by EngineNatives.Search) ----

    public static void StopSearch() {
    }

    public static void ResetSearchState() {
        lastSearch = new SearchResultItem[0];
    }

    /** True when the last keyword search found a place or street. */
    public static boolean HasResultInLastSearch() {
        for (SearchResultItem item : lastSearch) {
            if (item.m_eItemCategory == EnginePlaces.CATEGORY_PLACE) {
                return true;
            }
        }
        return false;
    }

    /** The stand-in has no second guesses: the results of the last keyword search. */
    public static SearchResultItem[] ComplementarySearch(String keyword, boolean dynamic, int index, boolean showMap) {
        return lastSearch;
    }

    /**
     * Every result of one group of a keyword search (the "more" rows: 501 cities, 502 streets,
     * 505 hotels, 506 travel books, 507 trips, 508 sights and shops, 509 places), nearest first.
     */
    public static SearchResultItem[] SearchMore(String keyword, int category, boolean dynamic, boolean showMap) {
        MPoint from = searchCenter();
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        if (category == 502) {
            for (EnginePlaces.Street street : EnginePlaces.streets()) {
                if (isInstalled(street.packageId) && EnginePlaces.match(street.name, keyword) >= 0) {
                    found.add(EnginePlaces.toResult(street, keyword, from));
                }
            }
        } else if (category == 501) {
            for (PackageEntry entry : knownPackages()) {
                if (entry.id != BASE_PACKAGE_ID && EnginePlaces.match(entry.name, keyword) >= 0) {
                    MPoint centre = MathLib.LatLon2Mercat(entry.lat, entry.lon);
                    SearchResultItem item = EnginePlaces.toAddress(entry.name, centre, entry.id, from);
                    item.m_OrigPoitype = EnginePlaces.TYPE_CITY;
                    item.m_poitype = EnginePlaces.TYPE_CITY;
                    item.m_strBeginImageName = EnginePlaces.TYPE_CITY + ".png";
                    found.add(item);
                }
            }
        } else {
            List<EnginePlaces.Place> places = new ArrayList<EnginePlaces.Place>();
            for (EnginePlaces.Place place : EnginePlaces.places()) {
                if (isInstalled(place.packageId) && EnginePlaces.match(place.name, keyword) >= 0
                        && inMoreCategory(place, category)) {
                    places.add(place);
                }
            }
            for (EnginePlaces.Place place : EnginePlaces.byDistance(places, from)) {
                found.add(EnginePlaces.toResult(place, keyword, from));
            }
        }
        SearchResultItem[] results = indexed(found);
        lastMoreSearch = results;
        return results;
    }

    private static boolean inMoreCategory(EnginePlaces.Place place, int category) {
        switch (category) {
            case 505:
                return com.common.utils.POITYPE.IsRecom_HOTEL(place.type);
            case 506:
                return place.origType == TYPE_TRAVEL_BOOK;
            case 507:
                return place.origType == TYPE_TRIP;
            case 508:
                return com.common.utils.POITYPE.IsRecom_ATTRACTION(place.type) || com.common.utils.POITYPE.IsRecom_SHOPPING(place.type);
            default:
                return true;
        }
    }

    /** The map packages whose name contains the keyword and that are not downloaded, as "download" rows. */
    public static SearchResultItem[] SearchMoreMaps(String keyword) {
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        for (MapPackageInfoBean bean : SearchPackageByKeyword(keyword)) {
            if (!bean.isDownloaded) {
                SearchResultItem item = new SearchResultItem();
                item.m_eItemCategory = EnginePlaces.CATEGORY_DOWNLOAD_MAP;
                item.m_nPackageId = bean.m_nPackageId;
                item.m_strResultText = bean.m_packageName;
                item.m_strSimpleName = bean.m_cityList;
                found.add(item);
            }
        }
        return found.toArray(new SearchResultItem[found.size()]);
    }

    /** Gives each result its index (m_nNormalResultIndex), which the street look-ups take back. */
    static SearchResultItem[] indexed(List<SearchResultItem> found) {
        for (int i = 0; i < found.size(); i++) {
            found.get(i).m_nNormalResultIndex = i;
        }
        return found.toArray(new SearchResultItem[found.size()]);
    }

    static boolean isInstalled(int packageId) {
        synchronized (CTopWnd.class) {
            return installedPackages().containsKey(packageId);
        }
    }

    /** The street of result index of the last keyword search (bMainSearch) or "more" search; null when it is none. */
    private static EnginePlaces.Street streetOf(int index, boolean mainSearch) {
        SearchResultItem[] results = mainSearch ? lastSearch : lastMoreSearch;
        if (index < 0 || index >= results.length || !results[index].m_bIsStreet) {
            return null;
        }
        for (EnginePlaces.Street street : EnginePlaces.streets()) {
            if (street.name.equals(results[index].m_strResultText)) {
                return street;
            }
        }
        return null;
    }

    /** The house numbers of the street of a result, in order; none for another result. */
    public static SearchResultItem[] SecondPageSearch(int index, boolean mainSearch) {
        EnginePlaces.Street street = streetOf(index, mainSearch);
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        if (street != null) {
            houseNumberStreet = street;
            MPoint from = searchCenter();
            for (int number = street.firstNumber; number <= street.lastNumber; number++) {
                found.add(EnginePlaces.toAddress(number + " " + street.name, street.houseNumberPoint(number), street.packageId, from));
            }
        }
        return indexed(found);
    }

    /** The streets crossing the street of a result, as crossing points; none for another result. */
    public static SearchResultItem[] CrossRoadSearch(int index, boolean mainSearch) {
        EnginePlaces.Street street = streetOf(index, mainSearch);
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        if (street != null) {
            MPoint from = searchCenter();
            for (int i = 0; i < street.crossingNames.size(); i++) {
                found.add(EnginePlaces.toAddress(street.name + " / " + street.crossingNames.get(i),
                        street.crossingPoints.get(i), street.packageId, from));
            }
        }
        return indexed(found);
    }

    /** The range of the house numbers of the street of a result ("1-40"); "" for another result. */
    public static String GetHouseNumRange(int index, boolean showMap) {
        EnginePlaces.Street street = streetOf(index, true);
        if (street == null) {
            street = streetOf(index, false);
        }
        houseNumberStreet = street;
        return street == null ? "" : street.firstNumber + "-" + street.lastNumber;
    }

    /** The house number of the street last asked for (GetHouseNumRange); null when it has no such number. */
    public static SearchResultItem InputHouseNum(int number) {
        EnginePlaces.Street street = houseNumberStreet;
        if (street == null || number < street.firstNumber || number > street.lastNumber) {
            return null;
        }
        return EnginePlaces.toAddress(number + " " + street.name, street.houseNumberPoint(number), street.packageId, searchCenter());
    }

    // ---- Places near a point ----

    /** The range (km) the last nearby look-up reached. */
    public static float GetLastNearbySearchRange() {
        return lastNearbyRange;
    }

    /**
     * The next page of places of a type (engine type, or recommended type) around the search
     * centre, beyond range km and within NEARBY_MAX_RANGE_KM, nearest first.
     */
    public static SearchResultItem[] GetNearbyPoiByType(int type, float range) {
        return nearbyPage(type, 0, range);
    }

    /** As GetNearbyPoiByType, for the places of one brand. */
    public static SearchResultItem[] GetNearbyBrandByType(int type, int brand, float range) {
        return nearbyPage(type, brand, range);
    }

    private static SearchResultItem[] nearbyPage(int type, int brand, float range) {
        MPoint from = searchCenter();
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        for (EnginePlaces.Place place : nextNearby(from, range, place -> isInstalled(place.packageId)
                && (place.origType == type || place.type == type) && (brand == 0 || place.brand == brand))) {
            found.add(EnginePlaces.toResult(place, null, from));
        }
        return indexed(found);
    }

    /**
     * The next page (NEARBY_PAGE_SIZE) of the places wanted around from, beyond range km (when
     * positive) and within NEARBY_MAX_RANGE_KM, nearest first. Keeps the range it reached
     * (GetLastNearbySearchRange): the last place's, or NEARBY_MAX_RANGE_KM when the page is not full.
     */
    private static List<EnginePlaces.Place> nextNearby(MPoint from, float range, Predicate<EnginePlaces.Place> wanted) {
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        float reached = range;
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            double km = EnginePlaces.distance(place.point, from) / 1000;
            if ((range > 0 && km <= range) || km > NEARBY_MAX_RANGE_KM || !wanted.test(place)) {
                continue;
            }
            found.add(place);
            reached = (float) km;
            if (found.size() == NEARBY_PAGE_SIZE) {
                break;
            }
        }
        lastNearbyRange = found.size() < NEARBY_PAGE_SIZE ? NEARBY_MAX_RANGE_KM : reached;
        return found;
    }

    /** The place types offered to list nearby (result kind 4: name, type, icon). */
    public static SearchResultItem[] GetNearbyTypeList() {
        return EnginePlaces.placeTypes().toArray(new SearchResultItem[0]);
    }

    /** The brands offered to list nearby (result kind 10: name, type, brand, icon). */
    public static SearchResultItem[] GetNearbyBrandList() {
        return EnginePlaces.brands().toArray(new SearchResultItem[0]);
    }

    /** The safety place types (hospitals, pharmacies, police) offered to list nearby (result kind 4). */
    public static SearchResultItem[] GetSecurityTypeList() {
        return EnginePlaces.securityTypes().toArray(new SearchResultItem[0]);
    }

    /**
     * The places at the last tap (OnClick): the place selected; for a long press without a place,
     * the tapped point as an address; none else.
     */
    public static SearchResultItem[] GetClickResult(boolean longPress) {
        MPoint tapped = lastClickPoint;
        EnginePlaces.Place place = EnginePlaces.place(clickedPoiId);
        if (place != null) {
            return new SearchResultItem[]{EnginePlaces.toResult(place, null, GetPosition())};
        }
        if (longPress && tapped != null) {
            return new SearchResultItem[]{EnginePlaces.toAddress(GetAddressByPosition(tapped.x, tapped.y), tapped,
                    GetPackageIdByPt(tapped.x, tapped.y), GetPosition())};
        }
        return new SearchResultItem[0];
    }

    /** The 3 places nearest the map centre (within NEARBY_MAX_RANGE_KM). */
    public static SearchResultItem[] Load3NearestPlace() {
        MPoint from = GetPosition();
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (found.size() < 3 && EnginePlaces.distance(place.point, from) <= NEARBY_MAX_RANGE_KM * 1000) {
                found.add(EnginePlaces.toResult(place, null, from));
            }
        }
        return indexed(found);
    }

    /** The sponsored places near the map centre (within NEARBY_MAX_RANGE_KM), nearest first. */
    public static SearchResultItem[] LoadSponsorNearby() {
        MPoint from = GetPosition();
        List<SearchResultItem> found = new ArrayList<SearchResultItem>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (place.sponsor != 0 && EnginePlaces.distance(place.point, from) <= NEARBY_MAX_RANGE_KM * 1000) {
                found.add(EnginePlaces.toResult(place, null, from));
            }
        }
        return indexed(found);
    }

    /**
     * Recommended places near x, y (within NEARBY_MAX_RANGE_KM, at most 20, the place poiId left
     * out), nearest first, of a kind: 1 sights, 2 restaurants, 3 shops, 4 hotels, 6 any
     * recommended place, 10 trips, 11 travel books, 13 partners (sponsored or bookable places).
     */
    public static RecommendPOIBean[] GetPOINearbyInfo(long poiId, float x, float y, int kind) {
        MPoint from = new MPoint(x, y);
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (place.id != poiId && found.size() < 20 && EnginePlaces.distance(place.point, from) <= NEARBY_MAX_RANGE_KM * 1000
                    && isOfKind(place, kind)) {
                found.add(place);
            }
        }
        return EnginePlaces.toRecommends(found, from);
    }

    private static boolean isOfKind(EnginePlaces.Place place, int kind) {
        switch (kind) {
            case 1:
                return com.common.utils.POITYPE.IsRecom_ATTRACTION(place.type);
            case 2:
                return com.common.utils.POITYPE.IsRecom_RESTAURANT(place.type);
            case 3:
                return com.common.utils.POITYPE.IsRecom_SHOPPING(place.type);
            case 4:
                return com.common.utils.POITYPE.IsRecom_HOTEL(place.type);
            case 6:
                return place.type != 0;
            case 10:
                return place.origType == TYPE_TRIP;
            case 11:
                return place.origType == TYPE_TRAVEL_BOOK;
            case 13:
                return place.sponsor != 0 || place.bookingId.length() > 0;
            default:
                return false;
        }
    }

    /**
     * True when the place is of the recommendation type: the place's own type, 15252 any hotel,
     * or the groups 3001 sights, 3002 hotels, 3003 restaurants, 3004 shows and sports, 3005 shops.
     */
    private static boolean isOfType(EnginePlaces.Place place, int type) {
        switch (type) {
            case 3001:
                return com.common.utils.POITYPE.IsRecom_ATTRACTION(place.type);
            case 3002:
            case com.common.utils.POITYPE.TOURIST_ALLHOTEL:
                return com.common.utils.POITYPE.IsRecom_HOTEL(place.type);
            case 3003:
                return com.common.utils.POITYPE.IsRecom_RESTAURANT(place.type);
            case 3004:
                return place.type == com.common.utils.POITYPE.TOURIST_PLAY || place.type == com.common.utils.POITYPE.TOURIST_SPORTS;
            case 3005:
                return com.common.utils.POITYPE.IsRecom_SHOPPING(place.type);
            default:
                return place.type == type || place.origType == type;
        }
    }

    /** Recommended places of a type near x, y beyond range km (one page), nearest first. */
    public static RecommendPOIBean[] GetRecommendPOIsByType(int type, float x, float y, float range) {
        MPoint from = new MPoint(x, y);
        return EnginePlaces.toRecommends(nextNearby(from, range, place -> isOfType(place, type)), from);
    }

    /**
     * Recommended places of a type in a city (adminId, any city for 0 or 1), sorted (1 popular:
     * most reviews first, 2 best rank first, others nearest first), entries begin to end
     * (exclusive).
     */
    public static RecommendPOIBean[] GetRecommendPOIsByTypeSorted(int type, int sortType, int begin, int end, int adminId) {
        final MPoint from = GetPosition();
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (isOfType(place, type) && (adminId <= 1 || place.packageId == adminId)) {
                found.add(place);
            }
        }
        if (sortType == 1) {
            Collections.sort(found, (a, b) -> Integer.compare(b.reviews, a.reviews));
        } else if (sortType == 2) {
            Collections.sort(found, (a, b) -> Float.compare(b.rank, a.rank));
        }
        int first = Math.max(0, Math.min(begin, found.size()));
        int last = Math.max(first, Math.min(end, found.size()));
        return EnginePlaces.toRecommends(found.subList(first, last), from);
    }

    /** Recommended places of a type around the map centre (within NEARBY_MAX_RANGE_KM). */
    public static RecommendPOIBean[] GetBriefRecommendPOIsByType(int type) {
        MPoint from = GetPosition();
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (isOfType(place, type) && EnginePlaces.distance(place.point, from) <= NEARBY_MAX_RANGE_KM * 1000) {
                found.add(place);
            }
        }
        return EnginePlaces.toRecommends(found, from);
    }

    /** The places booked by these ids at the booking partner (hotel ids). */
    public static RecommendPOIBean[] GetRecommendPOIsByOriginalId(long[] originalIds) {
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.places()) {
            for (long id : originalIds == null ? new long[0] : originalIds) {
                if (place.bookingId.equals(String.valueOf(id))) {
                    found.add(place);
                }
            }
        }
        return EnginePlaces.toRecommends(found, GetPosition());
    }

    /** The places with these ids, in that order (unknown ids are left out). */
    public static RecommendPOIBean[] GetRecommendInfoByPoiIds(long[] poiIds) {
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (long id : poiIds == null ? new long[0] : poiIds) {
            EnginePlaces.Place place = EnginePlaces.place(id);
            if (place != null) {
                found.add(place);
            }
        }
        return EnginePlaces.toRecommends(found, GetPosition());
    }

    /**
     * Recommended places of a search category (3 hotels, 4 restaurants, 5 sights, 8 trips) whose
     * name contains the keyword, nearest the map centre first.
     */
    public static RecommendPOIBean[] SearchRecommendPOIsByCategory(int category, String keyword) {
        MPoint from = GetPosition();
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            boolean inCategory = category == 3 ? com.common.utils.POITYPE.IsRecom_HOTEL(place.type)
                    : category == 4 ? com.common.utils.POITYPE.IsRecom_RESTAURANT(place.type)
                    : category == 5 ? com.common.utils.POITYPE.IsRecom_ATTRACTION(place.type)
                    : category == 8 && place.origType == TYPE_TRIP;
            if (inCategory && EnginePlaces.match(place.name, keyword) >= 0) {
                found.add(place);
            }
        }
        return EnginePlaces.toRecommends(found, from);
    }

    /** The next page of places with photos around the search centre, beyond range km. */
    public static RecommendPOIBean[] GetOfflinePhotos(float range) {
        MPoint from = searchCenter();
        return EnginePlaces.toRecommends(nextNearby(from, range, place -> place.photoId != 0), from);
    }

    /** The travel books (of any page: recommended, partners, friends are all the shipped ones). */
    public static RecommendPOIBean[] GetTravelbookByPageType(int pageType) {
        return ofOrigType(TYPE_TRAVEL_BOOK, GetPosition());
    }

    /**
     * The trips near x, y, nearest first: of one category for a page type 5 to 23
     * (CommonConstant.isViatorTripType), of all those categories for 30, all trips for the other
     * pages.
     */
    public static RecommendPOIBean[] GetTripsByPageType(float x, float y, int pageType) {
        MPoint from = new MPoint(x, y);
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (place.origType == TYPE_TRIP && (pageType == 30 ? com.common.utils.CommonConstant.isViatorTripType(place.tripType)
                    : !com.common.utils.CommonConstant.isViatorTripType(pageType) || place.tripType == pageType)) {
                found.add(place);
            }
        }
        return EnginePlaces.toRecommends(found, from);
    }

    private static RecommendPOIBean[] ofOrigType(int origType, MPoint from) {
        List<EnginePlaces.Place> found = new ArrayList<EnginePlaces.Place>();
        for (EnginePlaces.Place place : EnginePlaces.byDistance(EnginePlaces.places(), from)) {
            if (place.origType == origType) {
                found.add(place);
            }
        }
        return EnginePlaces.toRecommends(found, from);
    }

    public static boolean IsTravelBookExist(long id) {
        EnginePlaces.Place place = EnginePlaces.place(id);
        return place != null && place.origType == TYPE_TRAVEL_BOOK;
    }

    public static boolean IsTripExist(long tripId) {
        EnginePlaces.Place place = EnginePlaces.place(tripId);
        return place != null && place.origType == TYPE_TRIP;
    }

    /**
     * What identifies an offline place across map versions: its name and its static position
     * (MathLib.Mercat2StaticLatLon); null for an unknown place.
     */
    public static StaticPOIInfo GetStaticInfoByPoiID(long poiId) {
        EnginePlaces.Place place = EnginePlaces.place(poiId);
        if (place == null) {
            return null;
        }
        LatLngPoint staticPoint = MathLib.Mercat2StaticLatLon(place.point);
        StaticPOIInfo info = new StaticPOIInfo();
        info.m_sStaticName = place.name;
        info.m_nStaticLat = (int) staticPoint.dlat;
        info.m_nStaticLng = (int) staticPoint.dlng;
        return info;
    }

    /** The id of the place with that static name and position (GetStaticInfoByPoiID); 0 for none. */
    public static int GetPoiIDByStaticInfo(StaticPOIInfo info) {
        if (info == null || info.m_sStaticName == null) {
            return 0;
        }
        for (EnginePlaces.Place place : EnginePlaces.places()) {
            StaticPOIInfo placeInfo = GetStaticInfoByPoiID(place.id);
            if (info.m_sStaticName.equals(placeInfo.m_sStaticName) && info.m_nStaticLat == placeInfo.m_nStaticLat
                    && info.m_nStaticLng == placeInfo.m_nStaticLng) {
                return (int) place.id;
            }
        }
        return 0;
    }

    /** The engine knows no user positions: a user result without position. */
    public static SearchResultItem GetBoobuzInfoByUserId(long userId) {
        SearchResultItem item = new SearchResultItem();
        item.m_OrigPoitype = TYPE_USER;
        item.m_poitype = TYPE_USER;
        return item;
    }

    /** Keeps a like (true) or dislike (false) of a place. */
    public static void SendLikeDisLike(boolean like, long poiId) {
        synchronized (likes) {
            likes.put(poiId, like);
        }
    }

    // ---- Place details ----

    /** The description of a place of a trip or travel book; only the id for an unknown place. */
    public static TripPoiInfoBean GetTourPoiDescById(long poiId) {
        TripPoiInfoBean bean = new TripPoiInfoBean();
        bean.m_PoiId = (int) poiId;
        EnginePlaces.Place place = EnginePlaces.place(poiId);
        if (place != null) {
            bean.m_poiType = place.origType;
            bean.m_OrigPoitype = place.origType;
            bean.m_poiRecommendedType = place.type;
            bean.m_poiSponsorType = place.sponsor;
            bean.name = place.name;
            bean.simpleName = place.name;
            bean.strAddress = place.address;
            PackageEntry city = cityAt(place.point);
            bean.cityname = city == null ? "" : city.name;
            bean.m_strSummary = place.address;
            bean.pointx = place.point.x;
            bean.pointy = place.point.y;
            bean.m_nPackageId = place.packageId;
            bean.m_lPicId = place.photoId;
            bean.m_fRank = place.rank;
            bean.m_nReviewNumber = place.reviews;
            bean.m_nLikeNumber = 0;
            bean.m_nReadNumber = 0;
        }
        return bean;
    }

    public static TripPoiInfoBean[] GetTourPoiDescByIds(long[] poiIds) {
        long[] ids = poiIds == null ? new long[0] : poiIds;
        TripPoiInfoBean[] beans = new TripPoiInfoBean[ids.length];
        for (int i = 0; i < ids.length; i++) {
            beans[i] = GetTourPoiDescById(ids[i]);
        }
        return beans;
    }

    /** The rank of a place (0 to 5); the stand-in holds no reviews (the server's are listed). */
    public static ReviewRankInfo GetReviewRankInfoById(long poiId) {
        ReviewRankInfo info = new ReviewRankInfo();
        EnginePlaces.Place place = EnginePlaces.place(poiId);
        if (place != null) {
            info.m_fRank = place.rank;
        }
        return info;
    }

    /** The price of a sight's ticket; no price (0) for an unknown place. */
    public static PoiPriceBean GetAttractionPriceByPoiId(long poiId) {
        PoiPriceBean bean = new PoiPriceBean();
        EnginePlaces.Place place = EnginePlaces.place(poiId);
        if (place != null) {
            bean.m_nPrice = place.price;
            bean.m_nUnit = place.unit;
        }
        return bean;
    }

    /**
     * The details of a place: its types, city, address, summary, static name and position, rank,
     * number of reviews and, for a trip or travel book, its places; only the given types for an
     * unknown place.
     */
    public static POIDetailInfoBean GetPoiDetailById(long poiId, float x, float y, long tripId, int origType,
            long onlinePoiId, long nextPoiId) {
        POIDetailInfoBean bean = new POIDetailInfoBean();
        bean.m_nOrigPoiType = origType;
        bean.m_nPoiType = origType;
        EnginePlaces.Place place = EnginePlaces.place(poiId);
        if (place == null) {
            return bean;
        }
        bean.m_nPoiType = place.origType;
        bean.m_nOrigPoiType = place.origType;
        bean.m_nRecommendedType = place.type;
        bean.m_poiRecommendedType = place.type;
        bean.m_poiSponsorType = place.sponsor;
        bean.m_nCityId = GetCityIdByPosition(place.point.x, place.point.y);
        bean.m_nPackageId = place.packageId;
        bean.m_strAddress = place.address;
        bean.m_strSummary = place.address;
        bean.m_sStaticName = place.name;
        LatLngPoint staticPoint = MathLib.Mercat2StaticLatLon(place.point);
        bean.m_nStaticLat = (int) staticPoint.dlat;
        bean.m_nStaticLng = (int) staticPoint.dlng;
        bean.m_sBookingId = place.taggedBookingId();
        bean.m_bHasPoiRank = place.rank > 0;
        bean.m_fRank = place.rank;
        bean.m_nReviewNum = place.reviews;
        if (place.poiIds.length > 0) {
            NewTripBean trip = new NewTripBean();
            trip.m_lTripId = place.id;
            trip.m_strTitle = place.name;
            trip.m_fPtX = place.point.x;
            trip.m_fPtY = place.point.y;
            trip.m_nPackageId = place.packageId;
            trip.m_nPoiIds = place.poiIds;
            bean.m_tripBean = trip;
        }
        return bean;
    }

    /**
     * The booking products of a place: one, at its price in euros (currency 2), for a place with a
     * price; none else.
     */
    public static POIDetailBookInfoBean[] GetProducts(long poiId, int origType, int recommendedType) {
        EnginePlaces.Place place = EnginePlaces.place(poiId);
        if (place == null || place.price <= 0) {
            return new POIDetailBookInfoBean[0];
        }
        POIDetailBookInfoBean product = new POIDetailBookInfoBean();
        product.m_PartnerName = place.name;
        product.m_Summary = place.address;
        product.m_sBookingId = place.bookingId;
        product.m_OrigPoitype = place.origType;
        product.m_poiRecommendedType = place.type;
        product.m_poiSponsorType = place.sponsor;
        product.m_fx = place.point.x;
        product.m_fy = place.point.y;
        product.m_fPrice = place.price;
        product.m_nUnit = place.unit;
        product.m_bIsProduct = true;
        return new POIDetailBookInfoBean[]{product};
    }

    /** The travel book's parts are not in the stand-in's data: an empty book. */
    public static TravelBookDetailBean GetTravelbookDetailInfoById(long id) {
        TravelBookDetailBean bean = new TravelBookDetailBean();
        EnginePlaces.Place place = EnginePlaces.place(id);
        if (place != null) {
            bean.m_nPackageId = place.packageId;
        }
        return bean;
    }

    // ---- Voice and purchase ----

    /** Keeps the text to speak; no sound is made, so speaking ends at once. */
    public void JavaSpeak(String text, int flag) {
        spokenText = text;
    }

    public void JavaStopTTS() {
    }

    public boolean JavaIsSpeaking() {
        return false;
    }

    /**
     * Prepares buying the full version: answers its price (the store, which the billing stand-in
     * replaces, then leaves it unpaid).
     */
    public String JavaPrepareBuy() {
        return FULL_VERSION_PRICE;
    }
}
