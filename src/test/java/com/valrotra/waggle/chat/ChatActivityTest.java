/*
 * Exercises home's chat tab against the backend replacement. Each test first creates members,
 * rooms and last messages directly with TestSupport's post calls, then signs one member in and
 * opens home's tab 2. It then polls until the RecyclerView's adapter reports the expected room
 * count. Rows are found by the nickname in chat_text. Results are checked on screen and again
 * through the backend's room_list answer.
 */
package com.valrotra.waggle.chat;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.friend.CheckActivity;

import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;
import java.util.Map;

/** The chat tab: the room list with its unread marks, its long-press menu, its empty state. */
@RunWith(RobolectricTestRunner.class)
public class ChatActivityTest {
    @Before
    public void setUp() {
        // The server starts once per JVM, but the device id, WorkManager and FileProvider cache
        // are reset here for every test.
        backend();
    }

    private static ChatActivity chatTab(String me, String nickname) {
        // The preferences are written before MainActivity is built, so home comes up already
        // signed in as me when tab 2 is selected.
        signIn(me, nickname);
        return (ChatActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
    }

    private static RecyclerView list(ChatActivity chat) {
        return chat.findViewById(R.id.fishPriceList);
    }

    private static int rows(ChatActivity chat) {
        // Before the first answer arrives the adapter is null. Counting that as 0 rows lets the
        // waitUntil conditions poll without a NullPointerException.
        return list(chat).getAdapter() == null ? 0 : list(chat).getAdapter().getItemCount();
    }

    /** The shown row of the room with this member. */
    private static View row(ChatActivity chat, String nickname) {
        // This returns null when no laid-out row shows the nickname, which is how the deletion
        // check waits for Cyan's row to disappear.
        for (int i = 0; i < rows(chat); i++) {
            View v = list(chat).findViewHolderForAdapterPosition(i).itemView;
            if (((TextView) v.findViewById(R.id.chat_text)).getText().toString().equals(nickname)) return v;
        }
        return null;
    }

    private static void longPressMenu(ChatActivity chat, String nickname, int item) {
        row(chat, nickname).performLongClick();
        // The long press opens an AlertDialog whose items come from R.array.del. The clicked
        // position is the label's index in that array; for example, a label that is the array's
        // second entry is clicked as item 1.
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        String label = chat.getString(item);
        menu.getListView().performItemClick(null,
                Arrays.asList(chat.getResources().getStringArray(R.array.del)).indexOf(label), 0);
    }

    @Test
    public void roomsWithUnreadMarksAndLongPressMenu() throws Exception {
        String me = member("Mina", "여자", "1995", "대한민국");
        String bo = member("Bora", "여자", "1994", "대한민국");
        String cy = member("Cyan", "남자", "1993", "대한민국");
        // Bora makes this room and writes its last chat, so it is unread for Mina and shows the
        // momo mark. Cyan's room is made by Mina with no message, so its mark stays GONE.
        String boRoom = post("/chatroom/room_insert", Map.of("my_idx", bo, "friend_idx", me)).getString("room_idx");
        post("/chatroom/last_chat_insert", Map.of("room_idx", boRoom, "my_idx", bo, "last_chat", "hi Mina"));
        Thread.sleep(5); // Cyan's room is the newest, listed first
        post("/chatroom/room_insert", Map.of("my_idx", me, "friend_idx", cy));

        ChatActivity chat = chatTab(me, "Mina");
        waitUntil("two rooms", () -> rows(chat) == 2);
        View bora = row(chat, "Bora"), cyan = row(chat, "Cyan");
        assertEquals("hi Mina", ((TextView) bora.findViewById(R.id.chat_mag)).getText().toString());
        assertEquals(View.VISIBLE, bora.findViewById(R.id.momo).getVisibility());
        assertEquals(View.GONE, cyan.findViewById(R.id.momo).getVisibility());

        // delete the first room, then the profile of the one that moved up
        longPressMenu(chat, "Cyan", R.string.menu_delete);
        waitUntil("Cyan's room gone", () -> rows(chat) == 1 && row(chat, "Cyan") == null);
        // After the delete, the backend lists only Bora as Mina's friend, as a one-element JSON
        // array.
        assertEquals("[\"" + bo + "\"]", post("/chatroom/room_list", Map.of("my_idxa", me)).get("friend_idx").toString());

        longPressMenu(chat, "Bora", R.string.show_profile);
        // Show profile starts CheckActivity, and friend_idx must carry the room partner's member
        // number.
        waitStarted(chat, CheckActivity.class);
        assertEquals(bo, started(chat).getStringExtra("friend_idx"));
    }

    @Test
    public void noRoomsShowsTheEmptyStateUntilRetryFindsOne() throws Exception {
        String me = member("Nari", "여자", "1996", "대한민국");
        String bo = member("Boram", "남자", "1992", "대한민국");
        ChatActivity chat = chatTab(me, "Nari");
        // ref is the empty-state view and rere its retry button. While ref shows, the swifeRefresh
        // list stays GONE and a no_chat_list toast appears.
        View empty = chat.findViewById(R.id.ref);
        waitUntil("empty state", () -> empty.getVisibility() == View.VISIBLE);
        assertEquals(chat.getString(R.string.no_chat_list), ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, chat.findViewById(R.id.swifeRefresh).getVisibility());

        // a message comes in: retry lists the room, read and unread alike
        String room = post("/chatroom/room_insert", Map.of("my_idx", bo, "friend_idx", me)).getString("room_idx");
        post("/chatroom/last_chat_insert", Map.of("room_idx", room, "my_idx", bo, "last_chat", "hello"));
        // click runs the handler and idles the main looper; the retry then fetches the list again
        // and finds the new room.
        click(chat, R.id.rere);
        waitUntil("the room", () -> rows(chat) == 1);
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals(View.VISIBLE, chat.findViewById(R.id.swifeRefresh).getVisibility());
        assertEquals(View.VISIBLE, row(chat, "Boram").findViewById(R.id.momo).getVisibility());
    }

    @Test
    public void twoQuickDeletesWhileASecondHomeWasOpenedAndClosed() throws Exception {
        String me = member("Suji", "여자", "1995", "대한민국");
        for (String nick : new String[] {"Ara", "Beom", "Chan"}) {
            post("/chatroom/room_insert", Map.of("my_idx", me, "friend_idx", member(nick, "남자", "1993", "대한민국")));
            Thread.sleep(5); // listed newest first: Chan, Beom, Ara
        }
        ChatActivity chat = chatTab(me, "Suji");
        waitUntil("three rooms", () -> rows(chat) == 3);
        // A second home with its own chat tab is set up, loaded and destroyed before any delete.
        // The deletes below therefore run on the first tab after another instance has gone through
        // its whole lifecycle.
        ActivityController<MainActivity> other = Robolectric.buildActivity(MainActivity.class).setup();
        ChatActivity otherChat = (ChatActivity) tab(other.get(), 2);
        waitUntil("three rooms on the other", () -> rows(otherChat) == 3);
        other.pause().stop().destroy();

        // the second delete is picked before the first one's answer comes
        longPressMenu(chat, "Chan", R.string.menu_delete);
        // The second delete is picked without waiting for the first answer. 3 rooms minus Chan and
        // Beom leaves 1, and only Ara's may remain, both on screen and on the backend.
        longPressMenu(chat, "Beom", R.string.menu_delete);
        waitUntil("one room left", () -> rows(chat) == 1);
        assertEquals(1, new JSONArray(post("/chatroom/room_list", Map.of("my_idxa", me)).getString("friend_idx")).length());
        assertNotNull("Ara's room is the one left", row(chat, "Ara"));
    }
}
