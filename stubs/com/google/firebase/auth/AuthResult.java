// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): the outcome of a sign-in.
package com.google.firebase.auth;

public interface AuthResult {
    FirebaseUser getUser();
}
