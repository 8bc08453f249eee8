// Stand-in for Firebase Authentication's sign-in result: the credential signed in with (null for e-mail).
package com.google.firebase.auth;

public class AuthResult {

    private final AuthCredential credential;

    AuthResult(AuthCredential credential) {
        this.credential = credential;
    }

    public AuthCredential getCredential() {
        return credential;
    }
}
