package com.valrotra.waggle;

import android.app.Activity;
import android.app.ActivityGroup;
import android.app.TabActivity;
import android.content.Context;
import android.content.Intent;
import android.widget.TabHost;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowViewGroup;
import org.robolectric.util.ReflectionHelpers;

/**
 * Replaces Robolectric's shadows of TabHost, TabActivity and ActivityGroup by empty ones, so the real
 * classes run: the tab buttons are added and each tab's screen starts embedded, with its parent.
 * Every test gets them through robolectric.properties.
 */
public class RealTabHost {
    /** An embedded screen's getParent() is the activity that hosts it, as on a device. */
    @Implements(Activity.class)
    public static class Embedded extends ShadowActivity {
        @RealObject
        Activity real;

        @Implementation
        @Override
        protected Activity getParent() {
            return ReflectionHelpers.getField(real, "mParent");
        }
    }

    @Implements(TabHost.class)
    public static class Host extends ShadowViewGroup {
    }

    @Implements(TabHost.TabSpec.class)
    public static class Spec {
    }

    @Implements(TabActivity.class)
    public static class Tabs extends Embedded {
    }

    @Implements(ActivityGroup.class)
    public static class Group extends Embedded {
    }

    /** ActivityThread asks it of each embedded screen; Robolectric's package manager can't answer. */
    @Implements(className = "android.app.sdksandbox.sandboxactivity.SdkSandboxActivityAuthority", isInAndroidSdk = false)
    public static class SdkSandbox {
        @Implementation
        protected static boolean isSdkSandboxActivityIntent(Context context, Intent intent) {
            return false;
        }
    }
}
