// Stand-in for AdMob's load error (the placeholder ads do not fail).
package com.google.android.gms.ads;

public class LoadAdError {

    private final String message;

    public LoadAdError(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }
}
