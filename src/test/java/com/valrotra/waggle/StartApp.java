package com.valrotra.waggle;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.valrotra.waggle.member.SocialLoginActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The start (README): the backend replacement, then the launcher under Robolectric, its host,
 * pointed at it; prints what the first screen shows. Not one of the tests (no *Test name).
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() {
        TestSupport.backend();
        SocialLoginActivity a = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        System.out.println("Backend replacement: " + TestSupport.BASE);
        System.out.println("Screen: " + a.getClass().getSimpleName());
        print(a.getWindow().getDecorView());
    }

    private static void print(View v) {
        if (v.getVisibility() != View.VISIBLE) return;
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            System.out.println("  [" + v.getClass().getSimpleName() + "] " + ((TextView) v).getText()
                    + (v.hasOnClickListeners() ? " (tap)" : ""));
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) print(((ViewGroup) v).getChildAt(i));
        }
    }
}
