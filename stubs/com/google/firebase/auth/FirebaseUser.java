// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): a signed-in user.
package com.google.firebase.auth;

import android.net.Uri;
import androidx.annotation.Nullable;

public abstract class FirebaseUser {
    public abstract String getUid();

    @Nullable
    public abstract String getDisplayName();

    @Nullable
    public abstract String getEmail();

    @Nullable
    public abstract Uri getPhotoUrl();
}
