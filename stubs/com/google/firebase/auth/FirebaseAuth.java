// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here). The sign-in service is
// not rebuilt: a credential signs in the user it names (see GoogleAuthProvider and FacebookAuthProvider),
// with no check against Google's or Facebook's servers; a credential that names no user is refused.
package com.google.firebase.auth;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

public class FirebaseAuth {

    private static final FirebaseAuth INSTANCE = new FirebaseAuth();

    private FirebaseUser currentUser;

    public static FirebaseAuth getInstance() {
        return INSTANCE;
    }

    public Task<AuthResult> signInWithCredential(AuthCredential credential) {
        FirebaseUser user = credential.getUser();
        if (user == null) return Tasks.forException(new IllegalStateException("The credential names no user"));
        currentUser = user;
        return Tasks.forResult(() -> user);
    }

    public FirebaseUser getCurrentUser() {
        return currentUser;
    }

    public void signOut() {
        currentUser = null;
    }
}
