/*
 * Exercises the phone verification screen under Robolectric. Each test registers a member with a
 * unique socialkey and sets the prefs e-mail sign-up leaves. The tests then drive the one button
 * through its two roles: it first sends a code for the typed number, then verifies the typed code.
 * Outcomes are read from the toast, the started screen, and the isPhoneVerified flag read back
 * through social_login. The tests cover routing to set-up or home, an unknown member, the resend
 * countdown and a failing update call.
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;

import static org.robolectric.Shadows.shadowOf;

import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.TextView;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Phone verification after e-mail sign-up (PhoneVerificationActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {
    /**
     * Built per test instance, so each test gets its own socialkey. The same map both creates the
     * member and, posted again, reads back isPhoneVerified.
     */
    private final Map<String, String> who = Map.of("socialid", "email", "socialkey", "pv-" + System.nanoTime(),
            "uuid", "test-device", "push_token", "");

    @Before
    public void setUp() {
        backend();
        // the prefs e-mail sign-up leaves for a new member
        post("/member/social_login", who);
        PrefUtil.setStr(PrefKindStr.SOCIAL_ID, who.get("socialid"));
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, who.get("socialkey"));
    }

    @Test
    public void codeMarksPhoneVerifiedAndOpensSetUp() throws Exception {
        PhoneVerificationActivity a = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        // With the phone field empty, the button refuses before any code is sent.
        assertEquals("Invalid phone", press(a));
        // the code is sent: the code field opens, the button verifies
        type(a, R.id.edit_text_phone, "+82 10-3456-7890");
        press(a);
        // Once the code is sent, the same button turns into the verify button and resend appears.
        assertTrue(a.findViewById(R.id.edit_text_code).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_view_resend_code).getVisibility());
        assertEquals(a.getString(R.string.verify), ((TextView) a.findViewById(R.id.button_verify)).getText().toString());
        // the stand-in's code is the number's last six digits
        type(a, R.id.edit_text_code, "567891");
        assertEquals("Can't verify your phone", press(a));
        assertNull(started(a));
        // A refused code leaves the backend flag at 0.
        assertEquals("0", post("/member/social_login", who).getString("isPhoneVerified"));
        type(a, R.id.edit_text_code, "567890");
        press(a);
        waitStarted(a, LoginActivity.class);
        // The right code sets the flag to 1 and, with no profile yet, opens the profile set-up.
        assertEquals("1", post("/member/social_login", who).getString("isPhoneVerified"));
    }

    @Test
    public void memberTheServerDoesNotKnowIsRefused() {
        // With a socialkey the backend never registered, even the right code ends in the generic
        // message and opens nothing.
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, "nobody-" + System.nanoTime());
        PhoneVerificationActivity a = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        type(a, R.id.edit_text_phone, "+82 10-3456-7890");
        press(a);
        type(a, R.id.edit_text_code, "567890");
        press(a);
        waitUntil("refusal", () -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(a));
    }

    @Test
    public void wrongCodeLeavesResendOpenAndAFailedCallTells() {
        PhoneVerificationActivity a = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        TextView resend = a.findViewById(R.id.text_view_resend_code);
        type(a, R.id.edit_text_phone, "+82 10-3456-7890");
        press(a);
        click(a, R.id.text_view_resend_code);
        // Resend starts a countdown whose label begins with Wait.
        assertTrue(resend.getText().toString().startsWith("Wait "));
        type(a, R.id.edit_text_code, "567891");
        assertEquals("Can't verify your phone", press(a));
        // After a wrong code, the resend label returns to its idle text, and the next click starts
        // a new countdown.
        assertEquals(a.getString(R.string.did_not_get_code_resend), resend.getText().toString());
        click(a, R.id.text_view_resend_code);
        assertTrue(resend.getText().toString().startsWith("Wait "));
        // the right code, and update_phone_by_socialid fails
        String url = Constant.update_phone_by_socialid;
        // The swapped URL is static and is restored in finally so later tests reach the backend
        // again.
        Constant.update_phone_by_socialid = FAILING;
        try {
            type(a, R.id.edit_text_code, "567890");
            press(a);
            waitUntil("failure message", () -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
            assertNull(started(a));
        } finally {
            Constant.update_phone_by_socialid = url;
        }
    }

    @Test
    public void finishedMemberOnACdmaPhoneGoesHome() throws Exception {
        // a CDMA phone with no SIM country; its home-operator property is unset
        TelephonyManager tm = RuntimeEnvironment.getApplication().getSystemService(TelephonyManager.class);
        shadowOf(tm).setPhoneType(TelephonyManager.PHONE_TYPE_CDMA);
        shadowOf(tm).setSimCountryIso("");
        // a member whose profile is filled, phone not yet verified
        String idx = post("/member/social_login", who).getString("idx");
        // A filled profile plus the photo means the member, once verified, goes home rather than
        // to set-up.
        post("/member/login_update", Map.of("idx", idx, "nickname", "Pia", "gender", "여자", "year", "1996"));
        EmailSignUpTest.photo(idx);
        PhoneVerificationActivity a = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        type(a, R.id.edit_text_phone, "+82 10-3456-7890");
        press(a);
        type(a, R.id.edit_text_code, "567890");
        press(a);
        waitStarted(a, MainActivity.class);
        // Reaching home also finishes the verification screen.
        assertTrue(a.isFinishing());
    }

    private static String press(PhoneVerificationActivity a) {
        // Returns the latest toast, which is an older one when this press showed none; tests that
        // need a new message wait for it instead.
        click(a, R.id.button_verify);
        return ShadowToast.getTextOfLatestToast();
    }
}
