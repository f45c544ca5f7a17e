/* Part of the backend replacement (see ApiServer): feeds: bucket contents, likes, content purchase, notifications. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.CopyOnWriteArraySet;

final class FeedRoutes {

    /** Per content id, the accounts that like it, first liker first. */
    private static final Map<String, Set<Store.Account>> LIKERS = new ConcurrentHashMap<>();

    /** Per content id, the accounts whose view was counted. */
    private static final Map<String, Set<String>> VIEWERS = new ConcurrentHashMap<>();

    private FeedRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("POST", "contents/purchase", r -> purchase(store, r));
        server.route("POST", "contents/view", r -> view(store, r));
        server.route("GET", "buckets/contents", r -> bucketContents(store, r));
        server.route("POST", "contents/like", r -> like(store, r));
        server.route("GET", "contents/likes", FeedRoutes::likers);
        server.route("GET", "notifications/content", r -> notificationContent(store, r));
        Map<String, List<Map<String, Object>>> reports = new ConcurrentHashMap<>();
        server.route("POST", "contents/report", r -> report(store, reports, r));
    }

    /**
     * A bucket's items a page at a time, in catalogue order: the top-level ones, or with parent_id
     * the items of that album. An album carries its item count, a poll its answers (catalogue key
     * "poll_options", by poll id). An item that the asking account likes comes with like_count
     * without that like, as the feeds add it themselves.
     */
    private static Object bucketContents(Store store, ApiServer.Request r) {
        String bucketId = r.get("bucket_id", "");
        String parentId = r.get("parent_id", "");
        List<JsonObject> items = new ArrayList<>();
        for (JsonElement element : store.catalogue.getAsJsonArray("contents")) {
            JsonObject content = element.getAsJsonObject();
            String parent = content.has("parent_id") ? content.get("parent_id").getAsString() : "";
            if (bucketId.equals(content.get("bucket_id").getAsString()) && parentId.equals(parent)) {
                JsonObject item = shown(store, content);
                if (r.account != null && r.account.likes.contains(item.get("_id").getAsString())) {
                    item.addProperty("like_count", String.valueOf(item.get("like_count").getAsLong() - 1));
                }
                items.add(item);
            }
        }
        return Json.ok(Json.page(items, Math.max(1, r.getInt("page", 1)), Math.max(1, r.getInt("per_page", 10)), "list"));
    }

    /** A copy of the item as the app gets it. */
    static JsonObject shown(Store store, JsonObject content) {
        JsonObject copy;
        synchronized (content) {
            copy = content.deepCopy();
        }
        String id = copy.get("_id").getAsString();
        if (!copy.has("is_album")) {
            copy.addProperty("is_album", "false");
        }
        if ("true".equals(copy.get("is_album").getAsString())) {
            int children = 0;
            for (JsonElement element : store.catalogue.getAsJsonArray("contents")) {
                JsonObject child = element.getAsJsonObject();
                if (child.has("parent_id") && id.equals(child.get("parent_id").getAsString())) {
                    children++;
                }
            }
            copy.addProperty("children_count", children);
        }
        if (store.catalogue.has("poll_options") && store.catalogue.getAsJsonObject("poll_options").has(id)) {
            copy.add("poll_options", store.catalogue.getAsJsonObject("poll_options").get(id).deepCopy());
        }
        return copy;
    }

    /** Adds (like=1) or takes back (like=0) the signed-in account's like; the item's count follows. */
    private static Object like(Store store, ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        JsonObject content = store.findContent(r.get("content_id", ""));
        if (content == null) {
            return Json.error(404, "This content is not available.");
        }
        String contentId = content.get("_id").getAsString();
        boolean like = !"0".equals(r.get("like", "1"));
        synchronized (content) {
            boolean changed = like ? r.account.likes.add(contentId) : r.account.likes.remove(contentId);
            Set<Store.Account> likers = LIKERS.computeIfAbsent(contentId, id -> new CopyOnWriteArraySet<>());
            if (like) {
                likers.add(r.account);
            } else {
                likers.remove(r.account);
            }
            long count = content.has("like_count") ? content.get("like_count").getAsLong() : 0;
            if (changed) {
                count = Math.max(0, count + (like ? 1 : -1));
                content.addProperty("like_count", String.valueOf(count));
            }
            return Json.ok(200, like ? "Liked" : "Like removed", Json.obj("like_count", String.valueOf(count)));
        }
    }

    /** The accounts that like an item, a page at a time, each as the customer of a row. */
    private static Object likers(ApiServer.Request r) {
        List<Object> rows = new ArrayList<>();
        for (Store.Account account : LIKERS.getOrDefault(r.get("content_id", ""), Set.of())) {
            rows.add(Json.obj("customer", Json.obj("first_name", account.firstName, "last_name", account.lastName,
                    "picture", account.picture)));
        }
        return Json.ok(Json.page(rows, Math.max(1, r.getInt("page", 1)), Math.max(1, r.getInt("per_page", 10)), "list"));
    }

    /** The item a notification or a shared link names. */
    private static Object notificationContent(Store store, ApiServer.Request r) {
        JsonObject content = store.findContent(r.get("content_id", ""));
        if (content == null) {
            return Json.error(404, "This content is not available.");
        }
        return Json.ok(Json.obj("content", shown(store, content)));
    }

    /** Keeps a signed-in account's report of an item, with its reason. */
    private static Object report(Store store, Map<String, List<Map<String, Object>>> reports, ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        JsonObject content = store.findContent(r.get("content_id", ""));
        if (content == null) {
            return Json.error(404, "This content is not available.");
        }
        String reason = r.get("reason", "").trim();
        if (reason.isEmpty()) {
            return Json.error(422, "Please choose a reason.");
        }
        reports.computeIfAbsent(content.get("_id").getAsString(), id -> new CopyOnWriteArrayList<>())
                .add(Json.obj("account", r.account.id, "reason", reason));
        return Json.ok(200, "Reported", null);
    }

    /**
     * Buys a locked content item with coins at its catalogue price (the client names only the item).
     * A short balance is refused (402) and records nothing; an item already bought is not charged again.
     */
    private static Object purchase(Store store, ApiServer.Request r) {
        Store.Account account = r.account;
        if (account == null) {
            return Json.signedOut();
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
            return Json.signedOut();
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
