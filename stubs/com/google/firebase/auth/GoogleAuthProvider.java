// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): Google credentials. The
// account is the one the ID token's claims name (the JWT's middle part: sub, name, email, picture).
package com.google.firebase.auth;

import android.util.Base64;
import java.nio.charset.StandardCharsets;
import org.json.JSONObject;

public class GoogleAuthProvider {
    public static AuthCredential getCredential(String idToken, String accessToken) {
        JSONObject claims = new JSONObject();
        try {
            claims = new JSONObject(new String(Base64.decode(idToken.split("\\.")[1], Base64.URL_SAFE), StandardCharsets.UTF_8));
        } catch (Exception e) {
            // not an ID token: the credential names no user
        }
        return new AuthCredential("google.com", claims.optString("sub"), claims.optString("name", null),
                claims.optString("email", null), claims.optString("picture", null));
    }
}
