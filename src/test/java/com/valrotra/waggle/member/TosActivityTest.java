/*
 * Checks TosActivity, the terms screen opened with the profile labels as Intent extras. Agreeing
 * saves them and opens home. A refused save keeps the screen open with the agree button enabled.
 * Each test first sets PrefKindStr.IDX, the member the save targets, then builds the screen
 * through terms().
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;

import android.content.Intent;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.state.*;

import org.json.JSONObject;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

/** The terms (TosActivity): agreeing stores the set-up LoginActivity hands over, then home. */
@RunWith(RobolectricTestRunner.class)
public class TosActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void agreeingStoresSetUpAndOpensHome() throws Exception {
        // A social_login with a unique socialkey creates a new member, whose idx becomes the
        // signed-in member.
        String idx = post("/member/social_login", Map.of("socialid", "email", "socialkey", "tos-" + System.nanoTime(),
                "uuid", "test-device", "push_token", "")).getString("idx");
        PrefUtil.setStr(PrefKindStr.IDX, idx);
        TosActivity a = terms();
        click(a, R.id.tos_agree);
        waitStarted(a, MainActivity.class);
        assertTrue(a.isFinishing());
        // the labels shown are stored as the app's values
        JSONObject m = post("/member/view", Map.of("idx", idx));
        // The gender, country and location extras came from R.string.man, nation_korea and
        // city_1_1, and the server holds their stored values; the "greeting" extra comes back as
        // introduce.
        assertEquals("Tom 남자 1990 대한민국 서울 Hello", m.getString("nickname") + " " + m.getString("gender") + " "
                + m.getString("year") + " " + m.getString("country") + " " + m.getString("location") + " " + m.getString("introduce"));
    }

    @Test
    public void refusedSaveStaysForAnotherTry() {
        PrefUtil.setStr(PrefKindStr.IDX, "1"); // no such member: login_update answers "false"
        TosActivity a = terms();
        click(a, R.id.tos_agree);
        waitUntil("refusal", () -> a.getString(R.string.tos_save_fail).equals(ShadowToast.getTextOfLatestToast()));
        // No screen started and the agree button is enabled again, so the user can try once more.
        assertNull(started(a));
        assertTrue(a.findViewById(R.id.tos_agree).isEnabled());
    }

    /** The terms as LoginActivity opens them (its labels, in the default language). */
    private static TosActivity terms() {
        android.content.Context c = RuntimeEnvironment.getApplication();
        Intent i = new Intent(c, TosActivity.class).putExtra("nickname", "Tom").putExtra("gender", c.getString(R.string.man))
                .putExtra("year", "1990").putExtra("country", c.getString(R.string.nation_korea))
                .putExtra("location", c.getString(R.string.city_1_1)).putExtra("greeting", "Hello");
        // setup() runs create, start and resume, so the agree button is clickable at once.
        return Robolectric.buildActivity(TosActivity.class, i).setup().get();
    }
}
