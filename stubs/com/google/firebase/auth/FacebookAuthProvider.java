// Stand-in for Firebase Auth (com.google.firebase:firebase-auth, not served here): Facebook credentials. The
// user is the one Facebook's SDK holds the access token for, with the profile it has for that user, if any.
package com.google.firebase.auth;

import com.facebook.AccessToken;
import com.facebook.Profile;

public class FacebookAuthProvider {
    public static AuthCredential getCredential(String accessToken) {
        AccessToken token = AccessToken.getCurrentAccessToken();
        if (token == null || !token.getToken().equals(accessToken)) return new AuthCredential("facebook.com", null, null, null, null);
        Profile profile = Profile.getCurrentProfile();
        if (profile == null || !token.getUserId().equals(profile.getId())) profile = null;
        return new AuthCredential("facebook.com", token.getUserId(), profile == null ? null : profile.getName(), null,
                profile == null ? null : String.valueOf(profile.getProfilePictureUri(200, 200)));
    }
}
