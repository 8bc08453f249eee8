// Stand-in for Firebase's Google provider: the id token comes from the Google Sign-In stand-in.
package com.google.firebase.auth;

public class GoogleAuthProvider {

    public static AuthCredential getCredential(String idToken, String accessToken) {
        return new AuthCredential("google.com", idToken);
    }
}
