/*
 * Part of the stand-in for the app's own servers (see StandInServer): the social data of the
 * travel server (stubs/data/server/social.json) that the moments and trip sharing endpoints share
 * (SocialRoutes, TripSharingRoutes): users' profiles, moments, trip sharing posts, users' places
 * and reviews, the block list. Positions are kept as the app's Mercator x/y (converted from the
 * file's lat/lon with the app's MathLib). What the app posts is added while the server runs.
 */
package com.synoria.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.synoria.bean.MPoint;
import com.synoria.utils.MathLib;

import java.util.ArrayList;
import java.util.List;

class SocialData {

    final List<JsonObject> users = new ArrayList<JsonObject>();
    final List<JsonObject> moments = new ArrayList<JsonObject>();
    final List<JsonObject> tripSharings = new ArrayList<JsonObject>();
    final JsonObject places;
    final JsonObject comments;
    final List<JsonObject> banned = new ArrayList<JsonObject>();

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
        for (JsonElement user : file.getAsJsonArray("users")) {
            users.add(user.getAsJsonObject());
        }
        for (JsonElement moment : file.getAsJsonArray("moments")) {
            moments.add(toMercator(moment.getAsJsonObject(), "posX", "posY"));
        }
        for (JsonElement sharing : file.getAsJsonArray("tripSharings")) {
            tripSharings.add(toMercator(sharing.getAsJsonObject(), "posX", "posY"));
        }
        places = file.getAsJsonObject("places");
        comments = file.getAsJsonObject("comments");
        for (JsonElement user : file.getAsJsonArray("banned")) {
            banned.add(user.getAsJsonObject());
        }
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

    /** The profile of the user, or null. */
    JsonObject user(long userId) {
        for (JsonObject user : users) {
            if (user.get("id").getAsLong() == userId) {
                return user;
            }
        }
        return null;
    }
}
