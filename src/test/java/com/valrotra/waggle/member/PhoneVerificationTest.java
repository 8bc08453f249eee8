package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;

import android.view.View;
import android.widget.TextView;

import com.valrotra.waggle.R;
import com.valrotra.waggle.util.state.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** Phone verification after e-mail sign-up (PhoneVerificationActivity). */
@RunWith(RobolectricTestRunner.class)
public class PhoneVerificationTest {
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
        assertEquals("Invalid phone", press(a));
        // the code is sent: the code field opens, the button verifies
        type(a, R.id.edit_text_phone, "+82 10-3456-7890");
        press(a);
        assertTrue(a.findViewById(R.id.edit_text_code).isEnabled());
        assertEquals(View.VISIBLE, a.findViewById(R.id.text_view_resend_code).getVisibility());
        assertEquals(a.getString(R.string.verify), ((TextView) a.findViewById(R.id.button_verify)).getText().toString());
        // the stand-in's code is the number's last six digits
        type(a, R.id.edit_text_code, "567891");
        assertEquals("Can't verify your phone", press(a));
        assertNull(started(a));
        assertEquals("0", post("/member/social_login", who).getString("isPhoneVerified"));
        type(a, R.id.edit_text_code, "567890");
        press(a);
        waitStarted(a, LoginActivity.class);
        assertEquals("1", post("/member/social_login", who).getString("isPhoneVerified"));
    }

    @Test
    public void memberTheServerDoesNotKnowIsRefused() {
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, "nobody-" + System.nanoTime());
        PhoneVerificationActivity a = Robolectric.buildActivity(PhoneVerificationActivity.class).setup().get();
        type(a, R.id.edit_text_phone, "+82 10-3456-7890");
        press(a);
        type(a, R.id.edit_text_code, "567890");
        press(a);
        waitUntil("refusal", () -> "Something went wrong. Please try again".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(started(a));
    }

    private static String press(PhoneVerificationActivity a) {
        click(a, R.id.button_verify);
        return ShadowToast.getTextOfLatestToast();
    }
}
