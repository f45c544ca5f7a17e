/* Part of the backend replacement (see ApiServer): feeds: bucket contents, likes, content purchase, notifications. */
package server;

import com.google.gson.JsonObject;

import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

final class FeedRoutes {

    /** Per content id, the accounts whose view was counted. */
    private static final Map<String, Set<String>> VIEWERS = new ConcurrentHashMap<>();

    private FeedRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("POST", "contents/purchase", r -> purchase(store, r));
        server.route("POST", "contents/view", r -> view(store, r));
    }

    /**
     * Buys a locked content item with coins at its catalogue price (the client names only the item).
     * A short balance is refused (402) and records nothing; an item already bought is not charged again.
     */
    private static Object purchase(Store store, ApiServer.Request r) {
        Store.Account account = r.account;
        if (account == null) {
            return Json.error(401, "Please log in to continue.");
        }
        String contentId = r.get("content_id", "");
        JsonObject content = store.findContent(contentId);
        if (content == null) {
            return Json.error(404, "This content is not available.");
        }
        long price = content.has("coins") ? Long.parseLong(content.get("coins").getAsString()) : 0;
        String name = content.has("name") ? content.get("name").getAsString() : contentId;
        synchronized (account) {
            if (!account.purchases.contains(contentId)) {
                if (price <= 0) {
                    return Json.error(422, "This content is free.");
                }
                if (!store.spend(account, price, "content", contentId, name)) {
                    return Json.error(402, "Not enough coins. Please recharge and try again.");
                }
                account.purchases.add(contentId);
            }
            return Json.ok(200, "Content purchased", Json.obj(
                    "purchase", Json.obj("_id", contentId + "-" + account.id, "content_id", contentId,
                            "coins", String.valueOf(price)),
                    "coins_after_purchase", String.valueOf(account.coins)));
        }
    }

    /** Counts a signed-in account's view of a content item once; the item's views go up by one. */
    private static Object view(Store store, ApiServer.Request r) {
        if (r.account == null) {
            return Json.error(401, "Please log in to continue.");
        }
        JsonObject content = store.findContent(r.get("content_id", ""));
        if (content == null) {
            return Json.error(404, "This content is not available.");
        }
        String contentId = content.get("_id").getAsString();
        synchronized (content) {
            if (VIEWERS.computeIfAbsent(contentId, id -> ConcurrentHashMap.newKeySet()).add(r.account.id)) {
                long views = content.has("views") ? content.get("views").getAsLong() : 0;
                content.addProperty("views", views + 1);
            }
            return Json.ok(200, "View saved", Json.obj("views", content.get("views").getAsLong()));
        }
    }
}
