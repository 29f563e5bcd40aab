/*
 * Part of the stand-in for the app's own servers (see StandInServer): the trip sharing service of
 * the travel server. tripsharing/queryTripSharingAroundByPage.do answers the posts of a type (or
 * of all) within a radius of a point and a price range, a page at a time, in the order asked;
 * tripsharing/addTripSharing.do keeps a published post (with its details and photos as posted),
 * which the query then finds.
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

    /**
     * The field each order of the list's sort popup puts first, highest first, by sortBy (0
     * nearest first, 1 newest, 2 most liked, 3 most read, 4 best ranked; newer posts have higher
     * ids).
     */
    private static final String[] ORDERS = {null, "sharingId", "likeNum", "readNum", "rank"};

    /** The sharingType of a query for the posts of every type (the publish screens count from 1). */
    private static final int ALL_TYPES = 0;

    private final SocialData data = SocialData.get();
    private final AtomicLong sharingIds = new AtomicLong(8100);

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        switch (Routes.postAction(method, path, BASE)) {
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
     * x, y (Mercator), radius (metres), pageNum (from 1), count, sortBy (see ORDERS), sharingType,
     * minPrice and maxPrice (0: no upper limit; a post's sharingPrice is compared as it is, in no
     * currency, and counts as 0 when it is no number): {"success":true,"sharingObjs":[...]}.
     */
    private void around(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        final double x = StandInServer.number(form, "x");
        final double y = StandInServer.number(form, "y");
        int type = StandInServer.toInt(StandInServer.field(form, "sharingType"));
        double minPrice = StandInServer.number(form, "minPrice");
        double maxPrice = StandInServer.number(form, "maxPrice");
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (data) {
            for (JsonObject post : SocialData.within(data.tripSharings, "posX", "posY", x, y, StandInServer.number(form, "radius"))) {
                String priceText = StandInServer.text(post, "sharingPrice");
                double price = priceText.matches("\\d+(\\.\\d+)?") ? Double.parseDouble(priceText) : 0;
                if ((type == ALL_TYPES || post.get("sharingType").getAsInt() == type) && price >= minPrice
                        && (maxPrice == 0 || price <= maxPrice)) {
                    found.add(post);
                }
            }
        }
        int sortBy = StandInServer.toInt(StandInServer.field(form, "sortBy"));
        final String key = sortBy > 0 && sortBy < ORDERS.length ? ORDERS[sortBy] : null;
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                if (key != null) {
                    return Double.compare(SocialData.number(b, key), SocialData.number(a, key));
                }
                return Double.compare(SocialData.metres(x, y, a.get("posX").getAsDouble(), a.get("posY").getAsDouble()),
                        SocialData.metres(x, y, b.get("posX").getAsDouble(), b.get("posY").getAsDouble()));
            }
        });
        List<JsonObject> page = StandInServer.page(found, StandInServer.toInt(StandInServer.field(form, "pageNum")),
                StandInServer.toInt(StandInServer.field(form, "count")));
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("sharingObjs", page)));
    }

    /**
     * A published post (a bad request unless the server holds the user): userId, sharingType, sharingName, posX, posY, checkInDate, checkOutDate,
     * sharingPrice, currency, detailedInfo, additionInfo (JSON) and photos (JSON list):
     * {"success":true,"sharingId":N}.
     */
    private void add(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        long userId = StandInServer.toLong(StandInServer.field(form, "userId"));
        if (data.user(userId) == null) {
            throw new StandInServer.BadRequest("no user " + userId);
        }
        JsonObject post = new JsonObject();
        long sharingId = sharingIds.incrementAndGet();
        post.addProperty("sharingId", sharingId);
        post.addProperty("userId", userId);
        post.addProperty("sharingType", StandInServer.toInt(StandInServer.field(form, "sharingType")));
        post.addProperty("sharingName", StandInServer.field(form, "sharingName"));
        post.addProperty("posX", StandInServer.number(form, "posX"));
        post.addProperty("posY", StandInServer.number(form, "posY"));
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
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("sharingId", sharingId)));
    }
}
