// Stand-in for Play services' GoogleSignInApi (play-services-auth): not rebuilt, see README.
// getSignInIntent names, in its extras, the account set in the System property
// "signin.google.account" ("email,First Last"); handing that intent (or one with the same extras)
// back as the activity result's data makes getSignInResultFromIntent succeed for that account.
// The id token is an unsigned JWT whose payload (sub, email, name, aud) the Firebase Auth
// stand-in reads back.
package com.google.android.gms.auth.api.signin;

import android.content.Intent;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.common.api.GoogleApiClient;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Locale;
import java.util.UUID;

public interface GoogleSignInApi {

    String ACTION_SIGN_IN = "com.google.android.gms.auth.GOOGLE_SIGN_IN";
    String PROPERTY_ACCOUNT = "signin.google.account";
    String EXTRA_ID = "signin.google.id";
    String EXTRA_ID_TOKEN = "signin.google.idToken";
    String EXTRA_EMAIL = "signin.google.email";
    String EXTRA_DISPLAY_NAME = "signin.google.displayName";

    Intent getSignInIntent(GoogleApiClient client);

    GoogleSignInResult getSignInResultFromIntent(Intent data);

    void signOut(GoogleApiClient client);

    /** The stand-in behind Auth.GoogleSignInApi. */
    final class StandIn implements GoogleSignInApi {

        @Override
        public Intent getSignInIntent(GoogleApiClient client) {
            GoogleSignInOptions options = client == null ? null : client.getApiOptions(Auth.GOOGLE_SIGN_IN_API);
            if (options == null) {
                options = GoogleSignInOptions.DEFAULT_SIGN_IN;
            }
            Intent intent = new Intent(ACTION_SIGN_IN);
            String spec = System.getProperty(PROPERTY_ACCOUNT);
            if (spec == null) {
                return intent;
            }
            String[] parts = spec.split(",", 2);
            String email = parts[0].trim();
            if (email.isEmpty()) {
                return intent;
            }
            String name = parts.length > 1 ? parts[1].trim() : "";
            String id = idFor(email);
            intent.putExtra(EXTRA_ID, id);
            intent.putExtra(EXTRA_DISPLAY_NAME, name);
            if (options.isEmailRequested()) {
                intent.putExtra(EXTRA_EMAIL, email);
            }
            if (options.isIdTokenRequested()) {
                intent.putExtra(EXTRA_ID_TOKEN, idToken(id, email, name, options.getServerClientId()));
            }
            return intent;
        }

        @Override
        public GoogleSignInResult getSignInResultFromIntent(Intent data) {
            if (data == null || data.getStringExtra(EXTRA_ID) == null) {
                return new GoogleSignInResult(null);
            }
            return new GoogleSignInResult(new GoogleSignInAccount(
                    data.getStringExtra(EXTRA_ID),
                    data.getStringExtra(EXTRA_ID_TOKEN),
                    data.getStringExtra(EXTRA_EMAIL),
                    data.getStringExtra(EXTRA_DISPLAY_NAME),
                    null));
        }

        @Override
        public void signOut(GoogleApiClient client) {
            // Nothing is kept between sign-ins.
        }

        /** A 21-digit id, the same for the same e-mail in every run. */
        private static String idFor(String email) {
            UUID uuid = UUID.nameUUIDFromBytes(
                    ("google:" + email.toLowerCase(Locale.ROOT)).getBytes(StandardCharsets.UTF_8));
            String digits = Long.toUnsignedString(uuid.getMostSignificantBits());
            return "1" + "0".repeat(20 - digits.length()) + digits;
        }

        private static String idToken(String id, String email, String name, String audience) {
            try {
                JSONObject payload = new JSONObject()
                        .put("iss", "https://accounts.google.com")
                        .put("aud", audience == null ? "" : audience)
                        .put("sub", id)
                        .put("email", email)
                        .put("name", name);
                Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
                return encoder.encodeToString("{\"alg\":\"none\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                        + "." + encoder.encodeToString(payload.toString().getBytes(StandardCharsets.UTF_8))
                        + ".";
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
    }
}
