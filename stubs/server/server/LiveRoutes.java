/* Part of the backend replacement (see ApiServer): live events, their state and comments, and feedback. */
package server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import server.Store.LiveEvent;

/**
 * The current live event is the first in the store (the catalogue's, or one put in front of it);
 * the app reads its state (JSONParserAgora) and its comments (JSONParserAgoraViewer). Feedback on
 * an event or on the app is kept per signed-in account.
 */
final class LiveRoutes {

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
        server.route("GET", "live/comments", r -> comments(events, r));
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

    private static Object comments(List<LiveEvent> events, ApiServer.Request r) {
        LiveEvent event = find(events, r.get("event_id", ""));
        if (event == null) {
            return Json.error(404, "No such live event.");
        }
        return Json.ok(Json.obj("live_event", event.json(), "comments", new ArrayList<>(event.comments)));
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
