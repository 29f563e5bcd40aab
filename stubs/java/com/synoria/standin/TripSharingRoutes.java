/*
 * Part of the stand-in for the app's own servers (see StandInServer): the trip sharing service of
 * the travel server. tripsharing/queryTripSharingAroundByPage.do answers the posts of a type
 * within a radius of a point, a page at a time, nearest first; tripsharing/addTripSharing.do
 * keeps a published post (with its details and photos as posted), which the query then finds.
 * The posts start from stubs/data/server/social.json (SocialData).
 */
package com.synoria.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;

public class TripSharingRoutes implements Routes {

    private static final String BASE = "/TravelAction/outer/tripsharing/";
    private static final Gson GSON = new Gson();

    private final SocialData data = SocialData.get();
    private final AtomicLong sharingIds = new AtomicLong(8100);

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        if (!"POST".equals(method) || !path.startsWith(BASE)) {
            return false;
        }
        switch (path.substring(BASE.length())) {
            case "queryTripSharingAroundByPage.do":
                around(exchange, StandInServer.readForm(exchange));
                return true;
            case "addTripSharing.do":
                add(exchange, StandInServer.readForm(exchange));
                return true;
            default:
                return false;
        }
    }

    /**
     * x, y (Mercator), radius (metres), pageNum (from 1), count and sharingType:
     * {"success":true,"sharingObjs":[...]}.
     */
    private void around(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        final double x = SocialData.number(form, "x");
        final double y = SocialData.number(form, "y");
        int type = StandInServer.toInt(StandInServer.field(form, "sharingType"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (data) {
            for (JsonObject post : SocialData.within(data.tripSharings, "posX", "posY", x, y, SocialData.number(form, "radius"))) {
                if (post.get("sharingType").getAsInt() == type) {
                    found.add(post);
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(SocialData.metres(x, y, a.get("posX").getAsDouble(), a.get("posY").getAsDouble()),
                        SocialData.metres(x, y, b.get("posX").getAsDouble(), b.get("posY").getAsDouble()));
            }
        });
        JsonArray page = SocialData.page(found, StandInServer.toInt(StandInServer.field(form, "pageNum")),
                StandInServer.toInt(StandInServer.field(form, "count")));
        StandInServer.sendJson(exchange, 200, SocialData.answer(Collections.singletonMap("sharingObjs", page)));
    }

    /**
     * A published post: userId, sharingType, sharingName, posX, posY, checkInDate, checkOutDate,
     * sharingPrice, currency, detailedInfo, additionInfo (JSON) and photos (JSON list):
     * {"success":true,"sharingId":N}.
     */
    private void add(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonObject post = new JsonObject();
        long sharingId = sharingIds.incrementAndGet();
        post.addProperty("sharingId", sharingId);
        post.addProperty("userId", Long.parseLong(StandInServer.field(form, "userId")));
        post.addProperty("sharingType", StandInServer.toInt(StandInServer.field(form, "sharingType")));
        post.addProperty("sharingName", StandInServer.field(form, "sharingName"));
        post.addProperty("posX", SocialData.number(form, "posX"));
        post.addProperty("posY", SocialData.number(form, "posY"));
        for (String name : new String[]{"checkInDate", "checkOutDate", "sharingPrice", "currency", "detailedInfo"}) {
            post.addProperty(name, StandInServer.field(form, name));
        }
        post.add("additionInfo", GSON.fromJson(StandInServer.field(form, "additionInfo"), JsonObject.class));
        post.add("photos", GSON.fromJson(StandInServer.field(form, "photos"), JsonArray.class));
        post.addProperty("likeNum", 0);
        post.addProperty("readNum", 0);
        synchronized (data) {
            data.tripSharings.add(post);
        }
        StandInServer.sendJson(exchange, 200, SocialData.answer(Collections.singletonMap("sharingId", sharingId)));
    }
}
