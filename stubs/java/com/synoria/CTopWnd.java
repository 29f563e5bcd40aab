/*
 * Stands in for com.synoria.CTopWnd, the Java gateway of the native map engine (the engine library
 * is not here). It renders and routes nothing: it keeps the map state the app sets, answers
 * package look-ups from the installed packages (EXT/map/<id>/package.json) and from the package
 * list it ships (stubs/data/engine/packages.json), and loads libenginestub (stubs/jni), which hands
 * the native methods of JniMethods and OnlineMapJniMethods to EngineNatives.
 */
package com.synoria;

import android.app.Activity;
import android.content.Intent;

import com.common.CommonApplication;
import com.synoria.bean.LatLngPoint;
import com.synoria.bean.MPoint;
import com.synoria.bean.MapPackageInfoBean;
import com.synoria.map.MapActivity;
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
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class CTopWnd {

    static {
        System.loadLibrary("enginestub");
    }

    /** Id of the base package: it covers the world, not a city, so it has no centre to match. */
    private static final int BASE_PACKAGE_ID = 9999;
    /** Distance in metres from a package centre within which a point belongs to that package. */
    private static final double PACKAGE_RADIUS = 50000;
    /** Expiry date of this build: GetExpireDays counts the days left until it. */
    private static final int EXPIRY_YEAR = 2027;
    private static final int EXPIRY_MONTH = Calendar.DECEMBER;
    private static final int EXPIRY_DAY = 17;
    private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

    /** Map position (Mercator) last set with SetPosition; null until then. */
    public static volatile MPoint position;
    public static volatile float level;
    public static volatile float angle;
    public static volatile int mode;
    public static volatile int posStyle;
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
     * Opens the main map screen (action MAIN, carrying realIntent as extra "realIntent" when
     * given) and closes the splash screen.
     */
    public void initNavSystem(Activity splash, Intent realIntent, boolean isSetJumpClass) {
        Intent intent = new Intent(splash, MapActivity.class);
        intent.setAction(Intent.ACTION_MAIN);
        if (realIntent != null) {
            intent.putExtra("realIntent", realIntent);
        }
        splash.startActivity(intent);
        splash.finish();
    }

    /** Days left until this build expires (0 on the expiry day, negative after it). */
    public static int GetExpireDays() {
        Calendar today = Calendar.getInstance();
        Calendar expiry = Calendar.getInstance();
        expiry.clear();
        expiry.set(today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        long todayMillis = expiry.getTimeInMillis();
        expiry.set(EXPIRY_YEAR, EXPIRY_MONTH, EXPIRY_DAY);
        return (int) Math.round((expiry.getTimeInMillis() - todayMillis) / (double) DAY_MILLIS);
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
        LatLngPoint point = MathLib.Mercat2LatLon(new MPoint(x, y));
        int nearestId = 0;
        double nearest = PACKAGE_RADIUS;
        for (PackageEntry entry : installedPackages().values()) {
            if (entry.id == BASE_PACKAGE_ID) {
                continue;
            }
            double distance = MathLib.GetLatLonDistance(point.dlat, point.dlng, entry.lat, entry.lon);
            if (distance <= nearest) {
                nearest = distance;
                nearestId = entry.id;
            }
        }
        return nearestId;
    }

    /**
     * Id of the installed package at the map centre. The stand-in keeps one position, so the map
     * centre is the car position.
     */
    public static int GetMapCenterPackageId() {
        MPoint center = GetCarPosition();
        return GetPackageIdByPt(center.x, center.y);
    }

    /**
     * The position last set, else the centre of the first installed city package, else (0,0).
     */
    public static synchronized MPoint GetCarPosition() {
        MPoint current = position;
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
}
