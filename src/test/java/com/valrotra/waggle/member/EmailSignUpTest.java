/*
 * Drives e-mail sign-up under Robolectric against the backend at BASE, and checks where a member
 * lands and which entries are refused. The routing test signs up one address three times. Between
 * attempts it changes the member's server record with direct posts, so each repeat shows the next
 * stage: phone verification, then profile set-up, then home. Before each repeat, again() clears
 * the accounts kept on the device and drains earlier intents. signUp fills the three fields,
 * presses start and returns the latest toast, so a caller resets ShadowToast when an older toast
 * could pass for a new one.
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.OutputStream;
import java.net.*;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** E-mail sign-up (EmailRegisterActivity): where it sends a member, and the entries it refuses. */
@RunWith(RobolectricTestRunner.class)
public class EmailSignUpTest {
    @Before
    public void setUp() {
        // TestSupport's backend() runs before every test, ahead of any post or upload to BASE.
        backend();
    }

    @Test
    public void signUpRoutesByMemberState() throws Exception {
        // The nanoTime suffix gives each run an unused address, so the first sign-up creates a
        // member instead of meeting the already-in-use refusal.
        String email = "su" + System.nanoTime() + "@example.com";
        // a new member, from the launcher through e-mail sign-in: phone verification
        SocialLoginActivity start = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        click(start, R.id.email_login);
        // Each screen is built from the intent its predecessor started, so the test walks the
        // launcher, sign-in and registration chain a user would.
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class, next(start)).setup().get();
        click(login, R.id.registration);
        EmailRegisterActivity reg = Robolectric.buildActivity(EmailRegisterActivity.class, next(login)).setup().get();
        signUp(reg, email, "password1", "password1");
        waitStarted(reg, PhoneVerificationActivity.class);
        // A successful sign-up finishes the whole chain, so back cannot return to the sign-in
        // screens.
        assertTrue(start.isFinishing() && login.isFinishing() && reg.isFinishing());
        assertEquals("email", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
        // Kept to show later that the repeated sign-ups reach this same member and not a new one.
        String idx = PrefUtil.getStr(PrefKindStr.IDX);
        // phone verified, no profile yet: the profile set-up
        post("/member/update_phone_by_socialid", Map.of("socialid", "email", "socialkey", PrefUtil.getStr(PrefKindStr.SOCIAL_KEY)));
        waitStarted(again(email), LoginActivity.class);
        // a finished member: home
        post("/member/login_update", Map.of("idx", idx, "nickname", "Suzy", "gender", "여자", "year", "1995"));
        photo(idx);
        waitStarted(again(email), MainActivity.class);
        assertEquals(idx, PrefUtil.getStr(PrefKindStr.IDX));
    }

    @Test
    public void refusedEntries() {
        EmailRegisterActivity reg = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        // Each refusal is read from the toast the press leaves: an empty address, a
        // seven-character password under the eight minimum, then two passwords that differ.
        assertEquals("유효한 이메일을 입력해주세요", signUp(reg, "", "password1", "password1"));
        assertEquals("비밀번호 (최소 8 글자", signUp(reg, "a@example.com", "pass123", "pass123"));
        assertEquals("Password not matched", signUp(reg, "a@example.com", "password1", "password2"));
        // None of the refused entries opens another screen.
        assertNull(started(reg));
        // an address that has an account already
        String email = "dup" + System.nanoTime() + "@example.com";
        signUp(reg, email, "password1", "password1");
        waitStarted(reg, PhoneVerificationActivity.class);
        EmailRegisterActivity second = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        // signUp returns whatever toast came last, so this reset makes the contains check read
        // only the second screen's answer.
        ShadowToast.reset();
        assertTrue(signUp(second, email, "password1", "password1").contains("already in use"));
        assertTrue(!second.isFinishing());
        // a failed social_login: the waiting dialog goes, a message tells
        String url = Constant.social_login;
        // Constant.social_login is static, so the swap reaches the activity, and the finally block
        // puts it back for the tests that follow.
        Constant.social_login = FAILING;
        try {
            // The f prefix makes a fresh address, so the failure can only come from the failing
            // URL and not from a duplicate.
            signUp(second, "f" + email, "password1", "password1");
            waitUntil("failure message", () -> second.getString(R.string.fail_social_login).equals(ShadowToast.getTextOfLatestToast()));
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertTrue(!second.isFinishing());
        } finally {
            Constant.social_login = url;
        }
    }

    /** The same address signed up on a device with no account kept (the stand-in keeps them in the app's prefs). */
    private static EmailRegisterActivity again(String email) {
        // With the firebase_auth_accounts prefs cleared, the address is unknown locally and the
        // sign-up starts as on a fresh device.
        RuntimeEnvironment.getApplication().getSharedPreferences("firebase_auth_accounts", 0).edit().clear().commit();
        EmailRegisterActivity reg = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        while (next(reg) != null) ; // screens started before
        signUp(reg, email, "password1", "password1");
        return reg;
    }

    /** Fills the form and presses start; the latest Toast. */
    private static String signUp(EmailRegisterActivity reg, String email, String password, String confirm) {
        type(reg, R.id.edit_text_email, email);
        type(reg, R.id.edit_text_password, password);
        type(reg, R.id.edit_text_con_password, confirm);
        click(reg, R.id.start);
        // This can be an older toast when the press showed none.
        return ShadowToast.getTextOfLatestToast();
    }

    private static android.content.Intent next(Activity a) {
        return shadowOf(a).getNextStartedActivity();
    }

    /** A main photo for the member (update_profile, as the set-up uploads it). */
    static void photo(String idx) throws Exception {
        // The multipart body is written by hand with boundary b: an idx field and a profile file
        // part whose content is only the text PNG, which the routing test accepts as the member's
        // photo.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/member/update_profile").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=b");
        try (OutputStream o = c.getOutputStream()) {
            o.write(("--b\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + idx + "\r\n--b\r\nContent-Disposition: "
                    + "form-data; name=\"profile\"; filename=\"p.png\"\r\n\r\nPNG\r\n--b--\r\n").getBytes(StandardCharsets.UTF_8));
        }
        // Reading the response sends the request, and HttpURLConnection throws here on an error
        // status, failing the test.
        c.getInputStream().close();
    }
}
