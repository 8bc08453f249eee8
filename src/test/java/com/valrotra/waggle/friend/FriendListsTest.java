package com.valrotra.waggle.friend;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.app.TabActivity;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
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
        friendTab.getTabHost().setCurrentTab(n);
        ShadowLooper.idleMainLooper();
        return friendTab.getLocalActivityManager().getCurrentActivity();
    }

    /** The row of member idx once the screen's list shows it. */
    static View row(Activity screen, String idx) {
        RecyclerView list = screen.findViewById(R.id.fishPriceList);
        View[] found = new View[1];
        waitUntil("row of " + idx, () -> {
            list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
            list.layout(0, 0, 1080, 1920);
            for (int i = 0; i < list.getChildCount(); i++) {
                View r = list.getChildAt(i);
                if (idx.equals(text(r, R.id.idx_idididi))) found[0] = r;
            }
            return found[0] != null;
        });
        return found[0];
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void friendsReceivedAndSentLists() {
        String me = member("Hana", "여자", "1996", "대한민국");
        String friend = member("Bora", "여자", "1994", "대한민국");
        String asker = member("Chul", "남자", "1993", "대한민국");
        String asked = member("Dami", "여자", "1997", "대한민국");
        post("/friend/ask_insert", Map.of("my_idx", friend, "friend_idx", me, "message", "hi"));
        post("/friend/friend_insert", Map.of("my_idx", me, "friend_idx", friend));
        post("/friend/ask_insert", Map.of("my_idx", asker, "friend_idx", me, "message", "hello"));
        post("/friend/ask_insert", Map.of("my_idx", me, "friend_idx", asked, "message", "hey"));
        post("/friend/ask_read", Map.of("my_idx", asked, "friend_idx", me));
        signIn(me, "Hana");

        TabActivity friends = (TabActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);

        Activity ing = subTab(friends, 0);
        assertEquals(IngActivity.class, ing.getClass());
        assertEquals("Bora", text(row(ing, friend), R.id.textFishName));

        Activity received = subTab(friends, 1);
        assertEquals(ReceiveActivity.class, received.getClass());
        View r = row(received, asker);
        assertEquals("Chul", text(r, R.id.textFishName));
        assertEquals("new", text(r, R.id.momo));
        // A tap opens the asker's profile.
        r.performClick();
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
        signIn(member("Solo", "남자", "1990", "대한민국"), "Solo");
        TabActivity friends = (TabActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 1);
        int[] empty = {R.string.no_friends_list, R.string.no_receive_request, R.string.no_send_request};
        for (int n = 0; n < 3; n++) {
            Activity list = subTab(friends, n);
            String msg = list.getString(empty[n]);
            waitUntil("empty state " + n, () -> msg.equals(ShadowToast.getTextOfLatestToast()));
            assertEquals(View.VISIBLE, list.findViewById(R.id.ref).getVisibility());
            assertEquals(View.GONE, list.findViewById(R.id.swifeRefresh).getVisibility());
        }
    }
}
