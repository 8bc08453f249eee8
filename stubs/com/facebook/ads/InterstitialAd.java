// Stand-in for Audience Network's interstitial: loading always succeeds; show() shows a full-screen
// placeholder that says it is an ad and calls onInterstitialDismissed when it is closed (tap or Back).
package com.facebook.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.Gravity;
import android.widget.TextView;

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
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            dismissed();
            return;
        }
        TextView text = new TextView(context);
        text.setText("Ad (placeholder)\n\ntap to close");
        text.setGravity(Gravity.CENTER);
        text.setTextSize(24);
        text.setTextColor(Color.WHITE);
        text.setBackgroundColor(Color.DKGRAY);
        Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        dialog.setContentView(text);
        text.setOnClickListener(v -> dialog.dismiss());
        dialog.setOnDismissListener(d -> dismissed());
        dialog.show();
    }

    private void dismissed() {
        if (listener != null) {
            listener.onInterstitialDismissed(this);
        }
    }
}
