/*
 * Part of the stand-in for the app's own servers (see StandInServer): the place services of the
 * travel server behind the detail screens. What the server knows of places
 * (poi/getOfflinePoiInfoList2.do for places of the map data, by name; poi/getOnlinePoiInfoList3.do
 * for its own places, by id), likes and taking them back (poi/likeOfflinePoi.do,
 * poi/dislikeOffLinePoi.do, poi/likeOnlinePoi.do, poi/dislikeOnlinePoi.do), whether a user may
 * edit a place (poi/allowUpdateOfflinePOI.do), the products sold at a place
 * (poi/getOfflinePoiProducts.do, poi/getOnlinePoiProducts.do), reviews a page at a time in an
 * order (comment/getOfflinePoiCommentByPage.do, comment/getOnlinePoiCommentByPage.do), more
 * replies to a review (comment/getReplyByPage.do) and writing a review or a reply
 * (comment/addComment.do). It answers from stubs/data/server/details.json and from what is
 * posted. A place of the map data is matched by its name only; its position is not checked.
 */
package com.synoria.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicLong;

public class DetailRoutes implements Routes {

    private static final String BASE = "/TravelAction/outer/";
    private static final Gson GSON = new Gson();
    /** The resource type of a place of the map data, known by name. */
    private static final int OFFLINE_PLACE = 1;
    /** The resource type of a place of the server, known by id. */
    private static final int SERVER_PLACE = 2;
    /** The answer code for a page of reviews past the last one. */
    private static final int NO_MORE_COMMENTS = 51;
    /** Replies sent with a review, and on each page of more replies. */
    private static final int REPLY_PAGE_COUNT = 10;
    /** Review orders: newest first, most liked first, lowest stars first, highest stars first. */
    private static final int SORT_NEWEST = 1;
    private static final int SORT_LIKES = 2;
    private static final int SORT_RANK_UP = 3;
    private static final int SORT_RANK_DOWN = 4;

    /** The places of the data file, in its order. */
    private final List<JsonObject> places = new ArrayList<JsonObject>();
    /** The reviews of each thing reviewed, by its key (see key()), in the order they came. */
    private final Map<String, List<JsonObject>> comments = new ConcurrentHashMap<String, List<JsonObject>>();
    /** The users who liked each thing, by its key. */
    private final Map<String, Set<Long>> likes = new ConcurrentHashMap<String, Set<Long>>();
    private final AtomicLong commentIds = new AtomicLong(4500);

    public DetailRoutes() {
        JsonObject file = ServerData.read("/server/details.json", JsonObject.class);
        for (JsonElement element : file.getAsJsonArray("places")) {
            JsonObject place = element.getAsJsonObject();
            places.add(place);
            List<JsonObject> placeComments = new ArrayList<JsonObject>();
            for (JsonElement comment : place.getAsJsonArray("comments")) {
                placeComments.add(comment.getAsJsonObject());
            }
            comments.put(placeKey(place), Collections.synchronizedList(placeComments));
        }
    }

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        switch (Routes.postAction(method, path, BASE)) {
            case "poi/getOfflinePoiInfoList2.do":
                infoList(exchange, StandInServer.readForm(exchange), OFFLINE_PLACE);
                return true;
            case "poi/getOnlinePoiInfoList3.do":
                infoList(exchange, StandInServer.readForm(exchange), SERVER_PLACE);
                return true;
            case "poi/likeOfflinePoi.do":
            case "poi/likeOnlinePoi.do":
                like(exchange, StandInServer.readForm(exchange), true);
                return true;
            case "poi/dislikeOffLinePoi.do":
            case "poi/dislikeOnlinePoi.do":
                like(exchange, StandInServer.readForm(exchange), false);
                return true;
            case "poi/allowUpdateOfflinePOI.do":
                allowUpdate(exchange, StandInServer.readForm(exchange));
                return true;
            case "poi/getOfflinePoiProducts.do":
            case "poi/getOnlinePoiProducts.do":
                products(exchange, StandInServer.readForm(exchange));
                return true;
            case "comment/getOfflinePoiCommentByPage.do":
            case "comment/getOnlinePoiCommentByPage.do":
                commentPage(exchange, StandInServer.readForm(exchange));
                return true;
            case "comment/getReplyByPage.do":
                replyPage(exchange, StandInServer.readForm(exchange));
                return true;
            case "comment/addComment.do":
                addComment(exchange, StandInServer.readForm(exchange));
                return true;
            default:
                return false;
        }
    }

    /**
     * The server's data on the places listed in the field "params" (JSON:
     * [{"poiName","poiLat","poiLng"}] for places of the map data, [{"poiId","poiResourceType"}]
     * for the server's): {"infor":[..]} with an entry for each place it knows (likeNum, readNum,
     * userId, createTime, photos, profile, genInfo). A place of the map data it has no data on
     * gets an entry with its likes only; an unknown server place gets none. Photos are addresses on
     * this server.
     */
    private void infoList(HttpExchange exchange, Map<String, String> form, int resourceType)
            throws IOException, StandInServer.BadRequest {
        JsonArray asked = GSON.fromJson(StandInServer.field(form, "params"), JsonArray.class);
        JsonArray infor = new JsonArray();
        for (JsonElement element : asked) {
            JsonObject param = element.getAsJsonObject();
            JsonObject place;
            String key;
            if (resourceType == OFFLINE_PLACE) {
                String name = StandInServer.text(param, "poiName");
                place = placeByName(name);
                key = place != null ? placeKey(place) : OFFLINE_PLACE + ":" + name;
            } else {
                int type = param.has("poiResourceType") ? param.get("poiResourceType").getAsInt() : SERVER_PLACE;
                long id = param.get("poiId").getAsLong();
                place = type == SERVER_PLACE ? placeById(id) : null;
                if (place == null) {
                    continue;
                }
                key = placeKey(place);
            }
            JsonObject info = new JsonObject();
            info.addProperty("likeNum", likeNum(place, key));
            if (place != null) {
                for (String name : new String[]{"readNum", "userId", "createTime", "profile", "genInfo"}) {
                    if (place.has(name)) {
                        info.add(name, place.get(name));
                    }
                }
                info.add("photos", photos(place.getAsJsonArray("photos"), exchange));
            } else {
                info.add("photos", new JsonArray());
            }
            infor.add(info);
        }
        StandInServer.sendJson(exchange, 200, ok(Collections.singletonMap("infor", infor)));
    }

    /** The photos with their paths made into addresses on this server. */
    private static JsonArray photos(JsonArray photos, HttpExchange exchange) {
        String base = StandInServer.origin(exchange) + "/";
        JsonArray sent = new JsonArray();
        for (JsonElement element : photos) {
            JsonObject photo = new JsonObject();
            for (Map.Entry<String, JsonElement> field : element.getAsJsonObject().entrySet()) {
                photo.addProperty(field.getKey(), base + field.getValue().getAsString());
            }
            sent.add(photo);
        }
        return sent;
    }

    /** The user likes a place, trip or travel book, or takes the like back: {"code":1}. */
    private void like(HttpExchange exchange, Map<String, String> form, boolean liked)
            throws IOException, StandInServer.BadRequest {
        long userId = Long.parseLong(StandInServer.field(form, "userId"));
        String key = key(form);
        Set<Long> users = likes.get(key);
        if (users == null) {
            users = Collections.synchronizedSet(new HashSet<Long>());
            likes.put(key, users);
        }
        if (liked) {
            users.add(userId);
        } else {
            users.remove(userId);
        }
        StandInServer.sendJson(exchange, 200, ok(Collections.<String, Object>emptyMap()));
    }

    /** A signed-in user (userId above 0) may edit a place of the map data: code 1, else 0. */
    private void allowUpdate(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        long userId = Long.parseLong(StandInServer.field(form, "userId"));
        StandInServer.field(form, "poiName");
        JsonObject answer = new JsonObject();
        answer.addProperty("success", userId > 0);
        answer.addProperty("code", userId > 0 ? 1 : 0);
        StandInServer.sendJson(exchange, 200, GSON.toJson(answer));
    }

    /** The products sold at a place: {"code":1,"products":[..]}, empty when it has none. */
    private void products(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonObject place = place(form);
        StandInServer.sendJson(exchange, 200, ok(Collections.singletonMap("products",
                place != null && place.has("products") ? place.get("products") : new JsonArray())));
    }

    /**
     * Page "page" (from 1) of "count" reviews in the order "sort", each with its first replies:
     * {"code":1,"comments":[..],"rank1".."rank5"} (rankN: the reviews with N stars); {"code":51}
     * past the last page.
     */
    private void commentPage(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        int sort = StandInServer.toInt(StandInServer.field(form, "sort"));
        int page = StandInServer.toInt(StandInServer.field(form, "page"));
        int count = StandInServer.toInt(StandInServer.field(form, "count"));
        List<JsonObject> all = snapshot(comments.get(key(form)));
        Collections.sort(all, order(sort));
        List<JsonObject> shown = StandInServer.page(all, page, count);
        if (shown.isEmpty()) {
            StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("code", NO_MORE_COMMENTS)));
            return;
        }
        JsonArray rows = new JsonArray();
        for (JsonObject comment : shown) {
            JsonObject sent = new JsonObject();
            for (Map.Entry<String, JsonElement> field : comment.entrySet()) {
                if (!"replies".equals(field.getKey())) {
                    sent.add(field.getKey(), field.getValue());
                }
            }
            List<JsonElement> replies = list(comment.getAsJsonArray("replies"));
            sent.addProperty("replyNum", replies.size());
            sent.add("replies", GSON.toJsonTree(StandInServer.slice(replies, 0, REPLY_PAGE_COUNT)));
            rows.add(sent);
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("comments", rows);
        int[] ranks = new int[6];
        for (JsonObject comment : all) {
            int stars = Math.round(comment.get("rank").getAsFloat());
            if (stars >= 1 && stars <= 5) {
                ranks[stars]++;
            }
        }
        for (int stars = 1; stars <= 5; stars++) {
            answer.put("rank" + stars, ranks[stars]);
        }
        StandInServer.sendJson(exchange, 200, ok(answer));
    }

    /**
     * Page "page" (from 1; page 1 came with the review) of "count" replies to review "commentId":
     * {"code":1,"replies":[..]}.
     */
    private void replyPage(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        long commentId = Long.parseLong(StandInServer.field(form, "commentId"));
        int page = StandInServer.toInt(StandInServer.field(form, "page"));
        int count = StandInServer.toInt(StandInServer.field(form, "count"));
        JsonObject comment = commentById(commentId);
        List<JsonElement> replies = comment == null ? Collections.<JsonElement>emptyList()
                : StandInServer.page(list(comment.getAsJsonArray("replies")), page, count);
        StandInServer.sendJson(exchange, 200, ok(Collections.singletonMap("replies", replies)));
    }

    /**
     * A review (isReply false) of what the fields name, or a reply (isReply true) to review
     * "parentId": {"code":1,"commentId":N,"replyId":N} (replyId 0 for a review); code 0 for a reply
     * to a review it does not have.
     */
    private void addComment(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        boolean isReply = Boolean.parseBoolean(StandInServer.field(form, "isReply"));
        JsonObject written = new JsonObject();
        long id = commentIds.incrementAndGet();
        written.addProperty("id", id);
        written.addProperty("userId", Long.parseLong(StandInServer.field(form, "userId")));
        written.addProperty("strUser", form.containsKey("userName") ? form.get("userName") : "");
        written.addProperty("content", StandInServer.field(form, "content"));
        written.addProperty("createTime", Long.parseLong(StandInServer.field(form, "createTime")));
        written.add("photos", new JsonArray());
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        if (isReply) {
            JsonObject parent = commentById(Long.parseLong(StandInServer.field(form, "parentId")));
            if (parent == null) {
                JsonObject refused = new JsonObject();
                refused.addProperty("success", false);
                refused.addProperty("code", 0);
                StandInServer.sendJson(exchange, 200, GSON.toJson(refused));
                return;
            }
            JsonArray replies = parent.getAsJsonArray("replies");
            synchronized (replies) {
                replies.add(written);
            }
            answer.put("commentId", parent.get("id").getAsLong());
            answer.put("replyId", id);
        } else {
            written.addProperty("rank", Float.parseFloat(StandInServer.field(form, "rank")));
            written.addProperty("likeNum", 0);
            written.add("replies", new JsonArray());
            String key = key(form);
            List<JsonObject> list = comments.get(key);
            if (list == null) {
                list = Collections.synchronizedList(new ArrayList<JsonObject>());
                comments.put(key, list);
            }
            list.add(written);
            answer.put("commentId", id);
            answer.put("replyId", 0);
        }
        StandInServer.sendJson(exchange, 200, ok(answer));
    }

    /**
     * The key of what the form names: a place of the data file (by "poiName" for resource type 1
     * or when no type is sent, by "poiId" for type 2) has one key whichever way it is named;
     * anything else is "type:name" or "type:id".
     */
    private String key(Map<String, String> form) throws StandInServer.BadRequest {
        JsonObject place = place(form);
        if (place != null) {
            return placeKey(place);
        }
        int type = resourceType(form);
        return type == OFFLINE_PLACE ? type + ":" + StandInServer.field(form, "poiName")
                : type + ":" + StandInServer.field(form, "poiId");
    }

    /** The place of the data file the form names, or null. */
    private JsonObject place(Map<String, String> form) throws StandInServer.BadRequest {
        int type = resourceType(form);
        if (type == OFFLINE_PLACE) {
            return placeByName(StandInServer.field(form, "poiName"));
        }
        return type == SERVER_PLACE ? placeById(Long.parseLong(StandInServer.field(form, "poiId"))) : null;
    }

    private static int resourceType(Map<String, String> form) throws StandInServer.BadRequest {
        String type = form.get("poiResourceType");
        return type == null ? OFFLINE_PLACE : StandInServer.toInt(type);
    }

    private JsonObject placeByName(String name) {
        for (JsonObject place : places) {
            if (StandInServer.text(place, "poiName").equals(name)) {
                return place;
            }
        }
        return null;
    }

    private JsonObject placeById(long id) {
        for (JsonObject place : places) {
            if (place.get("poiId").getAsLong() == id) {
                return place;
            }
        }
        return null;
    }

    private static String placeKey(JsonObject place) {
        return "place:" + place.get("poiId").getAsLong();
    }

    /** The likes of the data file's place (or 0) and those given while the server runs. */
    private int likeNum(JsonObject place, String key) {
        int count = place != null && place.has("likeNum") ? place.get("likeNum").getAsInt() : 0;
        Set<Long> users = likes.get(key);
        return count + (users == null ? 0 : users.size());
    }

    private JsonObject commentById(long id) {
        for (List<JsonObject> list : comments.values()) {
            for (JsonObject comment : snapshot(list)) {
                if (comment.get("id").getAsLong() == id) {
                    return comment;
                }
            }
        }
        return null;
    }

    private static List<JsonObject> snapshot(List<JsonObject> list) {
        if (list == null) {
            return new ArrayList<JsonObject>();
        }
        synchronized (list) {
            return new ArrayList<JsonObject>(list);
        }
    }

    private static Comparator<JsonObject> order(int sort) {
        switch (sort) {
            case SORT_LIKES:
                return (a, b) -> Integer.compare(b.get("likeNum").getAsInt(), a.get("likeNum").getAsInt());
            case SORT_RANK_UP:
                return (a, b) -> Float.compare(a.get("rank").getAsFloat(), b.get("rank").getAsFloat());
            case SORT_RANK_DOWN:
                return (a, b) -> Float.compare(b.get("rank").getAsFloat(), a.get("rank").getAsFloat());
            case SORT_NEWEST:
            default:
                return (a, b) -> Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
        }
    }

    /** The elements of the array, as a new list. */
    private static List<JsonElement> list(JsonArray array) {
        List<JsonElement> list = new ArrayList<JsonElement>();
        synchronized (array) {
            for (JsonElement element : array) {
                list.add(element);
            }
        }
        return list;
    }

    /** {"success":true,"code":1} with the fields. */
    private static String ok(Map<String, ?> fields) {
        Map<String, Object> answer = new LinkedHashMap<String, Object>(fields);
        answer.put("code", 1);
        return StandInServer.success(answer);
    }
}
