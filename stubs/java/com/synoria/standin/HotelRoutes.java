/*
 * Part of the stand-in for the app's own servers (see StandInServer): the hotel service of the
 * travel server (hotel/*.do: hotels by location or by id with their prices, the free rooms of a
 * hotel, booking and cancelling) and a user's order list (order/getOrderByTypeByPage.do). It
 * answers from stubs/data/server/hotels.json and from what is posted. Payment answers unpaid: a
 * booking is kept as an unpaid order of its user (userId) and never confirmed. Hotel pictures are
 * paths on this server (it has none to send).
 */
package com.synoria.standin;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Requests are dispatched by action to handlers that read the hotels, room types and orders loaded
 * once from the data file. Hotel lists are built by summary, which calls roomDetails, which calls
 * rate, so every price is the hotel's EUR price times the room factor and the currency rate.
 * sendPage sends the first hotels and parks the rest under a new cache key; more removes that
 * entry, so a key serves only one further page. Bookings and keep share the synchronized orders
 * list, where an order replaces any with the same orderId and goes first; orders copies each match
 * before adding the host, so kept orders retain bare picture paths.
 */
public class HotelRoutes implements Routes {

    private static final String BASE = "/TravelAction/outer/";
    private static final Gson GSON = new Gson();
    private static final double KM_PER_DEGREE = 111.32;
    /** Rates are kept in EUR; these are the others the app asks for, per EUR. */
    private static final Map<String, Double> PER_EUR = new LinkedHashMap<String, Double>();

    static {
        PER_EUR.put("EUR", 1.0);
        PER_EUR.put("USD", 1.08);
        PER_EUR.put("GBP", 0.85);
        PER_EUR.put("CNY", 7.8);
    }

    /** Taxes and fees, as a share of the room price. */
    private static final double TAX_SHARE = 0.12;

    private static class Data {
        List<Hotel> hotels;
        List<Room> rooms;
        String checkInInstructions;
        List<JsonObject> orders;
    }

    private static class Hotel {
        long hotelId;
        String name;
        String address1;
        double lat;
        double lon;
        float hotelRating;
        double price;
        int coupon;
        double grossProfitOnline;
        int allotment;
        String description;
    }

    private static class Room {
        String roomTypeCode;
        String description;
        double factor;
        List<Map<String, String>> beds;
        List<String> extras;
    }

    private final Data data = ServerData.read("/server/hotels.json", Data.class);
    /** The hotels of a search not sent yet, by cache key. */
    private final Map<String, List<Map<String, Object>>> pending = new ConcurrentHashMap<String, List<Map<String, Object>>>();
    private final AtomicInteger cacheKeys = new AtomicInteger();
    /** The orders of every user (each under its userId): newest first: the bookings posted, kept unpaid, then the file's. */
    private final List<JsonObject> orders = Collections.synchronizedList(new ArrayList<JsonObject>(data.orders));
    private final AtomicInteger orderIds = new AtomicInteger(9100);

    @Override
    public boolean route(HttpExchange exchange, String method, String path) throws IOException, StandInServer.BadRequest {
        switch (Routes.postAction(method, path, BASE)) {
            case "hotel/searchExpediaHotelByLocation.do":
                searchByLocation(exchange, StandInServer.readForm(exchange));
                return true;
            case "hotel/queryMoreHotelByLocation.do":
                more(exchange, StandInServer.readForm(exchange));
                return true;
            case "hotel/searchExpediaHotelByIdList.do":
                searchByIds(exchange, StandInServer.readForm(exchange));
                return true;
            case "hotel/getExpediaRoomAvailability.do":
                rooms(exchange, StandInServer.readForm(exchange));
                return true;
            case "hotel/bookExpediaHotel.do":
                book(exchange, StandInServer.readForm(exchange));
                return true;
            case "hotel/cancelExpediaReservation.do":
                cancel(exchange, StandInServer.readForm(exchange));
                return true;
            case "order/getOrderByTypeByPage.do":
                orders(exchange, StandInServer.readForm(exchange));
                return true;
            default:
                return false;
        }
    }

    /** The hotel data answer: the success flag and the response, itself JSON written as text. */
    private static void answer(HttpExchange exchange, String responseName, Object response) throws IOException {
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("response",
                GSON.toJson(Collections.singletonMap(responseName, response)))));
    }

    /** Nights between arrivalDate and departureDate (MM/dd/yyyy), at least 1. */
    private static int nights(Map<String, String> form) throws StandInServer.BadRequest {
        SimpleDateFormat format = new SimpleDateFormat("MM/dd/yyyy", Locale.US);
        try {
            long arrival = format.parse(StandInServer.field(form, "arrivalDate")).getTime();
            long departure = format.parse(StandInServer.field(form, "departureDate")).getTime();
            return (int) Math.max(1, Math.round((departure - arrival) / 86400000.0));
        } catch (ParseException e) {
            throw new StandInServer.BadRequest("not a date");
        }
    }

    /** Rooms of a room group such as "2|1,5": one entry per room. */
    private static int roomCount(Map<String, String> form) {
        String room = form.get("room");
        return room == null || room.isEmpty() ? 1 : room.split("\\|").length;
    }

    /** Adults of all the rooms of a room group: the first number of each room. */
    private static int adults(Map<String, String> form) {
        String room = form.get("room");
        int adults = 0;
        if (room != null && !room.isEmpty()) {
            for (String one : room.split("\\|")) {
                adults += Integer.parseInt(one.split(",")[0].trim());
            }
        }
        return adults;
    }

    private static double perEur(Map<String, String> form) {
        Double rate = PER_EUR.get(form.get("currencyCode"));
        return rate == null ? 1.0 : rate;
    }

    private static String currency(Map<String, String> form) {
        return PER_EUR.containsKey(form.get("currencyCode")) ? form.get("currencyCode") : "EUR";
    }

    private static double round2(double value) {
        return Math.round(value * 100) / 100.0;
    }

    /**
     * A rate of a room for the stay: the nightly price (after the discount of coupon), the one
     * before it, the totals and the taxes. Pay-later rates (DirectAgency) cannot be refunded.
     */
    private Map<String, Object> rate(double nightly, int coupon, int nights, int rooms, String currency, boolean payLater,
                                     String rateKey) {
        double base = coupon > 0 && coupon < 100 ? nightly * 100 / coupon : nightly;
        double nightlyTotal = nightly * nights;
        double surcharge = nightlyTotal * TAX_SHARE;
        Map<String, Object> tax = new LinkedHashMap<String, Object>();
        tax.put("type", "TaxAndServiceFee");
        tax.put("amount", round2(surcharge));
        Map<String, Object> charge = new LinkedHashMap<String, Object>();
        charge.put("averageRate", round2(nightly));
        charge.put("averageBaseRate", round2(base));
        charge.put("nightlyRateTotal", round2(nightlyTotal));
        charge.put("surchargeTotal", round2(surcharge));
        charge.put("total", round2(nightlyTotal + surcharge));
        charge.put("currencyCode", currency);
        charge.put("Surcharges", Collections.singletonMap("Surcharge", Collections.singletonList(tax)));
        List<Map<String, String>> roomList = new ArrayList<Map<String, String>>();
        for (int i = 0; i < rooms; i++) {
            roomList.add(Collections.singletonMap("rateKey", rateKey + "-" + (i + 1)));
        }
        Map<String, Object> rate = new LinkedHashMap<String, Object>();
        rate.put("rateType", payLater ? "DirectAgency" : "MerchantStandard");
        rate.put("nonRefundable", payLater);
        rate.put("cancellationPolicy", payLater
                ? "This rate cannot be refunded."
                : "Free cancellation until 2 days before arrival; later the first night is charged.");
        rate.put("ChargeableRateInfo", charge);
        rate.put("RoomGroup", Collections.singletonMap("Room", roomList));
        return rate;
    }

    /** The room types of a hotel with their rates: one paid now, one paid at the hotel. */
    private List<Map<String, Object>> roomDetails(Hotel hotel, Map<String, String> form, boolean all)
            throws StandInServer.BadRequest {
        int nights = nights(form);
        int rooms = roomCount(form);
        String currency = currency(form);
        double perEur = perEur(form);
        List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
        for (Room room : data.rooms) {
            double nightly = hotel.price * room.factor * perEur;
            String key = hotel.hotelId + "-" + room.roomTypeCode;
            List<Map<String, Object>> rates = new ArrayList<Map<String, Object>>();
            rates.add(rate(nightly, hotel.coupon, nights, rooms, currency, false, key + "-NOW"));
            if (all) {
                rates.add(rate(nightly, hotel.coupon, nights, rooms, currency, true, key + "-LATER"));
            }
            Map<String, Object> details = new LinkedHashMap<String, Object>();
            details.put("roomTypeCode", room.roomTypeCode);
            details.put("roomDescription", room.description);
            details.put("currentAllotment", hotel.allotment);
            details.put("BedTypes", Collections.singletonMap("BedType", room.beds));
            List<Map<String, String>> extras = new ArrayList<Map<String, String>>();
            for (int i = 0; i < room.extras.size(); i++) {
                Map<String, String> extra = new LinkedHashMap<String, String>();
                extra.put("id", String.valueOf(i + 1));
                extra.put("description", room.extras.get(i));
                extras.add(extra);
            }
            details.put("ValueAdds", Collections.singletonMap("ValueAdd", extras));
            details.put("RateInfos", Collections.singletonMap("RateInfo", rates));
            list.add(details);
            if (!all) {
                break;
            }
        }
        return list;
    }

    /** A hotel of a hotel list, with its cheapest room's pay-now rate for the stay. */
    private Map<String, Object> summary(Hotel hotel, Map<String, String> form, double distanceKm)
            throws StandInServer.BadRequest {
        Map<String, Object> summary = new LinkedHashMap<String, Object>();
        summary.put("hotelId", hotel.hotelId);
        summary.put("name", hotel.name);
        summary.put("address1", hotel.address1);
        summary.put("hotelRating", hotel.hotelRating);
        summary.put("shortDescription", hotel.description);
        summary.put("thumbNailUrl", "/hotels/" + hotel.hotelId + "/thumb_t.jpg");
        summary.put("latitude", hotel.lat);
        summary.put("longitude", hotel.lon);
        summary.put("proximityDistance", round2(distanceKm));
        summary.put("proximityUnit", "KM");
        summary.put("lowRate", String.valueOf(round2(hotel.price * perEur(form))));
        summary.put("rateCurrencyCode", currency(form));
        summary.put("grossProfitOnline", round2(hotel.grossProfitOnline * perEur(form)));
        summary.put("RoomRateDetailsList", Collections.singletonMap("RoomRateDetails", roomDetails(hotel, form, false)));
        return summary;
    }

    private static double distanceKm(double lat1, double lon1, double lat2, double lon2) {
        double dLat = (lat2 - lat1) * KM_PER_DEGREE;
        double dLon = (lon2 - lon1) * KM_PER_DEGREE * Math.cos(Math.toRadians((lat1 + lat2) / 2));
        return Math.sqrt(dLat * dLat + dLon * dLon);
    }

    /**
     * The hotels within searchRadius (km, or miles for "MI") of latitude/longitude, nearest first,
     * within minRate..maxRate (nightly, 0 for no bound) and the star range; numberOfResults at a
     * time, the rest kept under a cache key.
     */
    private void searchByLocation(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        double lat = StandInServer.number(form, "latitude");
        double lon = StandInServer.number(form, "longitude");
        double radius = form.containsKey("searchRadius") ? StandInServer.number(form, "searchRadius") : 50;
        if ("MI".equalsIgnoreCase(form.get("searchRadiusUnit"))) {
            radius *= 1.609;
        }
        double minRate = form.containsKey("minRate") ? StandInServer.number(form, "minRate") : 0;
        double maxRate = form.containsKey("maxRate") ? StandInServer.number(form, "maxRate") : 0;
        double minStars = form.containsKey("minStarRating") ? StandInServer.number(form, "minStarRating") : 0;
        double maxStars = form.containsKey("maxStarRating") ? StandInServer.number(form, "maxStarRating") : 5;
        final Map<Hotel, Double> found = new LinkedHashMap<Hotel, Double>();
        for (Hotel hotel : data.hotels) {
            double distance = distanceKm(lat, lon, hotel.lat, hotel.lon);
            double nightly = hotel.price * perEur(form);
            if (distance <= radius && nightly >= minRate && (maxRate <= 0 || nightly <= maxRate)
                    && hotel.hotelRating >= minStars && hotel.hotelRating <= maxStars) {
                found.put(hotel, distance);
            }
        }
        List<Hotel> hotels = new ArrayList<Hotel>(found.keySet());
        Collections.sort(hotels, new Comparator<Hotel>() {
            @Override
            public int compare(Hotel a, Hotel b) {
                return Double.compare(found.get(a), found.get(b));
            }
        });
        List<Map<String, Object>> summaries = new ArrayList<Map<String, Object>>();
        for (Hotel hotel : hotels) {
            summaries.add(summary(hotel, form, found.get(hotel)));
        }
        int count = form.containsKey("numberOfResults") ? StandInServer.toInt(form.get("numberOfResults")) : 20;
        sendPage(exchange, summaries, count);
    }

    /** Sends the first count hotels and keeps the others for queryMoreHotelByLocation. */
    private void sendPage(HttpExchange exchange, List<Map<String, Object>> summaries, int count) throws IOException {
        List<Map<String, Object>> page = StandInServer.slice(summaries, 0, count);
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("customerSessionId", "standin");
        boolean more = summaries.size() > count;
        response.put("moreResultsAvailable", more);
        if (more) {
            String key = "hotels-" + cacheKeys.incrementAndGet();
            pending.put(key, StandInServer.slice(summaries, count, summaries.size()));
            response.put("cacheKey", key);
            response.put("cacheLocation", "standin");
        }
        Map<String, Object> hotelList = new LinkedHashMap<String, Object>();
        hotelList.put("size", page.size());
        hotelList.put("HotelSummary", page);
        response.put("HotelList", hotelList);
        answer(exchange, "HotelListResponse", response);
    }

    private void more(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        List<Map<String, Object>> rest = pending.remove(StandInServer.field(form, "cacheKey"));
        if (rest == null) {
            rest = new ArrayList<Map<String, Object>>();
        }
        int count = form.containsKey("numberOfResults") ? StandInServer.toInt(form.get("numberOfResults")) : 20;
        sendPage(exchange, rest, count);
    }

    private Hotel hotel(String id) {
        for (Hotel hotel : data.hotels) {
            if (String.valueOf(hotel.hotelId).equals(id.trim())) {
                return hotel;
            }
        }
        return null;
    }

    /** The listed hotels (hotelIdList, comma-separated) with their prices. */
    private void searchByIds(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        List<Map<String, Object>> summaries = new ArrayList<Map<String, Object>>();
        for (String id : StandInServer.field(form, "hotelIdList").split(",")) {
            Hotel hotel = hotel(id);
            if (hotel != null) {
                summaries.add(summary(hotel, form, 0));
            }
        }
        sendPage(exchange, summaries, Integer.MAX_VALUE);
    }

    /** The room types of a hotel, each with a rate paid now and one paid at the hotel. */
    private void rooms(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        Hotel hotel = hotel(StandInServer.field(form, "hotelId"));
        if (hotel == null) {
            StandInServer.sendJson(exchange, 200, "{\"success\":false}");
            return;
        }
        Map<String, Object> response = new LinkedHashMap<String, Object>();
        response.put("hotelId", hotel.hotelId);
        response.put("checkInInstructions", data.checkInInstructions);
        response.put("HotelRoomResponse", roomDetails(hotel, form, true));
        answer(exchange, "HotelRoomAvailabilityResponse", response);
    }

    /** Keeps the booking as an unpaid order of the user (userId) and answers that it is not paid. */
    private void book(HttpExchange exchange, Map<String, String> form) throws IOException {
        Hotel hotel = form.containsKey("hotelId") ? hotel(form.get("hotelId")) : null;
        if (hotel != null) {
            JsonObject expedia = new JsonObject();
            expedia.addProperty("itineraryId", 0);
            expedia.addProperty("hotelName", hotel.name);
            expedia.addProperty("hotelAddress", hotel.address1);
            expedia.addProperty("bookingStatus", "Not paid");
            expedia.addProperty("chargeableRate", form.containsKey("chargeableRate") ? Double.parseDouble(form.get("chargeableRate")) : 0);
            expedia.addProperty("chargeableCurrency", form.get("currencyCode"));
            expedia.addProperty("arrivalDate", form.get("arrivalDate"));
            expedia.addProperty("departureDate", form.get("departureDate"));
            expedia.addProperty("numberOfAdults", adults(form));
            JsonObject info = new JsonObject();
            info.addProperty("staticName", form.get("staticName"));
            info.addProperty("staticLat", form.get("staticLat"));
            info.addProperty("staticLng", form.get("staticLng"));
            String picture = form.get("hotelImgURL");
            info.addProperty("hotelImgURL", picture == null || picture.isEmpty() ? "/hotels/" + hotel.hotelId + "/thumb_b.jpg" : picture);
            expedia.add("additionalInfo", info);
            JsonObject order = new JsonObject();
            order.addProperty("orderId", orderIds.incrementAndGet());
            order.addProperty("userId", form.get("userId"));
            order.addProperty("type", "Expedia");
            order.addProperty("payStatus", "NOT_PAY");
            order.addProperty("createTime", System.currentTimeMillis());
            order.add("expedia", expedia);
            keep(order);
        }
        StandInServer.sendJson(exchange, 200, "{\"success\":false,\"code\":\"UNPAID\"}");
    }

    /**
     * Keeps the order for the user of its userId, in place of the one with its orderId. Tests set
     * paid orders through it; this server keeps only unpaid ones.
     */
    public void keep(JsonObject order) {
        synchronized (orders) {
            orders.removeIf(kept -> kept.get("orderId").equals(order.get("orderId")));
            orders.add(0, order);
        }
    }

    /** Marks the booked room (confirmationNumber) of a paid order cancelled. */
    private void cancel(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        String confirmation = StandInServer.field(form, "confirmationNumber");
        for (JsonObject order : new ArrayList<JsonObject>(orders)) {
            JsonObject expedia = order.getAsJsonObject("expedia");
            if (expedia == null || !expedia.has("itinerary")) {
                continue;
            }
            for (JsonElement room : expedia.getAsJsonObject("itinerary").getAsJsonArray("HotelConfirmation")) {
                JsonObject booked = room.getAsJsonObject();
                if (confirmation.equals(booked.get("confirmationNumber").getAsString())) {
                    booked.addProperty("status", "CX");
                    StandInServer.sendJson(exchange, 200, "{\"success\":true}");
                    return;
                }
            }
        }
        StandInServer.sendJson(exchange, 200, "{\"success\":false}");
    }

    /** The order with a hotel picture path of this server (starting with /) made a full URL. */
    private static JsonObject withPictureHost(JsonObject order, String host) {
        JsonObject expedia = order.getAsJsonObject("expedia");
        JsonObject info = expedia == null ? null : expedia.getAsJsonObject("additionalInfo");
        if (info != null && info.has("hotelImgURL") && info.get("hotelImgURL").getAsString().startsWith("/")) {
            info.addProperty("hotelImgURL", host + info.get("hotelImgURL").getAsString());
        }
        return order;
    }

    /** One page (page from 0, count per page) of the user's (userId) orders of a type, newest first. */
    private void orders(HttpExchange exchange, Map<String, String> form) throws IOException, StandInServer.BadRequest {
        int page = StandInServer.toInt(StandInServer.field(form, "page"));
        int count = StandInServer.toInt(StandInServer.field(form, "count"));
        String userId = StandInServer.field(form, "userId");
        String type = form.get("type");
        String host = StandInServer.origin(exchange);
        List<JsonObject> matching = new ArrayList<JsonObject>();
        for (JsonObject order : new ArrayList<JsonObject>(orders)) {
            if (userId.equals(StandInServer.text(order, "userId"))
                    && (type == null || type.isEmpty() || type.equals(order.get("type").getAsString()))) {
                matching.add(withPictureHost(order.deepCopy(), host));
            }
        }
        matching.sort(Comparator.comparingLong((JsonObject order) -> -order.get("createTime").getAsLong()));
        StandInServer.sendJson(exchange, 200, StandInServer.success(Collections.singletonMap("orderInfor",
                StandInServer.slice(matching, page * count, page * count + count))));
    }
}
