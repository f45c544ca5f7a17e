/* Part of the backend replacement (see ApiServer): live events, their state and comments, and feedback. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store.LiveEvent;

/**
 * A live event is "live" from its start until it is ended, then "ended"; the current event is the
 * one started last. Its host starts and ends it (JSONParserAgora posts), viewers post comments with
 * the app's ApiKey (JSONParserAgoraViewer), and both read the state and the comments. Feedback on
 * an event or on the app is kept per signed-in account.
 */
final class LiveRoutes {

    static final String API_KEY = "YOUR_API_KEY";

    private LiveRoutes() {
    }

    static void register(ApiServer server) {
        Store store = server.store;
        List<LiveEvent> events = store.liveEvents;
        if (store.catalogue.has("live_events")) {
            for (JsonElement item : store.catalogue.getAsJsonArray("live_events")) {
                JsonObject o = item.getAsJsonObject();
                LiveEvent event = new LiveEvent(o.get("_id").getAsString(), o.get("name").getAsString(), o.get("status").getAsString());
                event.streamUrl = o.get("stream_url").getAsString();
                for (JsonElement c : o.getAsJsonArray("comments")) {
                    JsonObject co = c.getAsJsonObject();
                    event.comments.add(comment(co.get("comment").getAsString(), co.get("name").getAsString(),
                            co.get("picture").getAsString()));
                }
                events.add(event);
            }
        }

        server.route("GET", "live/current", r -> Json.ok(Json.obj("live_event", events.isEmpty() ? null : events.get(0).json())));
        server.route("POST", "live/start", r -> start(store, events, r));
        server.route("POST", "live/end", r -> end(events, r));
        server.route("GET", "live/comments", r -> comments(events, r));
        server.route("POST", "live/comments", r -> addComment(events, r));
        server.route("POST", "feedback/event", r -> feedback(store, events, r, true));
        server.route("POST", "feedback/general", r -> feedback(store, events, r, false));
    }

    private static Map<String, Object> comment(String text, String name, String picture) {
        return Json.obj("comment", text, "name", name, "picture", picture);
    }

    private static LiveEvent find(List<LiveEvent> events, String id) {
        for (LiveEvent event : events) {
            if (event.id.equals(id)) {
                return event;
            }
        }
        return null;
    }

    private static Object start(Store store, List<LiveEvent> events, ApiServer.Request r) {
        String name = r.get("name", "").trim();
        if (name.isEmpty()) {
            return Json.error(202, "The name field is required.");
        }
        LiveEvent event = new LiveEvent(store.newId(), name, "live");
        events.add(0, event);
        return Json.ok(200, "Live started", Json.obj("live_event", event.json()));
    }

    private static Object end(List<LiveEvent> events, ApiServer.Request r) {
        LiveEvent event = find(events, r.get("event_id", ""));
        if (event == null) {
            return Json.error(404, "No such live event.");
        }
        event.status = "ended";
        return Json.ok(200, "Live ended", Json.obj("live_event", event.json()));
    }

    private static Object comments(List<LiveEvent> events, ApiServer.Request r) {
        LiveEvent event = find(events, r.get("event_id", ""));
        if (event == null) {
            return Json.error(404, "No such live event.");
        }
        return Json.ok(Json.obj("live_event", event.json(), "comments", new ArrayList<>(event.comments)));
    }

    private static Object addComment(List<LiveEvent> events, ApiServer.Request r) {
        if (!API_KEY.equals(r.headers.get("apikey"))) {
            return Json.error(401, "A valid ApiKey header is required.");
        }
        LiveEvent event = find(events, r.get("event_id", ""));
        if (event == null) {
            return Json.error(404, "No such live event.");
        }
        if (!"live".equals(event.status)) {
            return Json.error(202, "This live has ended.");
        }
        String text = r.get("comment", "").trim();
        String name = r.get("name", "").trim();
        if (text.isEmpty() || name.isEmpty()) {
            return Json.error(202, "The comment and name fields are required.");
        }
        event.comments.add(comment(text, name, r.get("picture", "")));
        return Json.ok(200, "Comment posted", Json.obj("live_event", event.json(), "comments", new ArrayList<>(event.comments)));
    }

    private static Object feedback(Store store, List<LiveEvent> events, ApiServer.Request r, boolean forEvent) {
        if (r.account == null) {
            return Json.error(401, "Please log in to send feedback.");
        }
        float rating;
        try {
            rating = Float.parseFloat(r.get("ratings", ""));
        } catch (NumberFormatException e) {
            rating = 0;
        }
        if (rating < 1 || rating > 5) {
            return Json.error(202, "Please rate between 1 to 5 stars");
        }
        String entityId = forEvent ? r.get("entity_id", "") : null;
        if (forEvent && find(events, entityId) == null && store.findContent(entityId) == null) {
            return Json.error(404, "No such event.");
        }
        String now = Json.now();
        Map<String, Object> entry = Json.obj("_id", store.newId(), "entity_id", entityId,
                "feedback", r.get("feedback", ""), "ratings", rating, "platform", r.get("platform", ""), "created_at", now);
        r.account.feedback.add(entry);
        return Json.ok(200, "Thank you for your feedback!", Json.obj("feedback", entry));
    }
}
