// Stand-in for Firebase Authentication's credential: a provider and the account it names.
// Tokens of the Google and Facebook stand-ins read "<account id>:<time issued>".
package com.google.firebase.auth;

public class AuthCredential {

    final String provider;
    private final String accountId;

    AuthCredential(String provider, String token) {
        this.provider = provider;
        int colon = token == null ? -1 : token.indexOf(':');
        this.accountId = colon > 0 ? token.substring(0, colon) : null;
    }

    /** the identity signed in as, null when the credential is not valid */
    String identity() {
        return accountId;
    }
}
