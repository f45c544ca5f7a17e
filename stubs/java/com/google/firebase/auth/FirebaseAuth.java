// Stand-in for Firebase Auth's FirebaseAuth (firebase-auth is not served): see README.
// No server: signInWithCredential reads the account from the credential's id token (an unsigned
// JWT, as the Google Sign-In stand-in makes), sets it as the current user and tells the listeners,
// all on the main thread. A credential naming no account fails the served Task.
package com.google.firebase.auth;

import android.net.Uri;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.TaskCompletionSource;
import com.google.firebase.FirebaseException;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

public class FirebaseAuth {

    public interface AuthStateListener {
        void onAuthStateChanged(@NonNull FirebaseAuth auth);
    }

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private final List<AuthStateListener> listeners = new CopyOnWriteArrayList<>();
    /**
     * Kept only in memory, so each new process starts signed out; Firebase Auth persists the
     * signed-in user across restarts.
     */
    private volatile FirebaseUser currentUser;

    private FirebaseAuth() {
    }

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    /** Like the real one, the new listener is called once right away (on the main thread). */
    public void addAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.add(listener);
        onMain(() -> {
            if (listeners.contains(listener)) {
                listener.onAuthStateChanged(this);
            }
        });
    }

    public void removeAuthStateListener(@NonNull AuthStateListener listener) {
        listeners.remove(listener);
    }

    public void signOut() {
        currentUser = null;
        onMain(this::notifyListeners);
    }

    public Task<AuthResult> signInWithCredential(@NonNull AuthCredential credential) {
        TaskCompletionSource<AuthResult> source = new TaskCompletionSource<>();
        onMain(() -> {
            FirebaseUser user = userFrom(credential);
            if (user == null) {
                // A plain FirebaseException; Firebase Auth fails a malformed credential with
                // FirebaseAuthInvalidCredentialsException.
                source.setException(new FirebaseException("The credential names no valid account"));
                return;
            }
            currentUser = user;
            source.setResult(() -> user);
            notifyListeners();
        });
        return source.getTask();
    }

    private static void onMain(Runnable task) {
        new Handler(Looper.getMainLooper()).post(task);
    }

    private void notifyListeners() {
        for (AuthStateListener listener : listeners) {
            listener.onAuthStateChanged(this);
        }
    }

    private static FirebaseUser userFrom(AuthCredential credential) {
        if (credential == null || credential.getIdToken() == null) {
            return null;
        }
        String[] parts = credential.getIdToken().split("\\.");
        if (parts.length < 2) {
            return null;
        }
        try {
            JSONObject claims = new JSONObject(
                    new String(Base64.getUrlDecoder().decode(parts[1]), StandardCharsets.UTF_8));
            String sub = claims.optString("sub", "");
            String email = claims.optString("email", "");
            if (sub.isEmpty()) {
                return null;
            }
            String picture = claims.optString("picture", "");
            String uid = UUID.nameUUIDFromBytes((credential.getProvider() + ":" + sub)
                    .getBytes(StandardCharsets.UTF_8)).toString().replace("-", "").substring(0, 28);
            return new FirebaseUser(uid, credential.getProvider(), email.isEmpty() ? null : email,
                    claims.optString("name", ""), picture.isEmpty() ? null : Uri.parse(picture));
        } catch (IllegalArgumentException | JSONException e) {
            return null;
        }
    }
}
