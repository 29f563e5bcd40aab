/*
 * Stands in for the data behind the app's servers (not here), for StandInServer: reads the data
 * files stubs/data/server/*.json from the class path and works out the answers from them: the
 * version file and the app update it names, the map, voice and landmark zips, the package
 * search, the online-map grid tiles and the map purchase replies.
 */
package com.synoria.standin;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

class ServerData {

    /** Size of the filler file in a map zip, so that a download takes many reads. */
    private static final int FILLER_SIZE = 300 * 1024;
    /** Size of the tile bytes after their text header. */
    private static final int TILE_DATA_SIZE = 1024;
    /** Time stamp of every zip entry (2024-01-01 UTC), so that a zip is the same on every build. */
    private static final long ENTRY_TIME = 1704067200000L;
    private static final double KM_PER_DEGREE = 111.32;
    private static final Gson GSON = new Gson();

    /** maps.json. */
    private static class Maps {
        int apkVersion;
        int checkNewVersion;
        List<Map<String, String>> updateInfos;
        List<MapPackage> packages;
        List<Voice> voices;
    }

    private static class MapPackage {
        int id;
        String name;
        List<String> otherNames;
        double lat;
        double lon;
        int version;
        String onlineDate;
        boolean base;
    }

    private static class Voice {
        int id;
        String name;
    }

    /** onlinemap.json. */
    private static class OnlineMap {
        int updateVersion;
        int minZoom;
        int maxZoom;
        List<Area> areas;
        List<Landmark> landmarks;
    }

    private static class Area {
        int packageId;
        double radiusKm;
        int gridVersion;
    }

    private static class Landmark {
        int adminId;
        String objName;
        String name;
        double lat;
        double lon;
    }

    /** purchase.json. */
    private static class Purchase {
        List<Country> countries;
        List<Purchased> purchases;
    }

    private static class Country {
        int id;
        String name;
        String price;
    }

    private static class Purchased {
        int countryId;
        String deviceId;
    }

    private final Maps maps = read("/server/maps.json", Maps.class);
    private final OnlineMap onlineMap = read("/server/onlinemap.json", OnlineMap.class);
    private final Purchase purchase = read("/server/purchase.json", Purchase.class);
    /** Zips already built, by request path: they are built once so that every range of one is the same. */
    private final Map<String, byte[]> zips = new ConcurrentHashMap<String, byte[]>();

    /** Reads a data file of the stand-ins from the class path (path such as "/server/maps.json") with Gson. */
    static <T> T read(String path, Class<T> type) {
        try (InputStream in = ServerData.class.getResourceAsStream(path)) {
            if (in == null) {
                throw new IllegalStateException("data file missing: " + path);
            }
            Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8);
            return GSON.fromJson(reader, type);
        } catch (IOException e) {
            throw new IllegalStateException("data file unreadable: " + path, e);
        }
    }

    // ---------------------------------------------------------------- version file and zips

    /**
     * The version file: the app version, the release notes and each map package with its data
     * version, the size of its zip in MB (rounded up) and its date.
     */
    synchronized String versionFile() {
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (MapPackage pack : maps.packages) {
            Map<String, Object> map = new LinkedHashMap<String, Object>();
            map.put("id", pack.id);
            map.put("navVersion", pack.version);
            map.put("navSize", (mapZip(pack.id, pack.version).length + (1 << 20) - 1) >> 20);
            map.put("onlineDate", pack.onlineDate);
            list.add(map);
        }
        Map<String, Object> file = new LinkedHashMap<String, Object>();
        file.put("apkVersion", maps.apkVersion);
        file.put("checkNewVersion", maps.checkNewVersion);
        file.put("updateInfos", maps.updateInfos);
        file.put("maps", list);
        return GSON.toJson(file);
    }

    /** Publishes a new app: the version file names it as the newest and the one to update to. */
    synchronized void releaseApp(int versionCode) {
        maps.apkVersion = versionCode;
        maps.checkNewVersion = versionCode;
    }

    /**
     * The app update of the version the version file names (apkVersion): a zip holding
     * version.json {"versionCode"}, not an installable package.
     */
    synchronized byte[] apk() {
        return zip(Collections.singletonMap("version.json",
                GSON.toJson(Collections.singletonMap("versionCode", maps.apkVersion)).getBytes(StandardCharsets.UTF_8)));
    }

    /**
     * The zip of the map package in this version: package.json {"id","name","version","lat","lon"}
     * and the filler file map.dat. Null when there is no such package or it has another version.
     */
    byte[] mapZip(int id, int version) {
        final MapPackage pack = findPackage(id);
        if (pack == null || pack.version != version) {
            return null;
        }
        return zips.computeIfAbsent("map/" + id + "-" + version, key -> {
            Map<String, Object> json = new LinkedHashMap<String, Object>();
            json.put("id", pack.id);
            json.put("name", pack.name);
            json.put("version", pack.version);
            json.put("lat", pack.lat);
            json.put("lon", pack.lon);
            Map<String, byte[]> entries = new LinkedHashMap<String, byte[]>();
            entries.put("package.json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8));
            entries.put("map.dat", pseudoRandomBytes(pack.id * 1000003L + pack.version, FILLER_SIZE));
            return zip(entries);
        });
    }

    /** The zip of the voice package: voice.json {"id","name"}. Null when there is no such package. */
    byte[] voiceZip(int id) {
        for (final Voice voice : maps.voices) {
            if (voice.id == id) {
                return zips.computeIfAbsent("voice/" + id, key -> {
                    Map<String, Object> json = new LinkedHashMap<String, Object>();
                    json.put("id", voice.id);
                    json.put("name", voice.name);
                    return zip(Collections.singletonMap("voice.json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8)));
                });
            }
        }
        return null;
    }

    /**
     * The landmark file: a zip holding &lt;objName&gt;.json {"adminId","objName","name","lat","lon"}.
     * Null when the server holds no such landmark.
     */
    byte[] landmarkZip(int adminId, String objName) {
        for (final Landmark landmark : onlineMap.landmarks) {
            if (landmark.adminId == adminId && landmark.objName.equals(objName)) {
                return zips.computeIfAbsent("landmark/" + adminId + "/" + objName, key -> {
                    Map<String, Object> json = new LinkedHashMap<String, Object>();
                    json.put("adminId", landmark.adminId);
                    json.put("objName", landmark.objName);
                    json.put("name", landmark.name);
                    json.put("lat", landmark.lat);
                    json.put("lon", landmark.lon);
                    return zip(Collections.singletonMap(objName + ".json", GSON.toJson(json).getBytes(StandardCharsets.UTF_8)));
                });
            }
        }
        return null;
    }

    private MapPackage findPackage(int id) {
        for (MapPackage pack : maps.packages) {
            if (pack.id == id) {
                return pack;
            }
        }
        return null;
    }

    private static byte[] zip(Map<String, byte[]> entries) {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (ZipOutputStream out = new ZipOutputStream(bytes)) {
            for (Map.Entry<String, byte[]> entry : entries.entrySet()) {
                ZipEntry zipEntry = new ZipEntry(entry.getKey());
                zipEntry.setTime(ENTRY_TIME);
                out.putNextEntry(zipEntry);
                out.write(entry.getValue());
                out.closeEntry();
            }
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        return bytes.toByteArray();
    }

    /** count bytes of a linear congruential sequence started from seed: the same seed gives the same bytes. */
    private static byte[] pseudoRandomBytes(long seed, int count) {
        byte[] bytes = new byte[count];
        long state = seed;
        for (int i = 0; i < count; i++) {
            state = state * 6364136223846793005L + 1442695040888963407L;
            bytes[i] = (byte) (state >>> 56);
        }
        return bytes;
    }

    // ---------------------------------------------------------------- package search

    /**
     * Ids of the city packages (not the base package) one of whose names contains keyword (case
     * is ignored), without the ids in excludedIds (the packages the app already has), from
     * position start on, at most size of them.
     */
    List<Integer> searchPackages(String keyword, Set<Integer> excludedIds, int start, int size) {
        String key = keyword.toLowerCase(Locale.ROOT);
        List<Integer> found = new ArrayList<Integer>();
        for (MapPackage pack : maps.packages) {
            if (pack.base || excludedIds.contains(pack.id)) {
                continue;
            }
            List<String> names = new ArrayList<String>(pack.otherNames);
            names.add(pack.name);
            for (String name : names) {
                if (name.toLowerCase(Locale.ROOT).contains(key)) {
                    found.add(pack.id);
                    break;
                }
            }
        }
        return StandInServer.slice(found, start, start + size);
    }

    // ---------------------------------------------------------------- grid

    /** The server's current data update. */
    int updateVersion() {
        return onlineMap.updateVersion;
    }

    /**
     * Version of the grid data of tile x,y at zoom z (Web-Mercator tile numbering): the highest
     * gridVersion of the areas the tile overlaps, 0 when it has no data.
     */
    int tileVersion(int z, int x, int y) {
        if (z < onlineMap.minZoom || z > onlineMap.maxZoom) {
            return 0;
        }
        int version = 0;
        for (Area area : onlineMap.areas) {
            MapPackage pack = findPackage(area.packageId);
            double dLat = area.radiusKm / KM_PER_DEGREE;
            double dLon = area.radiusKm / (KM_PER_DEGREE * Math.cos(Math.toRadians(pack.lat)));
            if (x >= tileX(pack.lon - dLon, z) && x <= tileX(pack.lon + dLon, z)
                    && y >= tileY(pack.lat + dLat, z) && y <= tileY(pack.lat - dLat, z)) {
                version = Math.max(version, area.gridVersion);
            }
        }
        return version;
    }

    /** The grid data of tile x,y at zoom z: a text header, then bytes that follow from x, y and z. */
    static byte[] tileBytes(int z, int x, int y, int version) {
        byte[] header = ("grid z=" + z + " x=" + x + " y=" + y + " v=" + version + "\n").getBytes(StandardCharsets.US_ASCII);
        byte[] data = pseudoRandomBytes(((long) z << 48) ^ ((long) x << 24) ^ y, TILE_DATA_SIZE);
        byte[] tile = new byte[header.length + data.length];
        System.arraycopy(header, 0, tile, 0, header.length);
        System.arraycopy(data, 0, tile, header.length, data.length);
        return tile;
    }

    private static int tileX(double lon, int z) {
        int n = 1 << z;
        return clamp((int) Math.floor((lon + 180) / 360 * n), n);
    }

    private static int tileY(double lat, int z) {
        int n = 1 << z;
        double rad = Math.toRadians(lat);
        return clamp((int) Math.floor((1 - Math.log(Math.tan(rad) + 1 / Math.cos(rad)) / Math.PI) / 2 * n), n);
    }

    private static int clamp(int tile, int n) {
        return Math.max(0, Math.min(n - 1, tile));
    }

    // ---------------------------------------------------------------- purchase

    /**
     * "purchased" when the data holds a purchase of the country for the device, "not_purchased"
     * for another country that is sold, "not_supported" for a country that is not sold.
     */
    String purchaseStatus(int countryId, String deviceId) {
        for (Purchased purchased : purchase.purchases) {
            if (purchased.countryId == countryId && purchased.deviceId.equals(deviceId)) {
                return "purchased";
            }
        }
        return findCountry(countryId) == null ? "not_supported" : "not_purchased";
    }

    /**
     * The map products of the country: map_&lt;id&gt; at its price, extendParam "&lt;id&gt;-&lt;name&gt;";
     * none for a country that is not sold.
     */
    List<Map<String, String>> prices(int countryId) {
        List<Map<String, String>> prices = new ArrayList<Map<String, String>>();
        Country country = findCountry(countryId);
        if (country != null) {
            Map<String, String> product = new LinkedHashMap<String, String>();
            product.put("productId", "map_" + country.id);
            product.put("price", country.price);
            product.put("extendParam", country.id + "-" + country.name);
            prices.add(product);
        }
        return prices;
    }

    private Country findCountry(int countryId) {
        for (Country country : purchase.countries) {
            if (country.id == countryId) {
                return country;
            }
        }
        return null;
    }
}
