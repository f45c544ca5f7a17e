/* Part of the backend replacement (see ApiServer): wallet: coins, ledger, coin packages, purchase history. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

final class WalletRoutes {

    static final int PER_PAGE = 10;

    private WalletRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        server.route("GET", "customers/coins", WalletRoutes::coins);
        server.route("GET", "customers/ledger", WalletRoutes::ledger);
        server.route("GET", "coins/packages", r -> Json.ok(Json.obj("list", store.catalogue.get("coin_packages"))));
        server.route("GET", "customers/purchases", r -> purchases(store, r));
    }

    /** The balance of the token's account; a new account has 0. */
    private static Object coins(ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        return Json.ok(Json.obj("coins", String.valueOf(r.account.coins)));
    }

    /** The account's coin transactions, newest first, of one txn_type ("all" for every type). */
    private static Object ledger(ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        String type = r.get("txn_type", "all");
        List<Map<String, Object>> entries = new ArrayList<>();
        synchronized (r.account) {
            for (Map<String, Object> entry : r.account.ledger) {
                if ("all".equals(type) || type.equals(entry.get("txn_type"))) {
                    entries.add(entry);
                }
            }
        }
        return Json.ok(Json.page(entries, r.getInt("page", 1), PER_PAGE, "list"));
    }

    /** The contents the account bought, last bought first, with the coins paid and when. */
    private static Object purchases(Store store, ApiServer.Request r) {
        if (r.account == null) {
            return Json.signedOut();
        }
        List<Map<String, Object>> items = new ArrayList<>();
        synchronized (r.account) {
            for (String contentId : r.account.purchases) {
                JsonObject content = store.findContent(contentId);
                if (content == null) {
                    continue;
                }
                Map<String, Object> paid = paidEntry(r.account, contentId);
                items.add(0, Json.obj("_id", contentId, "name", text(content, "name"),
                        "caption", text(content, "caption"), "type", text(content, "type"),
                        "photo_cover", text(content, "photo_cover"), "video_cover", text(content, "video_cover"),
                        "coins", paid == null ? text(content, "coins") : String.valueOf(paid.get("coins")),
                        "purchased_at", paid == null ? "" : paid.get("created_at")));
            }
        }
        return Json.ok(Json.page(items, r.getInt("page", 1), PER_PAGE, "list"));
    }

    private static Map<String, Object> paidEntry(Store.Account account, String entityId) {
        for (Map<String, Object> entry : account.ledger) {
            if ("paid".equals(entry.get("txn_type")) && entityId.equals(entry.get("entity_id"))) {
                return entry;
            }
        }
        return null;
    }

    private static String text(JsonObject object, String key) {
        JsonElement value = object.get(key);
        return value == null || value.isJsonNull() ? "" : value.getAsString();
    }
}
