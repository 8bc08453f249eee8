/*
 * Robolectric tests of the home screen that run against the test backend set up by TestSupport's
 * backend() before each test. Each test makes members and server state with member() and post(),
 * then home() signs one member in and builds MainActivity through its full start. Server answers
 * arrive asynchronously, so the assertions wait through waitUntil, or join MarketThread, before
 * checking tab badges, the ad views, dialogs, saved preferences or whether the activity is
 * finishing.
 */
package com.valrotra.waggle;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrotra.waggle.friend.BadgeView;
import com.valrotra.waggle.util.etc.DeviceUUID;
import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.time.Duration;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    @Before
    public void setUp() {
        // A fresh backend before every test keeps members and reports from one test out of the
        // next.
        backend();
    }

    /**
     * Signs in as idx with the name "me", then builds MainActivity through create, start, resume
     * and visible.
     */
    private static MainActivity home(String idx) {
        signIn(idx, "me");
        return Robolectric.buildActivity(MainActivity.class).setup().get();
    }

    /** The text of the visible badge on tab n, or null. */
    private static String badge(MainActivity home, int n) {
        // Searches tab n's children for the first visible BadgeView; it returns null when there is
        // none or when the tab is not a ViewGroup.
        View tab = home.getTabWidget().getChildAt(n);
        if (tab instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) tab).getChildCount(); i++) {
                View v = ((ViewGroup) tab).getChildAt(i);
                if (v instanceof BadgeView && v.getVisibility() == View.VISIBLE) return ((TextView) v).getText().toString();
            }
        }
        return null;
    }

    private static String message(Dialog d) {
        // Reads the dialog's built-in message view, the one an AlertDialog's setMessage fills.
        return ((TextView) d.findViewById(android.R.id.message)).getText().toString();
    }

    private static String text(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    @Test
    public void adsAndBannerOnlyForNonPayingMembers() {
        MainActivity free = home(member("Free", "남자", "1990", "대한민국"));
        // An ad counts as shown once adView has at least one child view.
        waitUntil("ad shown", () -> ((ViewGroup) free.findViewById(R.id.adView)).getChildCount() > 0);
        assertEquals(View.VISIBLE, free.banner.getVisibility());

        String paid = member("Paid", "여자", "1991", "대한민국");
        // The member is marked as paid on the server before the home screen is built, so the first
        // pay read already sees pay_ok2 = 1.
        post("/member/update_pay2", Map.of("my_idx", paid, "pay_ok2", "1"));
        MainActivity home = home(paid);
        waitUntil("pay status read", () -> home.pay_ok2 == 1 && home.banner.getVisibility() == View.GONE);
        // With the paid status read, the ad container should still be empty.
        assertEquals(0, ((ViewGroup) home.findViewById(R.id.adView)).getChildCount());
    }

    @Test
    public void badgesCountUnreadRequestsAndRoomsWithUnread() throws Exception {
        String me = member("Badge", "남자", "1990", "대한민국");
        String a = member("A", "여자", "1991", "대한민국"), b = member("B", "여자", "1992", "일본");
        // a and b each send a friend request to me.
        post("/friend/ask_insert", Map.of("my_idx", a, "friend_idx", me, "message", "hi"));
        post("/friend/ask_insert", Map.of("my_idx", b, "friend_idx", me, "message", "hi"));
        // b's request is marked read, so only a's request is unread and the friend tab's badge is
        // expected to show "1".
        post("/friend/ask_read", Map.of("my_idx", me, "friend_idx", b));
        // Three chats are sent to me, two from a and one from b; the chat badge expects 2,
        // counting the two senders' rooms rather than the three chats.
        for (String[] chat : new String[][] {{a, "1"}, {a, "2"}, {b, "3"}}) {
            String room = post("/chatroom/room_insert", Map.of("my_idx", chat[0], "friend_idx", me)).getString("room_idx");
            post("/chatroom/last_chat_insert", Map.of("my_idx", chat[0], "room_idx", room, "last_chat", chat[1]));
        }
        MainActivity home = home(me);
        waitUntil("badges", () -> "1".equals(badge(home, 1)) && "2".equals(badge(home, 2)));
        // The same counts are expected in the saved badge preferences.
        assertEquals(1, PrefUtil.getInt(PrefKindInt.BADGE_FRIEND));
        assertEquals(2, PrefUtil.getInt(PrefKindInt.BADGE_CHAT));
    }

    @Test
    public void savedBadgesGoWhenTheServerHasNone() {
        // Saved counts of 3 and 4 are set before sign-in; this new member has no requests or
        // chats, so both badges should hide and both saved counts should drop to 0.
        PrefUtil.setInt(PrefKindInt.BADGE_FRIEND, 3);
        PrefUtil.setInt(PrefKindInt.BADGE_CHAT, 4);
        MainActivity home = home(member("Stale", "남자", "1990", "대한민국"));
        waitUntil("badges cleared", () -> badge(home, 1) == null && badge(home, 2) == null
                && PrefUtil.getInt(PrefKindInt.BADGE_FRIEND) == 0 && PrefUtil.getInt(PrefKindInt.BADGE_CHAT) == 0);
    }

    @Test
    public void reportedByThreeMembersIsSuspended() {
        String me = member("Reported", "남자", "1990", "대한민국");
        for (int i = 0; i < 3; i++) {
            // Three different members each report me once.
            post("/singo/insert_singo", Map.of("my_idx", member("R" + i, "여자", "1990", "대한민국"), "friend_idx", me, "content", "spam"));
        }
        MainActivity home = home(me);
        waitUntil("suspension dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.stop_for_three_days), message(d));
        // Confirming the suspension dialog should finish the home screen, checked after the main
        // looper runs.
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertTrue(home.isFinishing());
    }

    @Test
    public void suspensionRule() {
        // Two members, one of them twice: not enough.
        String me = member("Twice", "남자", "1990", "대한민국");
        String r1 = member("T1", "여자", "1990", "대한민국"), r2 = member("T2", "여자", "1990", "대한민국");
        // r2 reports twice, but only two different members report, so no dialog appears and the
        // screen keeps running.
        for (String r : new String[] {r1, r2, r2}) {
            post("/singo/insert_singo", Map.of("my_idx", r, "friend_idx", me, "content", "spam"));
        }
        MainActivity home = home(me);
        // Waiting for result_singo shows the report check has finished before the dialog's absence
        // is asserted.
        waitUntil("suspension check", () -> home.result_singo != null);
        assertEquals("true", home.result_singo);
        assertNull(ShadowDialog.getLatestDialog());
        assertFalse(home.isFinishing());
        // Five members: for good.
        String bad = member("Five", "남자", "1990", "대한민국");
        // Five different members report, and the expected dialog is the permanent one rather than
        // the three-day one.
        for (int i = 0; i < 5; i++) {
            post("/singo/insert_singo", Map.of("my_idx", member("F" + i, "여자", "1990", "대한민국"), "friend_idx", bad, "content", "spam"));
        }
        home(bad);
        waitUntil("suspension dialog", () -> ShadowDialog.getLatestDialog() != null);
        assertEquals(text(R.string.stop_for_all_days), message(ShadowDialog.getLatestDialog()));
    }

    @Test
    public void aDeviceWithoutAnAndroidIdStillGetsAnId() {
        // the id that sign-in sends as uuid
        device(null);
        String id = DeviceUUID.getDeviceUUID();
        assertFalse(TextUtils.isEmpty(id));
        // A second call must return the same id.
        assertEquals(id, DeviceUUID.getDeviceUUID());
    }

    @Test
    public void backTwiceWithinASecondExits() {
        MainActivity home = home(member("Back", "남자", "1990", "대한민국"));
        home.onBackPressed();
        // 1.1 seconds passes the one-second window, so the second press counts as a new first
        // press and does not exit.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        home.onBackPressed();
        assertFalse(home.isFinishing());
        // The third press follows the second with no time passing, so it falls inside the window
        // and finishes the screen.
        home.onBackPressed();
        assertTrue(home.isFinishing());
    }

    @Test
    public void storeVersionCheck() throws InterruptedException {
        // Only a higher whole number on the store asks: the store says "1.0".
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "1.0";
        MainActivity same = home(member("Ver", "남자", "1990", "대한민국"));
        // Waits up to 15 seconds for the store lookup thread, then runs the main looper so any
        // posted dialog would be shown.
        same.MarketThread.join(15000);
        ShadowLooper.idleMainLooper();
        assertNull(ShadowDialog.getLatestDialog());

        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName()).versionName = "0.9";
        MainActivity home = home(member("Old", "남자", "1990", "대한민국"));
        waitUntil("update dialog", () -> ShadowDialog.getLatestDialog() != null);
        AlertDialog d = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(text(R.string.new_update_msg), message(d));
        d.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals("market://details?id=com.valrotra.waggle", started(home).getDataString());
    }
}
