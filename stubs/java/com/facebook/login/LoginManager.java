// Stand-in for the Facebook Android SDK's LoginManager: not rebuilt, see README.
// Sign-in completes, on the main thread, for the account named in the System property
// "signin.facebook.account" ("email,First Last,gender"); with none named it fails through onError.
package com.facebook.login;

import android.os.Handler;
import android.os.Looper;

import com.facebook.AccessToken;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.StandInAccount;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class LoginManager {

    private static final LoginManager INSTANCE = new LoginManager();

    private LoginManager() {
    }

    public static LoginManager getInstance() {
        return INSTANCE;
    }

    /** Forgets the signed-in token. */
    public void logOut() {
        AccessToken.setCurrentAccessToken(null);
    }

    /**
     * Stand-in entry used by LoginButton's click: signs in the account named in the setting with
     * the given read permissions and reports to the callback on the main thread.
     */
    public void logIn(Collection<String> permissions, FacebookCallback<LoginResult> callback) {
        StandInAccount account = StandInAccount.fromSetting();
        Set<String> granted = new LinkedHashSet<>();
        granted.add("public_profile");
        if (permissions != null) {
            granted.addAll(permissions);
        }
        new Handler(Looper.getMainLooper()).post(() -> {
            if (account == null) {
                if (callback != null) {
                    callback.onError(new FacebookException("No Facebook account signed in"));
                }
                return;
            }
            AccessToken token = new AccessToken(account.toToken(), account.getId(), granted);
            AccessToken.setCurrentAccessToken(token);
            if (callback != null) {
                callback.onSuccess(new LoginResult(token));
            }
        });
    }
}
