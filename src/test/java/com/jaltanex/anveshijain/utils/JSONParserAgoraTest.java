package com.jaltanex.anveshijain.utils;

import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.retrofit.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import server.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class JSONParserAgoraTest {

    /** A method other than GET or POST sends nothing: the answer is null, not the body of the call before. */
    @Test
    public void anUnsentRequestAnswersNull() {
        TestServer.get();
        JSONObject current = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/current", "GET", null, 0);
        JSONObject unsent = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/current", "PUT", null, 0);
        assertTrue(current.has("data"));
        assertNull(unsent);
    }

    /** A method named by a string made at run time is sent too; a name beyond ASCII reads back as sent. */
    @Test
    public void aMethodMadeAtRunTimeIsSentAndTheAnswerReadAsUtf8() throws Exception {
        Store store = TestServer.get().store;
        Store.LiveEvent event = new Store.LiveEvent(store.newId(), "Café sur scène", "live");
        store.liveEvents.add(0, event);
        String get = "get".toUpperCase(Locale.ROOT);
        JSONObject state = new JSONParserAgora().requestJson(TestServer.get().baseUrl() + "live/current", get, null, 0);
        assertEquals("Café sur scène", state.getJSONObject("data").getJSONObject("live_event").getString("name"));
        JSONObject comments = new JSONParserAgoraViewer().requestJson(TestServer.get().baseUrl()
                + "live/comments?event_id=" + event.id, get, null, 0);
        assertEquals(event.id, comments.getJSONObject("data").getJSONObject("live_event").getString("_id"));
    }

    /** A request that fails (the server unreachable) answers null, which the live screen takes as a failure. */
    @Test
    public void aFailedRequestAnswersNullNotThePreviousBody() throws Exception {
        String base = TestServer.get().baseUrl();
        String unreachable;
        try (ServerSocket socket = new ServerSocket(0)) {
            unreachable = "http://127.0.0.1:" + socket.getLocalPort() + "/";
        }
        JSONParserAgora state = new JSONParserAgora();
        assertTrue(state.requestJson(base + "live/current", "GET", null, 0).has("data"));
        assertNull(state.requestJson(unreachable + "live/current", "GET", null, 0));
        JSONParserAgoraViewer comments = new JSONParserAgoraViewer();
        assertTrue(comments.requestJson(base + "live/comments?event_id=live-1", "GET", null, 0).has("data"));
        assertNull(comments.requestJson(unreachable + "live/comments?event_id=live-1", "GET", null, 0));
    }

    /** Two reads at once (the live state and an event's comments) each get their own answer. */
    @Test
    public void readsAtOnceEachGetTheirOwnAnswer() throws Exception {
        String base = TestServer.get().baseUrl();
        ExecutorService threads = Executors.newFixedThreadPool(2);
        try {
            for (int i = 0; i < 100; i++) {
                Future<JSONObject> state = threads.submit(() -> new JSONParserAgora().requestJson(base + "live/current", "GET", null, 0));
                Future<JSONObject> comments = threads.submit(() -> new JSONParserAgora().requestJson(base + "live/comments?event_id=live-1", "GET", null, 0));
                assertFalse(state.get().getJSONObject("data").has("comments"));
                assertTrue(comments.get().getJSONObject("data").has("comments"));
            }
        } finally {
            threads.shutdown();
        }
    }
}
