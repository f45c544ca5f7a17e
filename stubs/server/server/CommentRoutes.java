/* Part of the backend replacement (see ApiServer): comments, replies, stickers. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Comments on content items, newest first, and replies to a comment, oldest first; stickers come
 * from the catalogue's "sticker_packs" and are sent as a comment or a reply. A paid sticker is paid
 * for with coins (Store.spend: refused when short, a ledger entry when not) and the answer carries
 * the balance left. Seed comments come from the catalogue's "comments".
 */
final class CommentRoutes {

    static final class Comment {
        final String id;
        final String contentId;
        final String text;
        final String type;
        final Map<String, Object> user;
        final long createdAt;
        final List<Comment> replies = new CopyOnWriteArrayList<>();

        Comment(String id, String contentId, String text, String type, Map<String, Object> user, long createdAt) {
            this.id = id;
            this.contentId = contentId;
            this.text = text;
            this.type = type;
            this.user = user;
            this.createdAt = createdAt;
        }

        Map<String, Object> json(boolean reply) {
            return Json.obj("_id", id, "comment", text, "type", type, "status", "active",
                    reply ? "replied_by" : "commented_by", "customer", "date_diff_for_human", ago(createdAt),
                    "customer_name", user.get("first_name"), "user", user, "stats", Json.obj("replies", replies.size()));
        }
    }

    private CommentRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        // Per content id, newest first; and every comment by its id (for replies).
        Map<String, List<Comment>> byContent = new ConcurrentHashMap<>();
        Map<String, Comment> byId = new ConcurrentHashMap<>();
        if (store.catalogue.has("comments")) {
            long now = System.currentTimeMillis();
            for (JsonElement element : store.catalogue.getAsJsonArray("comments")) {
                JsonObject seed = element.getAsJsonObject();
                Comment comment = new Comment(store.newId(), seed.get("content_id").getAsString(),
                        seed.get("comment").getAsString(), "text", seedUser(seed),
                        now - seed.get("hours_ago").getAsLong() * 3600000L);
                if (seed.has("replies")) {
                    for (JsonElement r : seed.getAsJsonArray("replies")) {
                        JsonObject reply = r.getAsJsonObject();
                        comment.replies.add(new Comment(store.newId(), comment.contentId, reply.get("comment").getAsString(),
                                "text", seedUser(reply), comment.createdAt + 60000L));
                    }
                }
                byContent.computeIfAbsent(comment.contentId, id -> new CopyOnWriteArrayList<>()).add(0, comment);
                byId.put(comment.id, comment);
            }
        }

        server.route("GET", "comments", r -> {
            List<Map<String, Object>> list = new ArrayList<>();
            for (Comment comment : byContent.getOrDefault(r.get("content_id", ""), new ArrayList<>())) {
                list.add(comment.json(false));
            }
            return Json.ok(Json.page(list, Math.max(1, r.getInt("page", 1)), Math.max(1, r.getInt("per_page", 10)), "list"));
        });
        server.route("POST", "comments", r -> {
            Object refused = refuse(store, r);
            if (refused != null) {
                return refused;
            }
            if (r.get("comment", "").trim().isEmpty()) {
                return Json.error(422, "Please write a comment.");
            }
            add(store, byContent, byId, r, r.get("comment").trim(), r.get("type", "text"));
            return Json.ok(200, "Comment posted", null);
        });
        server.route("GET", "comments/replies", r -> {
            Comment parent = byId.get(r.get("parent_id", ""));
            List<Map<String, Object>> list = new ArrayList<>();
            if (parent != null) {
                for (Comment reply : parent.replies) {
                    list.add(reply.json(true));
                }
            }
            return Json.ok(Json.page(list, Math.max(1, r.getInt("page", 1)), Math.max(1, r.getInt("per_page", 10)), "list"));
        });
        server.route("POST", "comments/replies", r -> {
            if (r.account == null) {
                return Json.signedOut();
            }
            Comment parent = byId.get(r.get("parent_id", ""));
            if (parent == null) {
                return Json.error(404, "This comment is not available.");
            }
            if (r.get("comment", "").trim().isEmpty()) {
                return Json.error(422, "Please write a reply.");
            }
            parent.replies.add(new Comment(store.newId(), parent.contentId, r.get("comment").trim(), r.get("type", "text"),
                    AccountRoutes.customer(r.account), System.currentTimeMillis()));
            return Json.ok(200, "Reply posted", null);
        });
        server.route("GET", "gifts/packages", r -> giftPackages(store, r));
        server.route("POST", "gifts/send", r -> sendSticker(store, byContent, byId, r, false));
        server.route("POST", "gifts/reply", r -> sendSticker(store, byContent, byId, r, true));
    }

    /** The refusal for a comment on a content item, or null: a signed-in account and a known item. */
    private static Object refuse(Store store, ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        if (store.findContent(r.get("content_id", "")) == null) {
            return Json.error(404, "This content is not available.");
        }
        return null;
    }

    /** A new comment by the signed-in account; the item's comment count goes up by one. */
    private static void add(Store store, Map<String, List<Comment>> byContent, Map<String, Comment> byId,
                            ApiServer.Request r, String text, String type) {
        JsonObject content = store.findContent(r.get("content_id"));
        String contentId = content.get("_id").getAsString();
        Comment comment = new Comment(store.newId(), contentId, text, type, AccountRoutes.customer(r.account),
                System.currentTimeMillis());
        byContent.computeIfAbsent(contentId, id -> new CopyOnWriteArrayList<>()).add(0, comment);
        byId.put(comment.id, comment);
        synchronized (content) {
            long count = content.has("comment_count") ? content.get("comment_count").getAsLong() : 0;
            content.addProperty("comment_count", String.valueOf(count + 1));
        }
    }

    /** Every sticker of the packs of the type asked for (pack_type "all": of every pack). */
    private static Object giftPackages(Store store, ApiServer.Request r) {
        String type = r.get("type", "stickers");
        String packType = r.get("pack_type", "all");
        List<Map<String, Object>> list = new ArrayList<>();
        String price = "0";
        for (JsonElement element : packs(store)) {
            JsonObject pack = element.getAsJsonObject();
            if (!type.equals(pack.get("type").getAsString())
                    || !("all".equals(packType) || packType.equals(pack.get("_id").getAsString()))) {
                continue;
            }
            if (list.isEmpty()) {
                price = pack.get("price").getAsString();
            }
            for (JsonElement s : pack.getAsJsonArray("stickers")) {
                JsonObject sticker = s.getAsJsonObject();
                list.add(Json.obj("_id", sticker.get("_id").getAsString(), "name", sticker.get("name").getAsString(),
                        "photo", Json.obj("thumb", sticker.get("thumb").getAsString()),
                        "coins", sticker.get("coins").getAsInt(), "type", type));
            }
        }
        return Json.ok(Json.obj("stickers_price", price, "list", list));
    }

    /**
     * A sticker sent as a comment on content_id, or as a reply to parent_id, total_quantity times.
     * A paid one is paid for first; its answer carries the balance left.
     */
    private static Object sendSticker(Store store, Map<String, List<Comment>> byContent, Map<String, Comment> byId,
                                      ApiServer.Request r, boolean reply) {
        Object refused = refuse(store, r);
        if (refused != null) {
            return refused;
        }
        Comment parent = reply ? byId.get(r.get("parent_id", "")) : null;
        if (reply && parent == null) {
            return Json.error(404, "This comment is not available.");
        }
        JsonObject sticker = findSticker(store, r.get("gift_id", ""));
        if (sticker == null) {
            return Json.error(404, "This sticker is not available.");
        }
        int quantity = Math.max(1, r.getInt("total_quantity", 1));
        long price = sticker.get("coins").getAsLong() * quantity;
        String stickerId = sticker.get("_id").getAsString();
        String thumb = sticker.get("thumb").getAsString();
        synchronized (r.account) {
            if (price > 0) {
                if (!store.spend(r.account, price, "sticker", stickerId, sticker.get("name").getAsString())) {
                    return Json.error(402, "Not enough coins. Please recharge and try again.");
                }
                r.account.stickers.add(stickerId);
            }
            if (reply) {
                parent.replies.add(new Comment(store.newId(), parent.contentId, thumb, "stickers",
                        AccountRoutes.customer(r.account), System.currentTimeMillis()));
            } else {
                add(store, byContent, byId, r, thumb, "stickers");
            }
            // Only a paid sticker is a purchase, so only its answer carries the balance left.
            return Json.ok(200, "Sticker sent", price > 0 ? Json.obj("coins_after_purchase", String.valueOf(r.account.coins)) : Json.obj());
        }
    }

    private static Iterable<JsonElement> packs(Store store) {
        return store.catalogue.has("sticker_packs") ? store.catalogue.getAsJsonArray("sticker_packs") : new ArrayList<>();
    }

    private static JsonObject findSticker(Store store, String stickerId) {
        for (JsonElement element : packs(store)) {
            for (JsonElement s : element.getAsJsonObject().getAsJsonArray("stickers")) {
                if (stickerId.equals(s.getAsJsonObject().get("_id").getAsString())) {
                    return s.getAsJsonObject();
                }
            }
        }
        return null;
    }

    private static Map<String, Object> seedUser(JsonObject seed) {
        return Json.obj("_id", "", "first_name", seed.get("first_name").getAsString(), "last_name", "",
                "email", "", "gender", "", "picture", "");
    }

    /** How long ago, as the app shows it. */
    static String ago(long at) {
        long minutes = (System.currentTimeMillis() - at) / 60000L;
        if (minutes < 1) {
            return "just now";
        }
        if (minutes < 60) {
            return minutes + (minutes == 1 ? " minute ago" : " minutes ago");
        }
        long hours = minutes / 60;
        if (hours < 24) {
            return hours + (hours == 1 ? " hour ago" : " hours ago");
        }
        long days = hours / 24;
        return days + (days == 1 ? " day ago" : " days ago");
    }
}
