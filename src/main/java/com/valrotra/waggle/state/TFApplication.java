package com.valrotra.waggle.state;

import android.app.Application;
import android.content.Context;

/**
 * The manifest's application class. It keeps the application context for code that has no
 * context of its own (PrefUtil, DeviceUUID) and the ad click count shared by the screens.
 */
public class TFApplication extends Application {
    private static Context context;

    /**
     * Clicks counted up to Constant.AdsClickCount by the list screens, then reset to 0.
     */
    public static int clickAds = 0;

    /**
     * Set here rather than in onCreate, so the context is there before any content provider or
     * startup initializer (WorkManager) runs.
     */
    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        context = this;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        context = this;
    }

    public static Context getContext() {
        return context;
    }
}
