// Stand-in for Audience Network's interstitial: loading always succeeds; show() shows a full-screen
// placeholder that says it is an ad and calls onInterstitialDismissed when it is closed (tap or Back).
package com.facebook.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.AdPlaceholder;

public class InterstitialAd implements Ad {

    private final Context context;
    private InterstitialAdListener listener;
    private boolean loaded;

    public InterstitialAd(Context context, String placementId) {
        this.context = context;
    }

    public void setAdListener(InterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        new Handler(Looper.getMainLooper()).post(() -> {
            loaded = true;
            if (listener != null) {
                listener.onAdLoaded(this);
            }
        });
    }

    public boolean isAdLoaded() {
        return loaded;
    }

    public boolean isAdInvalidated() {
        return false;
    }

    public void show() {
        loaded = false;
        if (listener != null) {
            listener.onInterstitialDisplayed(this);
        }
        AdPlaceholder.showFullScreen(context, this::dismissed);
    }

    private void dismissed() {
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
