// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): a sign-in credential.
package com.google.firebase.auth;

public class AuthCredential {
    private final String provider;
    AuthCredential(String provider, String token) {
        this.provider = provider;
    }

    public String getProvider() {
        return provider;
    }
}
