/*
 * Tests EmailLoginActivity. An account is registered through EmailRegisterActivity and given a
 * nickname through the backend. The login screen is then reached from SocialLoginActivity, where
 * input rules and a wrong password are refused before a correct sign-in stores idx and nickname in
 * PrefUtil and finishes both screens. The second test sends social_login to a local HttpServer
 * that records the request body and answers 404. This checks that the push token is posted and
 * that the failure is reported with a toast and a closed dialog.
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.messaging.FirebaseMessaging;
import com.sun.net.httpserver.HttpServer;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Map;

/** E-mail sign-in (EmailLoginActivity), opened from the launcher. */
@RunWith(RobolectricTestRunner.class)
public class EmailLoginTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void signInOpensHomeAndRefusesWrongEntries() {
        // nanoTime keeps the address unique for each run, so registration never meets an existing
        // account.
        String email = "in" + System.nanoTime() + "@example.com";
        // an account, and its member with a nickname
        EmailRegisterActivity reg = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        type(reg, R.id.edit_text_email, email);
        type(reg, R.id.edit_text_password, "password1");
        type(reg, R.id.edit_text_con_password, "password1");
        click(reg, R.id.start);
        // Registration stores the new idx in PrefUtil before opening PhoneVerificationActivity.
        // That idx is given a nickname, then IDX is cleared so the app is signed out again.
        waitStarted(reg, PhoneVerificationActivity.class);
        String idx = PrefUtil.getStr(PrefKindStr.IDX);
        post("/member/login_update", Map.of("idx", idx, "nickname", "Erin"));
        PrefUtil.setStr(PrefKindStr.IDX, "");

        SocialLoginActivity start = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        while (shadowOf(start).getNextStartedActivity() != null) ; // screens started before
        click(start, R.id.email_login);
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class,
                shadowOf(start).getNextStartedActivity()).setup().get();
        // A malformed address and a seven-character password are each refused with their own
        // toast.
        assertEquals("유효한 이메일을 입력해주세요", signIn(login, "in@example", "password1"));
        assertEquals("비밀번호 (최소 8 글자", signIn(login, email, "passwor"));
        // Clearing the toasts makes a non-null result come from the wrong-password attempt and not
        // an earlier one.
        ShadowToast.reset();
        assertNotNull(signIn(login, email, "password2"));
        assertNull(started(login));
        // A wrong password starts no screen and leaves IDX empty.
        assertEquals("", PrefUtil.getStr(PrefKindStr.IDX));

        signIn(login, email, "password1");
        waitStarted(login, MainActivity.class);
        assertEquals(idx, PrefUtil.getStr(PrefKindStr.IDX));
        assertEquals("Erin", PrefUtil.getStr(PrefKindStr.NICKNAME));
        // A successful sign-in finishes both the login screen and the launcher screen.
        assertTrue(login.isFinishing() && start.isFinishing());
    }

    @Test
    public void firstSignInSendsThePushTokenAndAFailedCallTells() throws Exception {
        // a fresh install: no token stored yet; social_login records the call and fails as FAILING does
        String email = "tk" + System.nanoTime() + "@example.com";
        // The account exists only in FirebaseAuth, and the backend call is what the test
        // intercepts.
        FirebaseAuth.getInstance().createUserWithEmailAndPassword(email, "password1");
        String token = FirebaseMessaging.getInstance().getToken().getResult();
        String[] sent = new String[1];
        // Port 0 lets the system pick a free port. The handler keeps the last body and answers 404
        // with no body, given as length -1.
        HttpServer s = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        s.createContext("/", x -> {
            sent[0] = new String(x.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            x.sendResponseHeaders(404, -1);
            x.close();
        });
        s.start();
        String url = Constant.social_login;
        Constant.social_login = "http://127.0.0.1:" + s.getAddress().getPort() + "/member/social_login";
        try {
            EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
            signIn(login, email, "password1");
            waitUntil("failure message", () -> login.getString(R.string.fail_social_login).equals(ShadowToast.getTextOfLatestToast()));
            // The recorded body is the failure message, and it must carry the token
            // FirebaseMessaging gave.
            assertTrue(sent[0], sent[0].contains("push_token=" + token));
            // After the failed call the loading dialog is closed and no screen is started.
            assertFalse(ShadowDialog.getLatestDialog().isShowing());
            assertNull(started(login));
        } finally {
            Constant.social_login = url;
            s.stop(0);
        }
    }

    /**
     * Returns the latest toast, which may come from an earlier attempt or be null when none has
     * shown yet.
     */
    private static String signIn(EmailLoginActivity login, String email, String password) {
        type(login, R.id.edit_text_email, email);
        type(login, R.id.edit_text_password, password);
        click(login, R.id.start);
        return ShadowToast.getTextOfLatestToast();
    }
}
