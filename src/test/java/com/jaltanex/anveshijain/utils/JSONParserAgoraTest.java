package com.jaltanex.anveshijain.utils;

import com.jaltanex.anveshijain.TestServer;
import com.jaltanex.anveshijain.retrofit.ApiClient;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class JSONParserAgoraTest {

    /** A method other than GET or POST sends nothing: the body of the call before is answered again. */
    @Test
    public void anUnsentRequestAnswersThePreviousBodyAgain() {
        TestServer.get();
        JSONObject current = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/current", "GET", null, 0);
        JSONObject unsent = new JSONParserAgora().requestJson(ApiClient.BASE_URL + "live/current", "PUT", null, 0);
        assertEquals(current.toString(), unsent.toString());
    }
}
