/* Part of the backend replacement (see ApiServer): everything it keeps, in memory. */
package server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicLong;

public class Store {

    public static class Account {
        public final String id;
        public String email;
        public String password;
        public String firstName = "";
        public String lastName = "";
        public String gender = "";
        public String mobile = "";
        public String identity;
        public String picture;
        public String referrerId;
        public long coins;
        public boolean waitlisted;
        public int logins;
        public final List<Map<String, Object>> ledger = new ArrayList<>();
        public final Set<String> likes = new LinkedHashSet<>();
        public final Set<String> purchases = new LinkedHashSet<>();
        public final Set<String> stickers = new LinkedHashSet<>();
        public final List<Map<String, Object>> feedback = new CopyOnWriteArrayList<>();

        Account(String id) {
            this.id = id;
        }
    }

    /** A live event: "live" from its start until it is ended, then "ended"; its stream is HLS from the media. */
    public static class LiveEvent {
        public final String id;
        public final String name;
        public volatile String status;
        public String streamUrl;
        public final List<Map<String, Object>> comments = new CopyOnWriteArrayList<>();

        public LiveEvent(String id, String name, String status) {
            this.id = id;
            this.name = name;
            this.status = status;
        }

        Map<String, Object> json() {
            return Json.obj("_id", id, "name", name, "status", status, "stream_url", streamUrl, "comment_count", comments.size());
        }
    }

    public final JsonObject catalogue;
    /** Live events, newest first: the current event is the first one. */
    public final List<LiveEvent> liveEvents = new CopyOnWriteArrayList<>();
    private final Map<String, Account> accountsByEmail = new ConcurrentHashMap<>();
    private final Map<String, Account> accountsByToken = new ConcurrentHashMap<>();
    private final AtomicLong ids = new AtomicLong(0x5f00000000L);

    /** The catalogue names its media by their path on the server ("media/..."): they go out at its address. */
    public Store(String cataloguePath, String baseUrl) throws IOException {
        catalogue = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(cataloguePath)),
                StandardCharsets.UTF_8).replace("\"media/", "\"" + baseUrl + "media/")).getAsJsonObject();
    }

    /** A content item of the catalogue by its id, or null. */
    public JsonObject findContent(String contentId) {
        for (com.google.gson.JsonElement item : catalogue.getAsJsonArray("contents")) {
            if (item.getAsJsonObject().get("_id").getAsString().equals(contentId)) {
                return item.getAsJsonObject();
            }
        }
        return null;
    }

    public String newId() {
        return String.format("%024x", ids.incrementAndGet());
    }

    public Account findByEmail(String email) {
        return email == null ? null : accountsByEmail.get(email.trim().toLowerCase());
    }

    public synchronized Account create(String email, String identity) {
        Account account = new Account(newId());
        account.email = email.trim().toLowerCase();
        account.identity = identity;
        accountsByEmail.put(account.email, account);
        return account;
    }

    public String issueToken(Account account) {
        String token = UUID.randomUUID().toString();
        accountsByToken.put(token, account);
        return token;
    }

    public Account accountForToken(String token) {
        if (token == null || token.isEmpty()) {
            return null;
        }
        return accountsByToken.get(token.replaceFirst("^Bearer ", ""));
    }

    /** Coins reach an account only through this call (a test's own), never through an endpoint. */
    public void addCoins(String email, long coins) {
        Account account = findByEmail(email);
        synchronized (account) {
            account.coins += coins;
            ledgerEntry(account, "added", coins, "coins", "", "Coins added");
        }
    }

    /** Takes coins for a purchase; false, with nothing changed, when the balance is short. */
    public boolean spend(Account account, long coins, String entity, String entityId, String name) {
        synchronized (account) {
            if (coins < 0 || account.coins < coins) {
                return false;
            }
            account.coins -= coins;
            ledgerEntry(account, "paid", coins, entity, entityId, name);
            return true;
        }
    }

    private void ledgerEntry(Account account, String txnType, long coins, String entity, String entityId, String name) {
        long after = account.coins;
        long before = "paid".equals(txnType) ? after + coins : after - coins;
        String now = Json.now();
        account.ledger.add(0, Json.obj("_id", newId(), "entity", entity, "entity_id", entityId,
                "platform", "android", "coins", coins, "total_coins", coins, "quantity", 1,
                "coins_before_txn", before, "coins_after_txn", after, "txn_type", txnType, "status", "success",
                "created_at", now, "updated_at", now, "meta_info", Json.obj("name", name, "type", entity)));
    }
}
