// Stand-in for Firebase Auth's AuthResult (firebase-auth is not served): see README.
package com.google.firebase.auth;

public interface AuthResult {

    FirebaseUser getUser();
}
