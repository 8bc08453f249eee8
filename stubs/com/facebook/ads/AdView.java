// Stand-in for Audience Network's banner: a grey placeholder of the banner's height that says it is an ad.
package com.facebook.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView implements Ad {

    public AdView(Context context, String placementId, AdSize adSize) {
        super(context);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.LTGRAY);
        setTextColor(Color.BLACK);
        setMinHeight(Math.round(adSize.height * getResources().getDisplayMetrics().density));
    }

    public void loadAd() {
        setText("Ad (placeholder)");
    }
}
