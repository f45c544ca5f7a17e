// Stand-in for Firebase Auth's FirebaseUser (firebase-auth is not served): see README.
package com.google.firebase.auth;

import android.net.Uri;

/**
 * Concrete with four getters; Firebase's FirebaseUser is abstract, with more such as
 * getProviderId.
 */
public class FirebaseUser {

    private final String uid;
    private final String providerId;
    private final String email;
    private final String displayName;
    private final Uri photoUrl;

    FirebaseUser(String uid, String providerId, String email, String displayName, Uri photoUrl) {
        this.uid = uid;
        this.providerId = providerId;
        this.email = email;
        this.displayName = displayName;
        this.photoUrl = photoUrl;
    }

    public String getUid() {
        return uid;
    }

    public String getEmail() {
        return email;
    }

    public String getDisplayName() {
        return displayName;
    }

    public Uri getPhotoUrl() {
        return photoUrl;
    }
}
