/* Part of the backend replacement (see ApiServer): greetings: occasions, quota, requests, orders. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.LocalDate;
import java.time.format.DateTimeParseException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Greeting ("shoutout") orders. The artist config's shoutout block sets the quota (greeting_quota,
 * for all customers together) and the price (greeting_coins); the occasions are the catalogue's
 * greeting_occasions. A request from a signed-in customer, while the quota lasts, is paid with
 * Store.spend and becomes an order of that customer with the status "pending"; only a test's own
 * call (complete) makes one "completed", with its video.
 */
public final class GreetingRoutes {


    /** Each server's orders (the list register keeps), for complete. */
    private static final Map<Store, List<Map<String, Object>>> ORDERS = new ConcurrentHashMap<>();

    private GreetingRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        // Every order, newest first, and each account's own.
        List<Map<String, Object>> orders = new CopyOnWriteArrayList<>();
        ORDERS.put(store, orders);
        Map<String, List<Map<String, Object>>> ordersByAccount = new ConcurrentHashMap<>();
        server.route("GET", "greetings/occasions", r -> Json.ok(Json.obj("list", store.catalogue.get("greeting_occasions"))));
        server.route("GET", "greetings/quota", r -> Json.ok(Json.obj("shoutout",
                Json.obj("quota", quota(store), "quota_remaining", quota(store) - orders.size()))));
        server.route("POST", "greetings/request", r -> request(store, orders, ordersByAccount, r));
        server.route("GET", "greetings/orders", r -> r.account == null ? Json.signedOut()
                : Json.ok(Json.obj("list", ordersByAccount.getOrDefault(r.account.id, new ArrayList<>()))));
        server.route("POST", "greetings/waitlist", r -> {
            if (r.account == null) {
                return Json.signedOut();
            }
            r.account.waitlisted = true;
            return Json.ok(200, "Added to the waitlist", null);
        });
    }

    /**
     * A test's own call, as the artist's side would do it (no endpoint the app can reach does): the
     * order is completed at the given time ("yyyy-MM-dd HH:mm:ss") with its video, which is also
     * its download.
     */
    @SuppressWarnings("unchecked")
    public static void complete(Store store, String orderId, String at, String videoUrl, String thumbnailUrl) {
        for (Map<String, Object> order : ORDERS.get(store)) {
            if (order.get("_id").equals(orderId)) {
                order.put("status", "completed");
                ((List<Object>) order.get("history")).add(Json.obj("status", "completed", "executed_at", at));
                order.put("video_url", videoUrl);
                order.put("download_url", videoUrl);
                order.put("thumbnail_url", thumbnailUrl);
            }
        }
    }

    private static JsonObject shoutout(Store store) {
        return store.catalogue.getAsJsonObject("artist_config").getAsJsonObject("shoutout");
    }

    private static int quota(Store store) {
        return Integer.parseInt(shoutout(store).get("greeting_quota").getAsString());
    }

    private static JsonObject occasion(Store store, String id) {
        for (JsonElement item : store.catalogue.getAsJsonArray("greeting_occasions")) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(id)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    private static synchronized Object request(Store store, List<Map<String, Object>> orders,
                                               Map<String, List<Map<String, Object>>> ordersByAccount,
                                               ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        JsonObject occasion = occasion(store, r.get("occassion_id", ""));
        if (occasion == null) {
            return Json.error(422, "Please select occasion");
        }
        boolean other = occasion.get("is_other").getAsBoolean();
        String otherName = r.get("other_occassion_name", "").trim();
        if (other && otherName.isEmpty()) {
            return Json.error(422, "Please enter occasion");
        }
        LocalDate date;
        try {
            date = LocalDate.parse(r.get("schedule_at", ""));
        } catch (DateTimeParseException e) {
            return Json.error(422, "Please select occasion date");
        }
        for (String field : new String[]{"to_name", "relationship", "message", "from_name"}) {
            if (r.get(field, "").trim().isEmpty()) {
                return Json.error(422, "The " + field.replace('_', ' ') + " field is required.");
            }
        }
        if (quota(store) - orders.size() < 1) {
            return Json.error(429, "Greeting requests are full for now. Please join the waitlist.");
        }
        String orderId = store.newId();
        long coins = Long.parseLong(shoutout(store).get("greeting_coins").getAsString());
        String name = other ? otherName : occasion.get("name").getAsString();
        if (!store.spend(r.account, coins, "shoutout", orderId, "Greeting: " + name)) {
            return Json.error(402, "Not enough coins. Please recharge and try again.");
        }
        String now = Json.now();
        Map<String, Object> order = Json.obj("_id", orderId,
                "occasion", Json.obj("_id", occasion.get("_id").getAsString(), "name", name, "photo", occasion.get("photo")),
                "schedule_at", date + " 00:00:00",
                "to_name", r.get("to_name").trim(), "from_name", r.get("from_name").trim(),
                "relationship", r.get("relationship"), "message", r.get("message"),
                "from_mobile_code", r.get("from_mobile_code", ""), "from_mobile", r.get("from_mobile", ""),
                "other_occassion_name", other ? otherName : "",
                "make_private", Boolean.parseBoolean(r.get("make_private", "false")),
                "coins", coins, "status", "pending", "created_at", now,
                "history", new ArrayList<>(List.of(Json.obj("status", "pending", "executed_at", now))),
                "thumbnail_url", null, "video_url", null, "download_url", null, "declined_reason", null);
        orders.add(0, order);
        ordersByAccount.computeIfAbsent(r.account.id, k -> new CopyOnWriteArrayList<>()).add(0, order);
        return Json.ok(200, "Your greeting request has been placed.", Json.obj("shoutout", order));
    }
}
