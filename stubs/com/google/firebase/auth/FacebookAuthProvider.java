// Stand-in for Firebase's Facebook provider: the access token comes from the Facebook Login stand-in.
package com.google.firebase.auth;

public class FacebookAuthProvider {

    public static AuthCredential getCredential(String accessToken) {
        return new AuthCredential("facebook.com", accessToken);
    }
}
