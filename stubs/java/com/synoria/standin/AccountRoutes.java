/*
 * Part of the stand-in for the app's own servers (see StandInServer): the account, taxi order and
 * WeChat sign-in services of the travel server, and WeChat's avatar host. Accounts sign up, sign
 * in with the password digest the app sends, change their profile and password, and sign in with
 * a WeChat code (one account per code). Taxi orders are read, rated, cancelled (the cancel pushed
 * to both parties, see PushPublisher) and complained about; a trade is never paid here (payment
 * answers unpaid). A user's own places go into the places of SocialData, which
 * poi/getMyOfflinePois.do lists. Every answer has "success" and "code" ("00" when it succeeded).
 * It starts from stubs/data/server/account.json.
 */
package com.synoria.standin;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class AccountRoutes implements Routes {

    private static final String BASE = "/TravelAction/outer/";
    private static final String WECHAT_AVATAR = "/wechat/avatar.png";
    private static final Gson GSON = new Gson();
    /** The user type bit of an owner of places. */
    private static final int OWNER = 8;
    /** Order states after a cancellation by the passenger, by the driver, and once rated. */
    private static final int CANCELED_BY_PASSENGER = 100;
    private static final int CANCELED_BY_DRIVER = 110;
    private static final int RATED = 71;

    /** The server's one set of users (SocialData's, from account.json), by id. */
    private final Map<Long, JsonObject> accounts = SocialData.get().users;
    private final JsonObject followers;
    private final Map<Long, JsonObject> orders = new LinkedHashMap<Long, JsonObject>();
    private final Map<Long, JsonObject> orderComments = new LinkedHashMap<Long, JsonObject>();
    private final JsonObject ecabComments;
    private final Map<Long, JsonObject> owners = new HashMap<Long, JsonObject>();
    /** The account of each WeChat code, and the device each account last signed in from. */
    private final Map<String, Long> wechatAccounts = new HashMap<String, Long>();
    private final Map<Long, String> devices = new HashMap<Long, String>();
    private final SocialData social = SocialData.get();
    private long nextUserId = 6100;
    private long nextPoiId = 7700;
    private int logins;

    public AccountRoutes() {
        JsonObject file = ServerData.read("/server/account.json", JsonObject.class);
        followers = file.getAsJsonObject("followers");
        for (JsonElement order : file.getAsJsonArray("orders")) {
            orders.put(order.getAsJsonObject().get("orderId").getAsLong(), order.getAsJsonObject());
        }
        for (JsonElement comment : file.getAsJsonArray("orderComments")) {
            orderComments.put(comment.getAsJsonObject().get("orderId").getAsLong(), comment.getAsJsonObject());
        }
        ecabComments = file.getAsJsonObject("ecabComments");
    }

    @Override
    public synchronized boolean route(HttpExchange exchange, String method, String path)
            throws IOException, StandInServer.BadRequest {
        if ("GET".equals(method) && path.equals(WECHAT_AVATAR)) {
            StandInServer.send(exchange, 200, "image/png",
                    StandInServer.readAll(AccountRoutes.class.getResourceAsStream("/server/wechat_avatar.png")));
            return true;
        }
        String action = Routes.postAction(method, path, BASE);
        switch (action) {
            case "user/login.do":
            case "user/register.do":
            case "user/findPassword.do":
            case "user/loginOut.do":
            case "user/getUserInfo.do":
            case "user/editAvatar.do":
            case "user/editUserBaseInfo.do":
            case "user/modifyPassword.do":
            case "user/getMyFollowers.do":
            case "user/weChatLogin.do":
            case "user/registerOwner.do":
            case "user/getOwnerInfo.do":
                StandInServer.sendJson(exchange, 200, user(action, StandInServer.readForm(exchange), exchange));
                return true;
            case "order/getOrderById.do":
            case "order/cancelOrder.do":
            case "order/complainOrder.do":
            case "comment/getOrderComment.do":
            case "comment/addOrderComment.do":
            case "comment/getDriverComment.do":
            case "comment/getECabDriverComment.do":
            case "payment/queryTradeStatus.do":
                StandInServer.sendJson(exchange, 200, order(action, StandInServer.readForm(exchange)));
                return true;
            case "poi/addOwnPlace.do":
            case "poi/editOwnPlace.do":
                StandInServer.sendJson(exchange, 200, place(action, StandInServer.readForm(exchange)));
                return true;
            default:
                return false;
        }
    }

    /** The account services; codes: "01" mobile taken, "02" no such account or nickname taken, "04"/"05" wrong password. */
    private String user(String action, Map<String, String> form, HttpExchange exchange) throws StandInServer.BadRequest {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        switch (action) {
            case "user/login.do": {
                JsonObject account = byMobile(field(form, "countryCode"), field(form, "mobile"));
                if (account == null) {
                    return failed("02");
                }
                if (!account.get("password").getAsString().equals(field(form, "password"))) {
                    return failed("05");
                }
                long userId = account.get("userId").getAsLong();
                devices.put(userId, field(form, "deviceId"));
                answer.put("loginId", "login-" + userId + "-" + (++logins));
                answer.put("user", publicAccount(account));
                return ok(answer);
            }
            case "user/register.do": {
                if (byMobile(field(form, "countryCode"), field(form, "mobile")) != null) {
                    return failed("01");
                }
                if (byNickName(field(form, "nickName")) != null) {
                    return failed("02");
                }
                JsonObject account = newAccount();
                account.addProperty("nickName", field(form, "nickName"));
                account.addProperty("countryCode", field(form, "countryCode"));
                account.addProperty("mobile", field(form, "mobile"));
                account.addProperty("password", field(form, "password"));
                return ok(answer);
            }
            case "user/findPassword.do":
                return byMobile(field(form, "countryCode"), field(form, "mobile")) == null ? failed("02") : ok(answer);
            case "user/loginOut.do":
                account(form);
                return ok(answer);
            case "user/getUserInfo.do": {
                JsonObject account = accounts.get(id(form, "userId"));
                if (account == null) {
                    return failed("02");
                }
                answer.put("user", publicAccount(account));
                return ok(answer);
            }
            case "user/editAvatar.do":
                account(form).addProperty("image", field(form, "imageUrl"));
                return ok(answer);
            case "user/editUserBaseInfo.do": {
                JsonObject account = account(form);
                JsonObject mobileOwner = byMobile(field(form, "countryCode"), field(form, "mobile"));
                JsonObject nickOwner = byNickName(field(form, "nickName"));
                if (mobileOwner != null && mobileOwner != account) {
                    return failed("01");
                }
                if (nickOwner != null && nickOwner != account) {
                    return failed("02");
                }
                for (String name : new String[]{"nickName", "countryCode", "mobile"}) {
                    account.addProperty(name, field(form, name));
                }
                // An account registered in the app has no e-mail yet: the app then posts none.
                if (form.containsKey("email")) {
                    account.addProperty("email", form.get("email"));
                }
                return ok(answer);
            }
            case "user/modifyPassword.do": {
                JsonObject account = account(form);
                if (!account.get("password").getAsString().equals(field(form, "oldPassword"))) {
                    return failed("04");
                }
                account.addProperty("password", field(form, "newPassword"));
                return ok(answer);
            }
            case "user/getMyFollowers.do": {
                JsonArray list = followers.getAsJsonArray(String.valueOf(id(form, "userId")));
                answer.put("followers", list == null ? new JsonArray() : list);
                return ok(answer);
            }
            case "user/weChatLogin.do":
                return weChatLogin(form, exchange);
            case "user/registerOwner.do": {
                JsonObject account = account(form);
                JsonObject owner = new JsonObject();
                for (String name : new String[]{"company", "contactName", "phone", "email"}) {
                    owner.addProperty(name, field(form, name));
                }
                owners.put(account.get("userId").getAsLong(), owner);
                account.addProperty("userType", account.get("userType").getAsInt() | OWNER);
                return ok(answer);
            }
            default: {
                JsonObject owner = owners.get(id(form, "userId"));
                if (owner == null) {
                    return failed("02");
                }
                answer.put("owner", owner);
                return ok(answer);
            }
        }
    }

    /**
     * A WeChat code stands for one WeChat user: their account is made on the first sign-in. The
     * answer is the account itself (id, loginId, userType, sameDevice: 1 when the device is the one
     * it last signed in from) with the WeChat avatar's url.
     */
    private String weChatLogin(Map<String, String> form, HttpExchange exchange) throws StandInServer.BadRequest {
        String code = field(form, "code");
        if (code.isEmpty()) {
            return failed("02");
        }
        Long userId = wechatAccounts.get(code);
        if (userId == null) {
            userId = newAccount().get("userId").getAsLong();
            wechatAccounts.put(code, userId);
        }
        String device = field(form, "deviceId");
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("id", userId);
        answer.put("loginId", "login-" + userId + "-" + (++logins));
        answer.put("userType", accounts.get(userId).get("userType").getAsInt());
        answer.put("sameDevice", device.equals(devices.put(userId, device)) ? 1 : 0);
        answer.put("imageurl", StandInServer.origin(exchange) + WECHAT_AVATAR);
        return ok(answer);
    }

    /** The taxi order services; "03" when the user is not the order's passenger or driver. */
    private String order(String action, Map<String, String> form) throws StandInServer.BadRequest {
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        switch (action) {
            case "comment/getDriverComment.do": {
                List<JsonObject> ratings = new ArrayList<JsonObject>();
                for (JsonObject comment : orderComments.values()) {
                    JsonObject order = orders.get(comment.get("orderId").getAsLong());
                    if (order != null && order.get("toUserId").getAsLong() == id(form, "driverId")) {
                        ratings.add(comment);
                    }
                }
                answer.put("comments", StandInServer.page(ratings, toInt(form, "page"), toInt(form, "count")));
                return ok(answer);
            }
            case "comment/getECabDriverComment.do":
                return ecabComments(form);
            case "comment/getOrderComment.do": {
                JsonObject comment = orderComments.get(id(form, "orderId"));
                if (comment == null) {
                    return failed("02");
                }
                answer.put("comment", comment);
                return ok(answer);
            }
            default:
                break;
        }
        long userId = id(form, "userId");
        JsonObject order = orders.get(id(form, "orderId"));
        boolean passenger = order != null && order.get("fromUserId").getAsLong() == userId;
        if (order == null || !passenger && order.get("toUserId").getAsLong() != userId) {
            return failed("03");
        }
        switch (action) {
            case "order/getOrderById.do":
                answer.put("order", order);
                return ok(answer);
            case "order/cancelOrder.do":
                field(form, "reason");
                order.addProperty("state", passenger ? CANCELED_BY_PASSENGER : CANCELED_BY_DRIVER);
                PushPublisher.order("push.action.order.canceled", order);
                return ok(answer);
            case "order/complainOrder.do":
                field(form, "reason");
                return ok(answer);
            case "comment/addOrderComment.do": {
                int grade = toInt(form, "grade");
                if (!passenger || grade < 1 || grade > 5) {
                    return failed("03");
                }
                JsonObject comment = new JsonObject();
                comment.addProperty("orderId", order.get("orderId").getAsLong());
                comment.addProperty("grade", grade);
                comment.addProperty("content", field(form, "content"));
                orderComments.put(order.get("orderId").getAsLong(), comment);
                order.addProperty("state", RATED);
                return ok(answer);
            }
            default:
                // payment/queryTradeStatus.do: there is no payment here, so no trade is ever paid.
                return failed("01");
        }
    }

    /** A page of an eCab driver's ratings, with the number of each grade and their average. */
    private String ecabComments(Map<String, String> form) throws StandInServer.BadRequest {
        JsonArray all = ecabComments.getAsJsonArray(field(form, "driverId"));
        List<JsonObject> list = new ArrayList<JsonObject>();
        int[] ranks = new int[6];
        int sum = 0;
        for (int i = 0; all != null && i < all.size(); i++) {
            JsonObject comment = all.get(i).getAsJsonObject();
            list.add(comment);
            ranks[comment.get("grade").getAsInt()]++;
            sum += comment.get("grade").getAsInt();
        }
        Map<String, Object> answer = new LinkedHashMap<String, Object>();
        answer.put("avgRank", list.isEmpty() ? 0 : (double) sum / list.size());
        for (int grade = 1; grade <= 5; grade++) {
            answer.put("rank" + grade, ranks[grade]);
        }
        answer.put("comments", StandInServer.page(list, toInt(form, "page"), toInt(form, "count")));
        return ok(answer);
    }

    /**
     * A user makes a map place their own (under their name for it) or edits its description and
     * photo; the user's places are those of SocialData.
     */
    private String place(String action, Map<String, String> form) throws StandInServer.BadRequest {
        String userId = String.valueOf(id(form, "userId"));
        synchronized (social) {
            JsonArray places = social.places.getAsJsonArray(userId);
            if (places == null) {
                places = new JsonArray();
                social.places.add(userId, places);
            }
            Map<String, Object> answer = new LinkedHashMap<String, Object>();
            if (action.equals("poi/addOwnPlace.do")) {
                JsonObject identify = new JsonObject();
                identify.addProperty("poiName", field(form, "poiName"));
                identify.addProperty("poiLat", id(form, "lat"));
                identify.addProperty("poiLng", id(form, "lng"));
                JsonObject place = new JsonObject();
                place.addProperty("poiId", nextPoiId++);
                place.addProperty("poiName", field(form, "name"));
                place.addProperty("summary", "");
                place.add("identify", identify);
                places.add(place);
                answer.put("poi", place);
                return ok(answer);
            }
            for (JsonElement element : places) {
                JsonObject place = element.getAsJsonObject();
                if (place.has("poiId") && place.get("poiId").getAsLong() == id(form, "poiId")) {
                    place.addProperty("summary", field(form, "summary"));
                    if (!field(form, "photo").isEmpty()) {
                        place.add("photo", GSON.fromJson(field(form, "photo"), JsonObject.class));
                    }
                    return ok(answer);
                }
            }
            return failed("03");
        }
    }

    private JsonObject newAccount() {
        JsonObject account = new JsonObject();
        account.addProperty("userId", nextUserId++);
        account.addProperty("userType", 0);
        account.addProperty("password", "");
        accounts.put(account.get("userId").getAsLong(), account);
        return account;
    }

    private JsonObject byMobile(String countryCode, String mobile) {
        for (JsonObject account : accounts.values()) {
            if (countryCode.equals(StandInServer.text(account, "countryCode"))
                    && mobile.equals(StandInServer.text(account, "mobile"))) {
                return account;
            }
        }
        return null;
    }

    private JsonObject byNickName(String nickName) {
        for (JsonObject account : accounts.values()) {
            if (nickName.equals(StandInServer.text(account, "nickName"))) {
                return account;
            }
        }
        return null;
    }

    /** The account of the form's userId; a request for no account is a bad one. */
    private JsonObject account(Map<String, String> form) throws StandInServer.BadRequest {
        JsonObject account = accounts.get(id(form, "userId"));
        if (account == null) {
            throw new StandInServer.BadRequest("no account " + form.get("userId"));
        }
        return account;
    }

    /** The account as others may see it: without its password. */
    private static JsonObject publicAccount(JsonObject account) {
        JsonObject copy = account.deepCopy();
        copy.remove("password");
        return copy;
    }

    private static String field(Map<String, String> form, String name) throws StandInServer.BadRequest {
        return StandInServer.field(form, name);
    }

    private static int toInt(Map<String, String> form, String name) throws StandInServer.BadRequest {
        return StandInServer.toInt(field(form, name));
    }

    private static long id(Map<String, String> form, String name) throws StandInServer.BadRequest {
        return StandInServer.toLong(field(form, name));
    }

    /** {"success":true,"code":"00"} with the fields. */
    private static String ok(Map<String, Object> fields) {
        fields.put("code", "00");
        return StandInServer.success(fields);
    }

    private static String failed(String code) {
        JsonObject answer = new JsonObject();
        answer.addProperty("success", false);
        answer.addProperty("code", code);
        return GSON.toJson(answer);
    }
}
