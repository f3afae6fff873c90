// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): Google credentials.
package com.google.firebase.auth;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken != null ? idToken : accessToken);
    }
}
