package com.jaltanex.anveshijain.utils;

import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.retrofit.ApiClient;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JSONParserAgoraTest {

    @Before
    public void setUp() {
        TestServer.get();
    }

    private static List<NameValuePair> form(String... keyValues) {
        NameValuePair[] pairs = new NameValuePair[keyValues.length / 2];
        for (int i = 0; i < pairs.length; i++) {
            pairs[i] = new BasicNameValuePair(keyValues[2 * i], keyValues[2 * i + 1]);
        }
        return Arrays.asList(pairs);
    }

    @Test
    public void getAndPostReturnTheServersJson() throws JSONException {
        JSONObject started = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/start", "POST",
                form("name", "Q and A"), 1);
        assertEquals(200, started.getInt("status_code"));
        String eventId = started.getJSONObject("data").getJSONObject("live_event").getString("_id");

        JSONObject current = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/current", "GET", null, 0);
        assertEquals(eventId, current.getJSONObject("data").getJSONObject("live_event").getString("_id"));
        assertEquals("live", current.getJSONObject("data").getJSONObject("live_event").getString("status"));

        JSONObject posted = new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL + "live/comments", "POST",
                form("event_id", eventId, "comment", "Hi from Delhi", "name", "Meera Iyer", "picture", "http://127.0.0.1/m.png"), 1);
        assertEquals(200, posted.getInt("status_code"));

        JSONObject comments = new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL + "live/comments?event_id="
                + eventId, "GET", null, 0);
        JSONObject first = comments.getJSONObject("data").getJSONArray("comments").getJSONObject(0);
        assertEquals("Hi from Delhi", first.getString("comment"));
        assertEquals("Meera Iyer", first.getString("name"));
        assertEquals("http://127.0.0.1/m.png", first.getString("picture"));
    }

    /** Agora sends its form body only with flag 1; the viewer always sends it, and its ApiKey only with flag 1. */
    @Test
    public void theRequestFlagDecidesBodyAndApiKey() throws JSONException {
        JSONObject noBody = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/start", "POST",
                form("name", "Not sent"), 0);
        assertEquals(202, noBody.getInt("status_code"));

        String eventId = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/start", "POST",
                form("name", "Flags"), 1).getJSONObject("data").getJSONObject("live_event").getString("_id");
        JSONObject noKey = new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL + "live/comments", "POST",
                form("event_id", eventId, "comment", "Hello", "name", "Ira"), 0);
        assertEquals(401, noKey.getInt("status_code"));

        new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/end", "POST", form("event_id", eventId), 1);
        JSONObject afterEnd = new JSONParserAgoraViewer().requestJson(ApiClient.BASE_URL + "live/comments", "POST",
                form("event_id", eventId, "comment", "Hello", "name", "Ira"), 1);
        assertEquals("This live has ended.", afterEnd.getJSONArray("error_messages").getString(0));
    }
}
