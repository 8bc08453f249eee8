/*
 * Checks the settings tab, tab 4 of MainActivity. Each choice or switch is saved on the server,
 * read back by a new home screen, and turned back when the server refuses it. settings() signs a
 * member in and waits for the saved settings to appear. pick() drives a list dialog, and saved()
 * reads one field back from view_setting. A region can be chosen only after a country, and
 * changing the country resets the region.
 */
package com.valrotra.waggle.setting;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.DialogInterface;
import android.widget.CheckBox;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.member.SocialLoginActivity;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class SetActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    /** The settings tab of a new home screen of member idx, once it has read the saved settings. */
    private Activity settings(String idx) {
        signIn(idx, "me");
        Activity set = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 4);
        // A checked push box is taken as the sign that the saved settings have arrived, which
        // assumes the member's saved push setting is on.
        waitUntil("settings read", () -> ((CheckBox) set.findViewById(R.id.set_push)).isChecked());
        return set;
    }

    /** Taps a setting, picks item n of its list and confirms. */
    private static void pick(Activity set, int id, int n) {
        click(set, id);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView list = d.getListView();
        // Clicking with the item's own view selects item n. The positive button confirms, and
        // idling runs the save the confirm posted.
        list.performItemClick(list.getAdapter().getView(n, null, list), n, n);
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static String shown(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    private static String saved(String idx, String key) {
        // optString answers "" for a missing key, so the waits simply keep polling until the value
        // arrives.
        return post("/setting/view_setting", Map.of("idx", idx)).optString(key);
    }

    @Test
    public void filtersSavedAndReadBack() {
        String me = member("Filter", "남자", "1990", "대한민국");
        Activity set = settings(me);
        pick(set, R.id.set_gender, 2);
        pick(set, R.id.set_age_range, 5);
        // Item 2 of the gender list is saved as "여자", and item 5 of the age list as "20대 중반".
        waitUntil("saved", () -> "여자".equals(saved(me, "select_gender")) && "20대 중반".equals(saved(me, "select_age_range")));

        // A second home screen for the same member must show the labels for those saved values.
        Activity again = settings(me);
        waitUntil("read back", () -> shown(again, R.id.set_gender).equals(again.getString(R.string.woman))
                && shown(again, R.id.set_age_range).equals(again.getString(R.string.age_range_arr_5)));
    }

    @Test
    public void regionBelongsToTheCountry() {
        String me = member("Region", "여자", "1992", "대한민국");
        Activity set = settings(me);
        click(set, R.id.set_location);
        assertEquals(set.getString(R.string.choose_nation), ShadowToast.getTextOfLatestToast());
        // Before a country is chosen, tapping the region only shows the choose_nation toast and
        // opens no dialog.
        assertNull(ShadowDialog.getLatestDialog());

        pick(set, R.id.set_country, 1);
        // Choosing a country stores "선택안함" as the region.
        waitUntil("region reset", () -> "선택안함".equals(saved(me, "select_location")));
        pick(set, R.id.set_location, 1);
        waitUntil("region saved", () -> shown(set, R.id.set_location).equals(set.getString(R.string.city_1_1)));
        assertEquals("대한민국", saved(me, "select_country"));
        // Switching to country item 2 resets the region both on the server and in the label, which
        // then shows no_select.
        pick(set, R.id.set_country, 2);
        waitUntil("region reset", () -> "선택안함".equals(saved(me, "select_location"))
                && shown(set, R.id.set_location).equals(set.getString(R.string.no_select)));
        assertEquals("일본", saved(me, "select_country"));
    }

    @Test
    public void friendRequestsAndPushSwitches() {
        String me = member("Switch", "남자", "1990", "대한민국");
        Activity set = settings(me);
        click(set, R.id.set_receive_friend);
        click(set, R.id.set_push);
        // Both switches start on; one click each saves "0", and the push switch also writes "off"
        // to PUSH_ONOFF in prefs.
        waitUntil("saved", () -> "0".equals(saved(me, "receive_friend")) && "0".equals(saved(me, "push_ok"))
                && "off".equals(PrefUtil.getStr(PrefKindStr.PUSH_ONOFF)));
        click(set, R.id.set_push);
        waitUntil("push back on", () -> "1".equals(saved(me, "push_ok")) && "on".equals(PrefUtil.getStr(PrefKindStr.PUSH_ONOFF)));
    }

    @Test
    public void refusedSwitchTurnsBack() {
        // A member the server doesn't know: every save answers "false".
        signIn("1", "nobody");
        Activity set = tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 4);
        CheckBox push = set.findViewById(R.id.set_push);
        push.performClick();
        // The click checks the box at once, before the save answers; the refused save then
        // unchecks it.
        assertTrue(push.isChecked());
        waitUntil("turned back", () -> !push.isChecked());
    }

    @Test
    public void logOut() {
        Activity set = settings(member("Leave", "남자", "1990", "대한민국"));
        click(set, R.id.set_logout);
        waitStarted(set, SocialLoginActivity.class);
        // Logging out clears the stored member idx.
        assertEquals("", PrefUtil.getStr(PrefKindStr.IDX));
        // (on a device a tab's finish() finishes home too; Robolectric's finish() stops at the tab)
        assertTrue(set.isFinishing());
    }

    @Test
    public void withdraw() throws Exception {
        String key = "withdraw-" + System.nanoTime();
        // A unique socialkey makes the withdrawn account new on each run; the same map signs in
        // again at the end.
        Map<String, String> account = Map.of("socialid", "email", "socialkey", key, "uuid", "test-device", "push_token", "");
        Activity set = settings(post("/member/social_login", account).getString("idx"));
        click(set, R.id.set_withdraw);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        waitStarted(set, SocialLoginActivity.class);
        assertEquals("", PrefUtil.getStr(PrefKindStr.IDX));
        // Signing in again with the withdrawn account answers withdrawaldate instead of an idx.
        assertEquals("withdrawaldate", post("/member/social_login", account).getString("result"));
    }
}
