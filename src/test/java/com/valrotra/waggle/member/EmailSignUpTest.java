package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;

import com.valrotra.waggle.R;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class EmailSignUpTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void newMemberGoesToPhoneVerification() {
        SocialLoginActivity start = Robolectric.buildActivity(SocialLoginActivity.class).setup().get();
        click(start, R.id.email_login);
        waitStarted(start, EmailLoginActivity.class);
        EmailLoginActivity login = Robolectric.buildActivity(EmailLoginActivity.class).setup().get();
        click(login, R.id.registration);
        waitStarted(login, EmailRegisterActivity.class);
        EmailRegisterActivity reg = Robolectric.buildActivity(EmailRegisterActivity.class).setup().get();
        type(reg, R.id.edit_text_email, "new@example.com");
        type(reg, R.id.edit_text_password, "password1");
        type(reg, R.id.edit_text_con_password, "password1");
        click(reg, R.id.start);
        waitStarted(reg, PhoneVerificationActivity.class);
        assertEquals("email", PrefUtil.getStr(PrefKindStr.SOCIAL_ID));
    }
}
