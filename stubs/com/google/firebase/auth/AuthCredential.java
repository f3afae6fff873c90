// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): a sign-in credential and
// the user it names (none when its id is empty).
package com.google.firebase.auth;

import android.net.Uri;

public class AuthCredential {
    private final String provider;
    private final FirebaseUser user;

    AuthCredential(String provider, String uid, String name, String email, String photo) {
        this.provider = provider;
        this.user = uid == null || uid.isEmpty() ? null : new FirebaseUser() {
            public String getUid() { return uid; }
            public String getDisplayName() { return name; }
            public String getEmail() { return email; }
            public Uri getPhotoUrl() { return photo == null ? null : Uri.parse(photo); }
        };
    }

    public String getProvider() {
        return provider;
    }

    FirebaseUser getUser() {
        return user;
    }
}
