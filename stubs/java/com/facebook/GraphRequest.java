// Stand-in for the Facebook Android SDK's GraphRequest: not rebuilt, see README.
// A "me" request answers, on the main thread, for the account its token names (see StandInAccount),
// with the fields asked for in the "fields" parameter; no network is used.
package com.facebook;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Requests can be built only through newMeRequest, and execute is private, so unlike the SDK,
 * which also offers a public synchronous executeAndWait, a request can only be run through
 * executeAsync.
 */
public class GraphRequest {

    public interface GraphJSONObjectCallback {
        void onCompleted(JSONObject object, GraphResponse response);
    }

    private final AccessToken accessToken;
    private final GraphJSONObjectCallback callback;
    private Bundle parameters = new Bundle();

    private GraphRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        this.accessToken = accessToken;
        this.callback = callback;
    }

    public static GraphRequest newMeRequest(AccessToken accessToken, GraphJSONObjectCallback callback) {
        return new GraphRequest(accessToken, callback);
    }

    public AccessToken getAccessToken() {
        return accessToken;
    }

    public void setParameters(Bundle parameters) {
        this.parameters = parameters == null ? new Bundle() : parameters;
    }

    public void executeAsync() {
        new Handler(Looper.getMainLooper()).post(() -> {
            GraphResponse response = execute();
            if (callback != null) {
                callback.onCompleted(response.getJSONObject(), response);
            }
        });
    }

    private GraphResponse execute() {
        StandInAccount account = accessToken == null ? null : StandInAccount.fromToken(accessToken.getToken());
        if (account == null) {
            return new GraphResponse(this, null, "Invalid OAuth access token");
        }
        String fields = parameters.getString("fields", "id,name");
        JSONObject object = new JSONObject();
        try {
            for (String field : fields.split(",")) {
                switch (field.trim()) {
                    case "id": object.put("id", account.getId()); break;
                    case "name": object.put("name", account.getName()); break;
                    case "first_name": object.put("first_name", account.firstName); break;
                    case "last_name": object.put("last_name", account.lastName); break;
                    case "gender": object.put("gender", account.gender); break;
                    // This is always an empty string here, whereas the Graph API answers with the
                    // profile's URL.
                    case "link": object.put("link", ""); break;
                    case "email":
                        // Like the Graph API, the e-mail is given only with the "email" permission.
                        if (accessToken.getPermissions().contains("email")) {
                            object.put("email", account.email);
                        }
                        break;
                    default:
                        break;
                }
            }
        } catch (JSONException e) {
            return new GraphResponse(this, null, e.getMessage());
        }
        return new GraphResponse(this, object, null);
    }
}
