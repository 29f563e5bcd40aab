/*
 * Part of the stand-in for the app's own servers (see StandInServer): the chat's services and its
 * file store. The travel server finds users by nickname (user/searchUser.do, from the users of
 * SocialData) and lists the call-center rooms of the world (callcenter/getWorldCallcenter.do, from
 * stubs/data/server/chat.json; the room's address is on the chat server's room service,
 * conference.<the host the app asked>, and a listed agent gets role 50). The file store stands in
 * for Amazon S3 (path-style, the buckets resource-cn and resource-eu): an upload (PUT) is kept
 * and can be fetched again (GET).
 */
package com.synoria.standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.Collections;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class ChatRoutes implements Routes {

    private static final String BASE = "/TravelAction/outer/";
    /** Role of an agent in a call-center room. */
    private static final int AGENT_ROLE = 50;

    private final JsonArray callcenters =
            ServerData.read("/server/chat.json", JsonObject.class).getAsJsonArray("callcenters");
    /** The files uploaded to the store, by path (/bucket/key). */
    private final Map<String, byte[]> files = new ConcurrentHashMap<String, byte[]>();

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        if (path.startsWith("/resource-cn/") || path.startsWith("/resource-eu/")) {
            if ("PUT".equals(method)) {
                upload(exchange, path);
            } else if ("GET".equals(method) && files.containsKey(path)) {
                StandInServer.send(exchange, 200, "application/octet-stream", files.get(path));
            } else {
                StandInServer.send(exchange, 404, null, new byte[0]);
            }
            return true;
        }
        switch (Routes.postAction(method, path, BASE)) {
            case "user/searchUser.do":
                searchUser(exchange, StandInServer.readForm(exchange));
                return true;
            case "callcenter/getWorldCallcenter.do":
                worldCallcenter(exchange, StandInServer.readForm(exchange));
                return true;
            default:
                return false;
        }
    }

    /** Keeps the body; answers with its MD5 as ETag, as S3 does. */
    private void upload(HttpExchange exchange, String path) throws IOException {
        byte[] bytes = StandInServer.readAll(exchange.getRequestBody());
        files.put(path, bytes);
        exchange.getResponseHeaders().set("ETag", "\"" + StandInServer.md5(bytes) + "\"");
        StandInServer.send(exchange, 200, null, new byte[0]);
    }

    /** key: the users whose nickname contains it (any case), as userId, nickName, avatarUrl. */
    private void searchUser(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        String key = StandInServer.field(form, "key").toLowerCase(Locale.ROOT);
        JsonArray found = new JsonArray();
        SocialData data = SocialData.get();
        synchronized (data.users) {
            for (JsonObject user : data.users.values()) {
                if (StandInServer.text(user, "nickName").toLowerCase(Locale.ROOT).contains(key)) {
                    JsonObject result = new JsonObject();
                    result.addProperty("userId", user.get("userId").getAsLong());
                    result.addProperty("nickName", StandInServer.text(user, "nickName"));
                    result.addProperty("avatarUrl", StandInServer.text(user, "image"));
                    found.add(result);
                }
            }
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("data", found)));
    }

    /**
     * userId: the call-center rooms, each with the user's role in it (50 for its agents, else 0)
     * and its address on the room service of the host the request went to.
     */
    private void worldCallcenter(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        long userId = Long.parseLong(StandInServer.field(form, "userId"));
        String host = exchange.getRequestHeaders().getFirst("Host");
        host = host == null ? "127.0.0.1" : host.replaceFirst(":\\d+$", "");
        JsonArray rooms = new JsonArray();
        for (JsonElement element : callcenters) {
            JsonObject callcenter = element.getAsJsonObject();
            JsonObject room = new JsonObject();
            room.addProperty("callcenterID", callcenter.get("callcenterID").getAsLong());
            room.addProperty("callcenterJID", callcenter.get("room").getAsString() + "@conference." + host);
            room.addProperty("callcenterName", callcenter.get("callcenterName").getAsString());
            boolean agent = false;
            for (JsonElement agentId : callcenter.getAsJsonArray("agents")) {
                agent |= agentId.getAsLong() == userId;
            }
            room.addProperty("callcenterRole", agent ? AGENT_ROLE : 0);
            rooms.add(room);
        }
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("data", rooms)));
    }
}
