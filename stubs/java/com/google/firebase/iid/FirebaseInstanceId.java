// Stand-in for firebase-iid's FirebaseInstanceId: the served one cannot run inside Robolectric
// without Google's servers and the app's Firebase config, see README. It keeps one random
// id per process; the token is made from it.
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String id = UUID.randomUUID().toString().replace("-", "").substring(0, 22);

    private FirebaseInstanceId() {
    }

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return id + ":standin-token";
    }
}
