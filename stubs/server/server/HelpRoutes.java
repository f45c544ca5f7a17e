/*
 * Part of the backend replacement (see ApiServer): help and support (subjects, queries), and the
 * link service of the Branch SDK, which can't be had (BranchTransport brings the SDK's requests
 * here, under branch/): it makes links from their link properties and resolves opened links.
 */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

final class HelpRoutes {

    /** The app's link domain at the link service: the manifest declares it for the launcher. */
    static final String LINK_DOMAIN = "https://anveshijain.app.link/";

    private HelpRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        // Queries per account: the app sends no token with a query, only the signed-in account's
        // e-mail, so a query is kept under the account of that e-mail (or of the token, if sent),
        // and under the e-mail itself when no account has it.
        Map<String, List<Map<String, String>>> queries = new ConcurrentHashMap<>();
        // Links made for the Branch SDK, by their path (l/<id>): their link properties.
        Map<String, JsonObject> links = new ConcurrentHashMap<>();

        server.route("GET", "help/capture-types", r ->
                Json.ok(Json.obj("capture_types", store.catalogue.get("capture_types"))));
        server.route("POST", "help/queries", r -> submitQuery(store, queries, r));
        server.route("POST", "branch/v1/url", r -> createLink(server, links, r));
        server.route("POST", "branch/v1/install", r -> openSession(store, links, r));
        server.route("POST", "branch/v1/open", r -> openSession(store, links, r));
        server.route("POST", "branch/v1/close", r -> Json.obj());
        // The app's identity (its customer id) for the SDK's session, and its sign-out.
        server.route("POST", "branch/v1/profile", r -> {
            JsonObject sent = new JsonParser().parse(r.body).getAsJsonObject();
            return Json.obj("identity", sent.get("identity").getAsString(),
                    "identity_id", sent.get("identity_id").getAsString(), "link", "");
        });
        server.route("POST", "branch/v1/logout", r ->
                Json.obj("session_id", store.newId(), "identity_id", store.newId(), "link", ""));
        // Events (log-in, registration, views) are taken and not kept: nothing here reads them.
        server.route("POST", "branch/v2/event/standard", r -> Json.obj());
    }

    private static Object submitQuery(Store store, Map<String, List<Map<String, String>>> queries,
                                      ApiServer.Request r) {
        JsonObject types = store.catalogue.getAsJsonObject("capture_types");
        String type = r.get("capture_type", "");
        String name = r.get("name", "").trim();
        String email = r.get("email", "").trim().toLowerCase();
        if (!types.has(type)) {
            return Json.error(422, "Please select a subject for your query.");
        }
        if (name.isEmpty() || !email.contains("@") || r.get("description", "").trim().isEmpty()) {
            return Json.error(422, "Name, e-mail and description are required.");
        }
        Store.Account account = r.account != null ? r.account : store.findByEmail(email);
        Map<String, String> query = new LinkedHashMap<>(r.params);
        query.put("_id", store.newId());
        List<Map<String, String>> own = queries.computeIfAbsent(account != null ? account.id : email,
                k -> Collections.synchronizedList(new ArrayList<>()));
        own.add(query);
        String order = r.get("order_id", r.get("vendor_order_id", ""));
        String message = "Thank you, " + name + ". Your " + types.get(type).getAsString() + " query"
                + (order.isEmpty() ? "" : " about order " + order) + " has been received (ticket "
                + query.get("_id") + ", your query no. " + own.size() + "). We will reply to " + email + ".";
        return Json.ok(200, message, Json.obj("_id", query.get("_id"), "capture_type", type));
    }

    /** A short link for the link properties the SDK sends; the link keeps them for when it is opened. */
    private static Object createLink(ApiServer server, Map<String, JsonObject> links, ApiServer.Request r) {
        JsonObject sent = new JsonParser().parse(r.body).getAsJsonObject();
        JsonObject properties = new JsonObject();
        JsonElement data = sent.get("data");
        if (data != null && data.isJsonObject()) {
            properties = data.getAsJsonObject().deepCopy();
        } else if (data != null && data.isJsonPrimitive()) {
            properties = new JsonParser().parse(data.getAsString()).getAsJsonObject();
        }
        for (String key : new String[]{"feature", "channel", "campaign", "stage"}) {
            if (sent.has(key)) {
                properties.add("~" + key, sent.get(key));
            }
        }
        // As on Branch, the same link properties give the same link.
        synchronized (links) {
            for (Map.Entry<String, JsonObject> link : links.entrySet()) {
                JsonObject made = link.getValue().deepCopy();
                made.remove("~referring_link");
                if (made.equals(properties)) {
                    return Json.obj("url", LINK_DOMAIN + link.getKey());
                }
            }
            String path = "l/" + server.store.newId();
            String url = LINK_DOMAIN + path;
            properties.addProperty("~referring_link", url);
            links.put(path, properties);
            return Json.obj("url", url);
        }
    }

    /**
     * Opens a session of the SDK. When the app was opened by one of the links made here, the
     * session's data are the link's properties, marked as a clicked link.
     */
    private static Object openSession(Store store, Map<String, JsonObject> links, ApiServer.Request r) {
        JsonObject sent = new JsonParser().parse(r.body).getAsJsonObject();
        JsonObject data = new JsonObject();
        data.addProperty("+clicked_branch_link", false);
        for (String key : new String[]{"android_app_link_url", "link_identifier", "link_click_id"}) {
            JsonObject link = sent.has(key) ? links.get(linkPath(sent.get(key).getAsString())) : null;
            if (link != null) {
                data = link.deepCopy();
                data.addProperty("+clicked_branch_link", true);
                break;
            }
        }
        data.addProperty("+is_first_session", r.path.endsWith("install"));
        String identity = sent.has("identity_id") ? sent.get("identity_id").getAsString() : store.newId();
        String device = sent.has("device_fingerprint_id") ? sent.get("device_fingerprint_id").getAsString() : store.newId();
        return Json.obj("session_id", store.newId(), "identity_id", identity, "device_fingerprint_id", device,
                "link", "", "data", data.toString());
    }

    /** "l/<id>" from a link made here, or from the bare id a link click carries. */
    private static String linkPath(String link) {
        int at = link.lastIndexOf("l/");
        return at < 0 ? "l/" + link : link.substring(at).replaceFirst("[?#].*$", "");
    }
}
