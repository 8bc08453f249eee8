// Stand-in for AdMob's rewarded ad: showing it shows the full-screen placeholder; closing it earns the reward.
package com.google.android.gms.ads.rewarded;

import android.app.Activity;

import com.google.android.gms.ads.AdPlaceholder;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.OnUserEarnedRewardListener;

public class RewardedAd {

    private FullScreenContentCallback callback = new FullScreenContentCallback();

    public void setFullScreenContentCallback(FullScreenContentCallback callback) {
        this.callback = callback;
    }

    public void show(Activity activity, OnUserEarnedRewardListener listener) {
        callback.onAdShowedFullScreenContent();
        AdPlaceholder.showFullScreen(activity, () -> {
            listener.onUserEarnedReward(new RewardItem());
            callback.onAdDismissedFullScreenContent();
        });
    }
}
