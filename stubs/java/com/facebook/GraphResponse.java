// Stand-in for the Facebook Android SDK's GraphResponse: not rebuilt, see README.
package com.facebook;

import org.json.JSONObject;

/**
 * This stub has no getError(), unlike the SDK; the error shows only through toString.
 */
public class GraphResponse {

    private final GraphRequest request;
    private final JSONObject jsonObject;
    private final String errorMessage;

    GraphResponse(GraphRequest request, JSONObject jsonObject, String errorMessage) {
        this.request = request;
        this.jsonObject = jsonObject;
        this.errorMessage = errorMessage;
    }

    public GraphRequest getRequest() {
        return request;
    }

    public JSONObject getJSONObject() {
        return jsonObject;
    }

    @Override
    public String toString() {
        return "{Response: " + (errorMessage != null ? "error: " + errorMessage : "graphObject: " + jsonObject) + "}";
    }
}
