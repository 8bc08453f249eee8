/*
 * Checks the friend tab of MainActivity, a TabActivity whose three sub-tabs host their own
 * activities: friends, received requests and sent requests. Each test posts the relations to the
 * backend, including requests, acceptances, reads and reports, and only then signs in and builds
 * MainActivity. The lists therefore load that state on first display. The tests check row text,
 * what a tap opens, the empty state toggling ref and swifeRefresh, and that failing list or delete
 * calls leave rows in place. Failed calls change nothing visible, so waiting relies on
 * CheckTest.answered, and swapped Constant URLs are restored in finally.
 */
package com.valrotra.waggle.friend;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;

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
public class FriendListsTest {
    @Before
    public void setUp() {
        backend();
    }

    /** The friend tab's sub-tab n (0 friends, 1 received, 2 sent), as the user selects it. */
    static Activity subTab(TabActivity friendTab, int n) {
        // Switching tabs creates the sub-activity through the main looper, so idling is needed
        // before the local activity manager reports it as current.
        friendTab.getTabHost().setCurrentTab(n);
        ShadowLooper.idleMainLooper();
        return friendTab.getLocalActivityManager().getCurrentActivity();
    }

    @Test
    public void friendsReceivedAndSentLists() {
        String me = member("Hana", "여자", "1996", "대한민국");
        String friend = member("Bora", "여자", "1994", "대한민국");
        String asker = member("Chul", "남자", "1993", "대한민국");
        String asked = member("Dami", "여자", "1997", "대한민국");
        // bora becomes a friend the way the screen does it: a request to me, then me accepting.
        post("/friend/ask_insert", Map.of("my_idx", friend, "friend_idx", me, "message", "hi"));
        post("/friend/friend_insert", Map.of("my_idx", me, "friend_idx", friend));
        post("/friend/ask_insert", Map.of("my_idx", asker, "friend_idx", me, "message", "hello"));
        post("/friend/ask_insert", Map.of("my_idx", me, "friend_idx", asked, "message", "hey"));
        // asked marks me's request as read, so the sent list shows R.string.read in that row's
        // deny field.
        post("/friend/ask_read", Map.of("my_idx", asked, "friend_idx", me));
        signIn(me, "Hana");

        // Tab 1 of MainActivity is the friend tab holding the three sub-tabs.
        TabActivity friends = (TabActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);

        Activity ing = subTab(friends, 0);
        assertEquals(IngActivity.class, ing.getClass());
        assertEquals("Bora", text(row(ing, friend), R.id.textFishName));

        Activity received = subTab(friends, 1);
        assertEquals(ReceiveActivity.class, received.getClass());
        View r = row(received, asker);
        assertEquals("Chul", text(r, R.id.textFishName));
        // An unread received request is marked new.
        assertEquals("new", text(r, R.id.momo));
        // A tap opens the asker's profile.
        r.performClick();
        // The started intent targets CheckActivity with the asker's idx as friend_idx.
        Intent open = started(received);
        assertEquals(CheckActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(asker, open.getStringExtra("friend_idx"));

        Activity sent = subTab(friends, 2);
        assertEquals(SendActivity.class, sent.getClass());
        View s = row(sent, asked);
        assertEquals("Dami", text(s, R.id.textFishName));
        assertEquals(sent.getString(R.string.read), text(s, R.id.deny));
    }

    @Test
    public void emptyListsAnswerFalseAndShowTheEmptyState() {
        String solo = member("Solo", "남자", "1990", "대한민국");
        signIn(solo, "Solo");
        TabActivity friends = (TabActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        // empty[n] matches sub-tab n: friends, received, sent.
        int[] empty = {R.string.no_friends_list, R.string.no_receive_request, R.string.no_send_request};
        for (int n = 0; n < 3; n++) {
            Activity list = subTab(friends, n);
            String msg = list.getString(empty[n]);
            waitUntil("empty state " + n, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
            // An empty answer toasts that tab's message, shows the ref panel and hides the
            // swifeRefresh list.
            assertEquals(View.VISIBLE, list.findViewById(R.id.ref).getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.swifeRefresh).getVisibility());
        }
        // On the sent list, a retry that finds rows shows the list again (the three share this code).
        String pal = member("Pal", "남자", "1991", "대한민국");
        post("/friend/ask_insert", Map.of("my_idx", solo, "friend_idx", pal, "message", "hi"));
        // The loop ended on sub-tab 2, so the current activity is the sent list.
        Activity sent = friends.getLocalActivityManager().getCurrentActivity();
        // The request to pal was posted after the empty state showed. The retry button rere
        // reloads the list, which now finds pal's row and swaps the two views back.
        click(sent, R.id.rere);
        row(sent, pal);
        assertEquals(View.VISIBLE, sent.findViewById(R.id.swifeRefresh).getVisibility());
        assertEquals(View.GONE, sent.findViewById(R.id.ref).getVisibility());
    }

    @Test
    public void aTapReadsTheFlagsOfItsOwnRow() throws Exception {
        String me = member("Gaon", "여자", "1992", "대한민국");
        // a friend who never finished the set-up (no nickname: the list skips the row), then one I reported
        String unset = post("/member/social_login", Map.of("socialid", "email", "socialkey", "unset-" + System.nanoTime(),
                "uuid", "test-device", "push_token", "")).getString("idx");
        String reported = member("Nari", "여자", "1993", "대한민국");
        // Both members become friends of me through a request and an acceptance, in the same
        // order.
        for (String f : new String[] {unset, reported}) {
            post("/friend/ask_insert", Map.of("my_idx", f, "friend_idx", me, "message", "hi"));
            post("/friend/friend_insert", Map.of("my_idx", me, "friend_idx", f));
        }
        // me reports reported, which sets the flag that picks the row's menu.
        post("/singo/insert_singo", Map.of("my_idx", me, "friend_idx", reported));
        signIn(me, "Gaon");
        Activity ing = subTab((TabActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1), 0);
        // The unset friend has no row, so the rows shown and the backend's arrays differ in
        // position. The tap must use the reported member's own flags to offer delete.
        row(ing, reported).performClick();
        // a reported friend's menu offers delete, not chat
        ListView menu = ((AlertDialog) ShadowDialog.getLatestDialog()).getListView();
        // Item 1 of a reported friend's menu is menu_delete, where it would otherwise offer chat.
        assertEquals(ing.getString(R.string.menu_delete), menu.getAdapter().getItem(1).toString());
    }

    /** Picks item n of the row's menu (R.array.del or R.array.array) and waits for the calls it makes. */
    private static void menu(View row, int n) {
        // The tap opens an AlertDialog list, and performItemClick picks position n. answered then
        // waits for the calls the choice sends, since a failure shows nothing to wait for.
        row.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, n, n);
        CheckTest.answered();
    }

    @Test
    public void failedCallsKeepRowsAndShowTheEmptyState() {
        String me = member("Haru", "여자", "1995", "대한민국");
        String gone = member("Gone", "남자", "1990", "대한민국");
        String asker = member("Asker", "남자", "1992", "대한민국");
        String asked = member("Asked", "여자", "1993", "대한민국");
        post("/friend/ask_insert", Map.of("my_idx", gone, "friend_idx", me, "message", "hi"));
        post("/friend/friend_insert", Map.of("my_idx", me, "friend_idx", gone));
        post("/friend/ask_insert", Map.of("my_idx", asker, "friend_idx", me, "message", "hi"));
        post("/friend/ask_insert", Map.of("my_idx", me, "friend_idx", asked, "message", "hi"));
        // reported members get the delete menu
        for (String r : new String[] {gone, asker, asked}) post("/singo/insert_singo", Map.of("my_idx", me, "friend_idx", r));
        signIn(me, "Haru");
        TabActivity friends = (TabActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        // Lets the first loads finish on the real endpoints before any URL is swapped.
        CheckTest.answered();
        String list = Constant.ask_send_list, delete = Constant.outfriend_insert;
        // The received sub-tab loads from Constant.ask_send_list, so this swap makes the received
        // list fail, while outfriend_insert makes every delete fail.
        Constant.ask_send_list = Constant.outfriend_insert = FAILING;
        try {
            // deletes that fail keep the rows; the received list that fails shows its empty state
            Activity ing = subTab(friends, 0);
            menu(row(ing, gone), 1);
            // The row must still be found after the failed delete.
            row(ing, gone);
            Activity received = subTab(friends, 1);
            waitUntil("empty state", () -> received.findViewById(R.id.ref).getVisibility() == View.VISIBLE);
            // Restored before the retry so the received list can load its rows again.
            Constant.ask_send_list = list;
            click(received, R.id.rere);
            menu(row(received, asker), 1);
            row(received, asker);
            assertEquals(View.VISIBLE, received.findViewById(R.id.swifeRefresh).getVisibility());
            Activity sent = subTab(friends, 2);
            menu(row(sent, asked), 1);
            row(sent, asked);
            // The failed delete on the sent list shows no deleted toast.
            assertNotEquals(sent.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
        } finally {
            Constant.ask_send_list = list;
            Constant.outfriend_insert = delete;
        }
    }
}
