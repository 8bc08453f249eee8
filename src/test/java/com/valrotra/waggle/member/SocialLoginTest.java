/*
 * Drives SocialLoginActivity under Robolectric and checks where each sign-in path leads: the
 * screen a button starts, the prefs it leaves, and the toast or dialog it shows when sign-in is
 * refused. Tests that need the backend go through signIn. It builds the screen the launcher
 * started, from the launcher's own Intent, and hands that screen's result back, so the launcher's
 * result handling runs as it would on a device. Tests that change the static Constant.social_login
 * restore it in a finally block, because every later test reads the same field.
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.telephony.TelephonyManager;
import android.widget.TextView;

import com.facebook.FacebookActivity;
import com.google.android.gms.auth.api.signin.SignInActivity;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.util.Map;

/** The launcher SocialLoginActivity: its buttons, Google, Facebook and phone sign-in, and what social_login refuses. */
@RunWith(RobolectricTestRunner.class)
public class SocialLoginTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void buttonsOpenTheirSignIn() {
        // Each click is checked against the next started Intent before the following click, since
        // getNextStartedActivity hands out started Intents one at a time in start order.
        SocialLoginActivity a = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        click(a, R.id.google_login_btn);
        assertEquals(SignInActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.facebook_login_btn);
        assertEquals(FacebookActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.email_login);
        assertEquals(EmailLoginActivity.class.getName(), next(a).getComponent().getClassName());
        click(a, R.id.phone_login_btn);
        // The phone button starts no screen; it opens a dialog holding the number field instead.
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_phone).isShown());
    }

    @Test
    public void phoneDialogOpensOnACdmaPhoneWithoutSim() {
        // its home-operator property is unset
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        // A CDMA phone type with an empty SIM country ISO; the test only asserts that the phone
        // dialog still appears under these conditions.
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(tm).setSimCountryIso("");
        SocialLoginActivity a = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        click(a, R.id.phone_login_btn);
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.edit_text_phone).isShown());
    }

    @Test
    public void googleSignsInTheSameMemberAndOpensHome() throws Exception {
        // The nanoTime suffix gives this run's device string a value no earlier run used.
        device("google-" + System.nanoTime());
        SocialLoginActivity a = signIn(R.id.google_login_btn);
        waitStarted(a, MainActivity.class);
        assertEquals("google", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
        // Kept so the second sign-in of the same account can be shown to resolve to this member
        // rather than a new one.
        String idx = PrefUtil.getStr(PrefKindStr.IDX);
        // the member finishes the set-up; the same account signs in to it again
        post("/member/login_update", Map.of("idx", idx, "nickname", "Gina"));
        // Clearing IDX means the value read back after the second sign-in can only have been
        // written by that sign-in.
        PrefUtil.setStr(PrefKindStr.IDX, "");
        a = signIn(R.id.google_login_btn);
        waitStarted(a, MainActivity.class);
        assertEquals(idx, PrefUtil.getStr(PrefKindStr.IDX));
        // The nickname saved through login_update shows the app picked up the completed profile of
        // the existing member.
        assertEquals("Gina", PrefUtil.getStr(PrefKindStr.NICKNAME));
        assertTrue(a.isFinishing());
    }

    @Test
    public void facebookSignInOpensHome() throws Exception {
        device("facebook-" + System.nanoTime());
        SocialLoginActivity a = signIn(R.id.facebook_login_btn);
        waitStarted(a, MainActivity.class);
        assertEquals("facebook", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
    }

    @Test
    public void phoneSignInAsksNumberThenCode() {
        SocialLoginActivity a = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        click(a, R.id.phone_login_btn);
        Dialog phone = ShadowDialog.getLatestDialog();
        ((TextView) phone.findViewById(R.id.edit_text_phone)).setText("+82 10-12");
        // The short number "+82 10-12" is refused with the enter_phone_number toast, and no code
        // dialog opens yet.
        phone.findViewById(R.id.button_next).performClick();
        assertEquals(a.getString(R.string.enter_phone_number), ShadowToast.getTextOfLatestToast());
        ((TextView) phone.findViewById(R.id.edit_text_phone)).setText("+82 10-2345-6789");
        phone.findViewById(R.id.button_next).performClick();
        // Idling the main looper runs the work the Next click posted, so the code dialog exists
        // and the number dialog has closed.
        ShadowLooper.idleMainLooper();
        Dialog code = ShadowDialog.getLatestDialog();
        assertTrue(code.isShowing() && !phone.isShowing());
        // the stand-in's code is the number's last six digits
        assertEquals(a.getString(R.string.enter6), verify(code, "45678"));
        assertEquals(a.getString(R.string.code_wrong), verify(code, "456780"));
        verify(code, "456789");
        waitStarted(a, MainActivity.class);
        assertEquals("Phone", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
        assertTrue(!code.isShowing());
    }

    @Test
    public void refusals() throws Exception {
        // a cancelled Google sign-in
        SocialLoginActivity a = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        click(a, R.id.google_login_btn);
        // Returning RESULT_CANCELED with no data for the Google screen's Intent makes the launcher
        // show fail_social_login.
        shadowOf(a).receiveResult(next(a), Activity.RESULT_CANCELED, null);
        assertEquals(a.getString(R.string.fail_social_login), ShadowToast.getTextOfLatestToast());
        // after a withdrawal, the same account waits 24 hours to join again
        device("gone-" + System.nanoTime());
        a = signIn(R.id.google_login_btn);
        waitStarted(a, MainActivity.class);
        // Withdraws the member this account just created, so the next sign-in with the same
        // account meets the re-join wait.
        post("/setting/del_member", Map.of("idx", PrefUtil.getStr(PrefKindStr.IDX)));
        a = signIn(R.id.google_login_btn);
        // The wait ends on an androidx AlertDialog; its message is the exit_no_re_enter_alert text
        // with {#hour} replaced by 24.
        waitUntil("re-join wait dialog", () -> ShadowDialog.getLatestDialog() instanceof androidx.appcompat.app.AlertDialog);
        TextView message = ShadowDialog.getLatestDialog().findViewById(android.R.id.message);
        assertEquals(a.getString(R.string.exit_no_re_enter_alert).replace("{#hour}", "24"), message.getText().toString());
        assertTrue(!a.isFinishing());
        // a server that answers "false"
        String url = Constant.social_login;
        // Redirects the static endpoint. The finally block restores it even when an assertion
        // fails, so later tests keep the real path.
        Constant.social_login = BASE + "/member/refused";
        try {
            SocialLoginActivity b = signIn(R.id.google_login_btn);
            waitUntil("refusal", () -> b.getString(R.string.no_gps_data).equals(ShadowToast.getTextOfLatestToast()));
            assertTrue(!b.isFinishing());
        } finally {
            Constant.social_login = url;
        }
    }

    /** A fresh launcher, a sign-in button pressed, the stand-in's screen answering. */
    private static SocialLoginActivity signIn(int button) throws Exception {
        SocialLoginActivity a = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        while (next(a) != null) ; // screens started before (the record is the app's)
        click(a, button);
        Intent i = next(a);
        // Builds the activity named in the started Intent, with that Intent, and runs it through
        // setup so it sets its own result; Class.forName with asSubclass turns the component name
        // into an Activity class.
        Activity s = Robolectric.buildActivity(Class.forName(i.getComponent().getClassName()).asSubclass(Activity.class), i).setup().get();
        // Hands that screen's result code and data back to the launcher as onActivityResult would
        // receive them, which drives the launcher's sign-in handling.
        shadowOf(a).receiveResult(i, shadowOf(s).getResultCode(), shadowOf(s).getResultIntent());
        return a;
    }

    private static Intent next(Activity a) {
        // Returns and removes the oldest started Intent not yet read, or null when none remain;
        // signIn relies on the null to drain earlier starts.
        return shadowOf(a).getNextStartedActivity();
    }

    /** Types the code and presses Verify; the latest Toast. */
    private static String verify(Dialog code, String digits) {
        ((TextView) code.findViewById(R.id.edit_text_code)).setText(digits);
        code.findViewById(R.id.button_verify).performClick();
        // Runs the work the Verify click posted, so the toast it produced is the latest one.
        ShadowLooper.idleMainLooper();
        return ShadowToast.getTextOfLatestToast();
    }
}
