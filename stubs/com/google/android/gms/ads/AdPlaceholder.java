// Part of the AdMob stand-in (no such class in the SDK): the full-screen placeholder that interstitial and
// rewarded ads show (the Audience Network stand-in's interstitial too); a tap or Back closes it.
package com.google.android.gms.ads;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public final class AdPlaceholder {

    private AdPlaceholder() {
    }

    public static void showFullScreen(Context context, Runnable onDismissed) {
        if (context instanceof Activity && ((Activity) context).isFinishing()) {
            onDismissed.run();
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
        dialog.setOnDismissListener(d -> onDismissed.run());
        dialog.show();
    }
}
