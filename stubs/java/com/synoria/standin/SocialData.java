/*
 * Part of the stand-in for the app's own servers (see StandInServer): the data of the travel
 * server that its endpoint groups share. The users, one set for all of them: the accounts of
 * stubs/data/server/account.json (AccountRoutes signs them up and in and changes them; SocialRoutes
 * answers their public profiles). From stubs/data/server/social.json: moments, trip sharing posts,
 * users' places and reviews, each user's block list. Positions are kept as the app's Mercator x/y
 * (converted from the file's lat/lon with the app's MathLib). What the app posts is added while
 * the server runs.
 */
package com.synoria.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synoria.bean.MPoint;
import com.synoria.utils.MathLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

class SocialData {

    /** The users by id, as accounts (userId, nickName, countryCode, ... and their profile's fields). */
    final Map<Long, JsonObject> users = Collections.synchronizedMap(new LinkedHashMap<Long, JsonObject>());
    final List<JsonObject> moments = new ArrayList<JsonObject>();
    final List<JsonObject> tripSharings = new ArrayList<JsonObject>();
    final JsonObject places;
    final JsonObject comments;
    /** Each user's block list, by user id. */
    final JsonObject banned;

    private static SocialData instance;

    /** The one data set of a server run (both endpoint groups read and change it). */
    static synchronized SocialData get() {
        if (instance == null) {
            instance = new SocialData();
        }
        return instance;
    }

    private SocialData() {
        JsonObject file = ServerData.read("/server/social.json", JsonObject.class);
        for (JsonElement user : ServerData.read("/server/account.json", JsonObject.class).getAsJsonArray("accounts")) {
            users.put(user.getAsJsonObject().get("userId").getAsLong(), user.getAsJsonObject());
        }
        for (JsonElement moment : file.getAsJsonArray("moments")) {
            moments.add(toMercator(moment.getAsJsonObject(), "posX", "posY"));
        }
        for (JsonElement sharing : file.getAsJsonArray("tripSharings")) {
            tripSharings.add(toMercator(sharing.getAsJsonObject(), "posX", "posY"));
        }
        places = file.getAsJsonObject("places");
        comments = file.getAsJsonObject("comments");
        banned = file.getAsJsonObject("banned");
    }

    /** Replaces the lat/lng of item by its Mercator position under the names xName, yName. */
    private static JsonObject toMercator(JsonObject item, String xName, String yName) {
        MPoint point = MathLib.LatLon2Mercat(item.remove("lat").getAsDouble(), item.remove("lng").getAsDouble());
        item.addProperty(xName, point.x);
        item.addProperty(yName, point.y);
        return item;
    }

    /** Metres between two Mercator positions. */
    static double metres(double x1, double y1, double x2, double y2) {
        com.synoria.bean.LatLngPoint a = MathLib.Mercat2LatLon(new MPoint((float) x1, (float) y1));
        com.synoria.bean.LatLngPoint b = MathLib.Mercat2LatLon(new MPoint((float) x2, (float) y2));
        return MathLib.GetLatLonDistance(a.dlat, a.dlng, b.dlat, b.dlng);
    }

    /** The items whose (xName, yName) position lies within radius metres of (x, y). */
    static List<JsonObject> within(List<JsonObject> items, String xName, String yName, double x, double y, double radius) {
        List<JsonObject> found = new ArrayList<JsonObject>();
        for (JsonObject item : items) {
            if (metres(x, y, item.get(xName).getAsDouble(), item.get(yName).getAsDouble()) <= radius) {
                found.add(item);
            }
        }
        return found;
    }

    /** The item's number under name, 0 when it has none. */
    static double number(JsonObject item, String name) {
        return item.has(name) ? item.get(name).getAsDouble() : 0;
    }

    /** The fields of an account that its public profile shows as they are. */
    private static final String[] PROFILE = {"image", "gender", "summary", "category", "miles", "likeNum", "readNum",
            "talkNum", "rank", "updateTime", "lat", "lng"};

    /**
     * The public profile of the user as the app reads it (BoobuzInfoBean): id, nickname, country
     * (the digits of the country code, "0" when there is none) and the PROFILE fields it has; or
     * null for no user.
     */
    JsonObject user(long userId) {
        JsonObject account = users.get(userId);
        if (account == null) {
            return null;
        }
        JsonObject profile = new JsonObject();
        profile.addProperty("id", userId);
        profile.addProperty("nickname", StandInServer.text(account, "nickName"));
        String country = StandInServer.text(account, "countryCode").replace("+", "");
        profile.addProperty("country", country.isEmpty() ? "0" : country);
        for (String name : PROFILE) {
            if (account.has(name)) {
                profile.add(name, account.get(name));
            }
        }
        return profile;
    }
}
