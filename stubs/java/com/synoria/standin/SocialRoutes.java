/*
 * Part of the stand-in for the app's own servers (see StandInServer): the moments and social
 * services of the travel server. Moments: posting one (moment/sendMoment.do, the moment as the
 * app keeps it) or an experience (moment/addExperience.do), the index of the public moments in a
 * rectangle, moments by id, the public moments around a point in an order, a page at a time, and
 * a list of users' newest moments. Users: profiles by id (user/getUserInfoList.do, with what each
 * allows the asking user), taking a user off the block list, adding a user's miles, keeping what
 * a user allows a contact (chat/updatePermission.do), both in the user's account, a user's places
 * and reviews. It answers from SocialData (stubs/data/server/social.json, the users of
 * account.json) and from what is posted.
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
import java.util.concurrent.atomic.AtomicLong;

public class SocialRoutes implements Routes {

    private static final String BASE = "/TravelAction/outer/";
    private static final Gson GSON = new Gson();
    /** The moment type of a public moment; the index and the nearby list hold only these. */
    private static final int PUBLIC_MOMENT = 2;
    /** The moment type an experience is kept under. */
    private static final int EXPERIENCE_MOMENT = 1;

    private final SocialData data = SocialData.get();
    private final AtomicLong momentIds = new AtomicLong(7100);

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        switch (Routes.postAction(method, path, BASE)) {
            case "moment/sendMoment.do":
                sendMoment(exchange, StandInServer.readForm(exchange));
                return true;
            case "moment/addExperience.do":
                addExperience(exchange, StandInServer.readForm(exchange));
                return true;
            case "moment/getWorldMomentPosByRect.do":
                posByRect(exchange, StandInServer.readForm(exchange));
                return true;
            case "moment/getMomentsByUserlist.do":
                byIds(exchange, StandInServer.readForm(exchange));
                return true;
            case "moment/getNearbyWorldMoments.do":
                nearby(exchange, StandInServer.readForm(exchange));
                return true;
            case "moment/getNewMomentsByUserlist.do":
                byUsers(exchange, StandInServer.readForm(exchange));
                return true;
            case "user/getUserInfoList.do":
                users(exchange, StandInServer.readForm(exchange));
                return true;
            case "user/cancelBanUser.do":
                cancelBan(exchange, StandInServer.readForm(exchange));
                return true;
            case "user/upLoadMiles.do":
                addMiles(exchange, StandInServer.readForm(exchange));
                return true;
            case "chat/updatePermission.do":
                updatePermission(exchange, StandInServer.readForm(exchange));
                return true;
            case "poi/getMyOfflinePois.do":
                ofUser(exchange, StandInServer.readForm(exchange), data.places, "pois");
                return true;
            case "comment/getUserComments.do":
                ofUser(exchange, StandInServer.readForm(exchange), data.comments, "comments");
                return true;
            default:
                return false;
        }
    }

    /**
     * A moment as the app keeps it (field "moment": its SendMomentBean as JSON); its photos are
     * the comma-separated paths of sPhotosString. Answers {"success":true,"code":1,"momentId":N}.
     */
    private void sendMoment(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonObject sent = GSON.fromJson(StandInServer.field(form, "moment"), JsonObject.class);
        JsonObject moment = newMoment(sent.get("userId").getAsLong(), sent.get("momentType").getAsInt(),
                StandInServer.text(sent, "content"));
        moment.addProperty("address", StandInServer.text(sent, "address"));
        moment.addProperty("posX", sent.get("posX").getAsFloat());
        moment.addProperty("posY", sent.get("posY").getAsFloat());
        moment.addProperty("onMap", sent.has("onMap") && sent.get("onMap").getAsBoolean());
        moment.addProperty("createTime", Long.parseLong(StandInServer.text(sent, "strTime")));
        JsonArray attachments = new JsonArray();
        String photos = StandInServer.text(sent, "sPhotosString");
        if (!photos.isEmpty()) {
            for (String photo : photos.split(",")) {
                JsonObject attachment = new JsonObject();
                attachment.addProperty("url", photo);
                attachment.addProperty("thumUrl", photo);
                attachments.add(attachment);
            }
        }
        moment.add("attachments", attachments);
        keep(moment);
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("code", 1);
        answer.put("momentId", moment.get("momentId").getAsLong());
        StandInServer.sendJson(exchange, 200, StandInServer.success(answer));
    }

    /**
     * An experience: userId, title, content, city, x, y, poiId, createTime and photos (JSON list
     * of url, thumUrl, videoUrl). Answers {"success":true,"momentId":N}.
     */
    private void addExperience(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonObject moment = newMoment(Long.parseLong(StandInServer.field(form, "userId")), EXPERIENCE_MOMENT,
                StandInServer.field(form, "content"));
        moment.addProperty("address", StandInServer.field(form, "city"));
        moment.addProperty("posX", Float.parseFloat(StandInServer.field(form, "x")));
        moment.addProperty("posY", Float.parseFloat(StandInServer.field(form, "y")));
        moment.addProperty("createTime", Long.parseLong(StandInServer.field(form, "createTime")));
        moment.add("attachments", GSON.fromJson(StandInServer.field(form, "photos"), JsonArray.class));
        keep(moment);
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("momentId", moment.get("momentId").getAsLong())));
    }

    private JsonObject newMoment(long userId, int momentType, String content) {
        JsonObject moment = new JsonObject();
        moment.addProperty("momentId", momentIds.incrementAndGet());
        moment.addProperty("momentType", momentType);
        moment.addProperty("userId", userId);
        moment.addProperty("content", content);
        moment.addProperty("commentNum", 0);
        moment.addProperty("rank", 0);
        moment.addProperty("viewNum", 0);
        return moment;
    }

    private void keep(JsonObject moment) {
        synchronized (data) {
            data.moments.add(moment);
        }
    }

    private List<JsonObject> publicMoments() {
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (data) {
            for (JsonObject moment : data.moments) {
                if (moment.get("momentType").getAsInt() == PUBLIC_MOMENT) {
                    found.add(moment);
                }
            }
        }
        return found;
    }

    /** xMin, yMin, xMax, yMax: {"momentObjs":[{"momentId","posX","posY"}]} of the public moments inside. */
    private void posByRect(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        double xMin = StandInServer.number(form, "xMin");
        double yMin = StandInServer.number(form, "yMin");
        double xMax = StandInServer.number(form, "xMax");
        double yMax = StandInServer.number(form, "yMax");
        JsonArray index = new JsonArray();
        for (JsonObject moment : publicMoments()) {
            double x = moment.get("posX").getAsDouble();
            double y = moment.get("posY").getAsDouble();
            if (x >= xMin && x <= xMax && y >= yMin && y <= yMax) {
                JsonObject entry = new JsonObject();
                entry.add("momentId", moment.get("momentId"));
                entry.add("posX", moment.get("posX"));
                entry.add("posY", moment.get("posY"));
                index.add(entry);
            }
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("momentObjs", index)));
    }

    /** momentIds (JSON list of {"momentId","momentType"}): {"momentObjs":[...]}. */
    private void byIds(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        Set<Long> ids = new HashSet<Long>();
        for (JsonElement id : GSON.fromJson(StandInServer.field(form, "momentIds"), JsonArray.class)) {
            ids.add(id.getAsJsonObject().get("momentId").getAsLong());
        }
        JsonArray found = new JsonArray();
        synchronized (data) {
            for (JsonObject moment : data.moments) {
                if (ids.contains(moment.get("momentId").getAsLong())) {
                    found.add(moment);
                }
            }
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("momentObjs", found)));
    }

    /**
     * x, y, radius (metres), page, count and orderType (the list's sort popup: 1 newest, 2 most
     * liked, 3 most viewed, 4 best ranked first): {"momentObjs":[...]}.
     */
    private void nearby(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        List<JsonObject> found = SocialData.within(publicMoments(), "posX", "posY", StandInServer.number(form, "x"), StandInServer.number(form, "y"),
                StandInServer.number(form, "radius"));
        final String key;
        switch (StandInServer.toInt(StandInServer.field(form, "orderType"))) {
            case 2:
                key = "likeNum";
                break;
            case 3:
                key = "viewNum";
                break;
            case 4:
                key = "rank";
                break;
            default:
                key = "createTime";
                break;
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Double.compare(SocialData.number(b, key), SocialData.number(a, key));
            }
        });
        List<JsonObject> page = StandInServer.page(found, StandInServer.toInt(StandInServer.field(form, "page")),
                StandInServer.toInt(StandInServer.field(form, "count")));
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("momentObjs", page)));
    }

    /**
     * userIds (JSON list of ids), startTime (0 or older than), page, count: the users' moments,
     * newest first, {"momentObjs":[...]}.
     */
    private void byUsers(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        Set<Long> users = new HashSet<Long>();
        for (JsonElement id : GSON.fromJson(StandInServer.field(form, "userIds"), JsonArray.class)) {
            users.add(id.getAsLong());
        }
        long startTime = Long.parseLong(StandInServer.field(form, "startTime"));
        List<JsonObject> found = new ArrayList<JsonObject>();
        synchronized (data) {
            for (JsonObject moment : data.moments) {
                long created = moment.get("createTime").getAsLong();
                if (users.contains(moment.get("userId").getAsLong()) && (startTime == 0 || created < startTime)) {
                    found.add(moment);
                }
            }
        }
        Collections.sort(found, new Comparator<JsonObject>() {
            @Override
            public int compare(JsonObject a, JsonObject b) {
                return Long.compare(b.get("createTime").getAsLong(), a.get("createTime").getAsLong());
            }
        });
        List<JsonObject> page = StandInServer.page(found, StandInServer.toInt(StandInServer.field(form, "page")),
                StandInServer.toInt(StandInServer.field(form, "count")));
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("momentObjs", page)));
    }

    /**
     * userIds (comma-separated) and, optionally, userId (the asking user): {"data":[profiles]}, in
     * the order asked, unknown users left out; each with what it allows the asking user
     * ("permission", as kept by updatePermission) when it has set anything.
     */
    private void users(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonArray found = new JsonArray();
        for (String id : StandInServer.field(form, "userIds").split(",")) {
            JsonObject user = id.isEmpty() ? null : data.user(Long.parseLong(id.trim()));
            if (user != null) {
                synchronized (data) {
                    JsonObject permissions = data.users.get(user.get("id").getAsLong()).getAsJsonObject("permissions");
                    if (permissions != null && permissions.has(form.get("userId"))) {
                        user.add("permission", permissions.get(form.get("userId")));
                    }
                }
                found.add(user);
            }
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("data", found)));
    }

    /**
     * userId, bannedUserId: takes bannedUserId off the user's block list; {"success":true}, or
     * {"success":false} for an unknown user.
     */
    private void cancelBan(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        long userId = StandInServer.toLong(StandInServer.field(form, "userId"));
        long bannedUserId = StandInServer.toLong(StandInServer.field(form, "bannedUserId"));
        boolean known = data.users.containsKey(userId);
        synchronized (data) {
            JsonArray list = data.banned.getAsJsonArray(String.valueOf(userId));
            for (int i = list == null ? -1 : list.size() - 1; i >= 0; i--) {
                if (list.get(i).getAsJsonObject().get("userId").getAsLong() == bannedUserId) {
                    list.remove(i);
                }
            }
        }
        StandInServer.sendJson(exchange, 200, "{\"success\":" + known + "}");
    }

    /**
     * userId and miles (a number): adds the miles to the user's (their account's "miles", which
     * the profiles and the sign-in answer); {"success":true}, or {"success":false} for an unknown user.
     */
    private void addMiles(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonObject account = data.users.get(StandInServer.toLong(StandInServer.field(form, "userId")));
        int miles = StandInServer.toInt(StandInServer.field(form, "miles"));
        if (account != null) {
            synchronized (data) {
                account.addProperty("miles", (int) SocialData.number(account, "miles") + miles);
            }
        }
        StandInServer.sendJson(exchange, 200, "{\"success\":" + (account != null) + "}");
    }

    /**
     * userId, friendId and permission (JSON text): keeps what the user allows the friend, in the
     * user's account under "permissions" by friendId; {"success":true}, or {"success":false} when
     * either user is unknown.
     */
    private void updatePermission(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        JsonObject account = data.users.get(StandInServer.toLong(StandInServer.field(form, "userId")));
        String friendId = StandInServer.field(form, "friendId");
        String permission = StandInServer.field(form, "permission");
        boolean known = account != null && data.users.containsKey(StandInServer.toLong(friendId));
        if (known) {
            synchronized (data) {
                if (!account.has("permissions")) {
                    account.add("permissions", new JsonObject());
                }
                account.getAsJsonObject("permissions").addProperty(friendId, permission);
            }
        }
        StandInServer.sendJson(exchange, 200, "{\"success\":" + known + "}");
    }

    /** userId: {name:[...]} of the user's entries in byUser, empty for an unknown user. */
    private void ofUser(HttpExchange exchange, Map<String, String> form, JsonObject byUser, String name)
            throws IOException, StandInServer.BadRequest {
        JsonArray entries = byUser.getAsJsonArray(StandInServer.field(form, "userId"));
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap(name, entries == null ? new JsonArray() : entries)));
    }
}
