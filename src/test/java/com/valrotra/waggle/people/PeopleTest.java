/*
 * Exercises the people tab, tab 0 of MainActivity, against the backend. It covers rows for other
 * members with distance and age, the heart toggle, the paid friend request, the profile a row
 * opens, and the ad rows shown to members who have not paid. Each test starts with two members
 * created in setUp: me (Mina), who is signed in, and other (Jun). Effects on screen are checked
 * through views, and stored results are read back with post calls in helpers such as asked, points
 * and hearted. Tests that swap a static Constant field restore it in finally, since later tests
 * share it.
 */
package com.valrotra.waggle.people;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.facebook.ads.NativeAd;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.friend.CheckActivity;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.language.LanguageKeyValue;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class PeopleTest {
    /**
     * idx strings of the two members created before each test.
     */
    String me, other;

    @Before
    public void setUp() {
        backend();
        me = member("Mina", "여자", "1995", "대한민국");
        other = member("Jun", "남자", "1990", "대한민국");
        signIn(me, "Mina");
    }

    private Activity peopleTab() {
        return tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 0);
    }

    private int points(String idx) throws Exception {
        // The remaining points arrive as the string "result"; a non-numeric answer throws
        // NumberFormatException and fails the test.
        return Integer.parseInt(post("/point/remain_point", Map.of("idx", idx)).getString("result"));
    }

    /** Member to has a pending request from member from (the backend's list of requests to "to"). */
    private boolean asked(String to, String from) throws Exception {
        JSONObject o = post("/friend/ask_send_list", Map.of("idx", to));
        // A reply without an idx array means no pending requests at all.
        if (!o.has("idx")) return false;
        JSONArray ids = o.getJSONArray("idx");
        for (int i = 0; i < ids.length(); i++) if (ids.getString(i).equals(from)) return true;
        return false;
    }

    @Test
    public void listShowsOthersWithDistanceAndAge() {
        // Both positions as update_gps stores them; the viewer's own as the app keeps them in prefs.
        post("/member/update_gps", Map.of("my_idx", me, "latitude", "37.0", "longitude", "127.0"));
        // Latitude 39.0 against 37.0 at the same longitude is what gives the 222 km checked below.
        post("/member/update_gps", Map.of("my_idx", other, "latitude", "39.0", "longitude", "127.0"));
        PrefUtil.setStr(PrefKindStr.LATITUDE, "37.0");
        PrefUtil.setStr(PrefKindStr.LONGITUDE, "127.0");

        Activity people = peopleTab();
        View r = row(people, other);
        assertEquals("Jun", text(r, R.id.textFishName));
        // two degrees of latitude on a 6371 km sphere: 222.39 km
        assertEquals("222km", text(r, R.id.textSize));
        // Age is this calendar year minus the birth year 1990, with no adjustment for month or
        // day.
        assertEquals(String.valueOf(Calendar.getInstance().get(Calendar.YEAR) - 1990), text(r, R.id.textPrice));

        // A tap on the photo opens the profile.
        r.findViewById(R.id.ivFish).performClick();
        Intent open = started(people);
        assertEquals(CheckActivity.class.getName(), open.getComponent().getClassName());
        // The profile Intent carries the row's member as friend_idx.
        assertEquals(other, open.getStringExtra("friend_idx"));
    }

    @Test
    public void heartIsStoredAndRemoved() throws Exception {
        Activity people = peopleTab();
        row(people, other).findViewById(R.id.btn_heart).performClick();
        // Each click toggles the stored heart; both waits poll list_people_v2 through hearted.
        waitUntil("heart stored", () -> hearted(other));
        row(people, other).findViewById(R.id.btn_heart).performClick();
        waitUntil("heart removed", () -> !hearted(other));
    }

    @Test
    public void aFailedHeartLeavesTheButtonUsable() {
        String insert = Constant.insert_heart;
        // FAILING replaces the heart endpoint until the finally block restores it.
        Constant.insert_heart = FAILING;
        try {
            View heart = row(peopleTab(), other).findViewById(R.id.btn_heart);
            heart.performClick();
            // The button is disabled right after the click, before the request finishes, and is
            // enabled again once the failed call has returned.
            assertFalse(heart.isEnabled());
            waitUntil("heart usable again", heart::isEnabled);
        } finally {
            Constant.insert_heart = insert;
        }
    }

    @Test
    public void aProfileFromTheListShowsTheCityChosen() {
        // Shaanxi as the city picker stores it
        Context app = RuntimeEnvironment.getApplication();
        String shaanxi = app.getString(R.string.city_6_17);
        // The server gets the value LanguageKeyValue maps the Shaanxi label to, so the profile
        // passes only if it maps that value back to the same label.
        post("/member/update_location", Map.of("my_idx", other,
                "location", LanguageKeyValue.getInstance(app).getKeyValue().get(shaanxi)));
        Activity people = peopleTab();
        row(people, other).findViewById(R.id.ivFish).performClick();
        Activity c = Robolectric.buildActivity(CheckActivity.class, started(people)).setup().get();
        View v = c.getWindow().getDecorView();
        // The name is waited for first because the profile loads asynchronously; once it is shown,
        // the city has been filled in too.
        waitUntil("profile loaded", () -> "Jun".equals(text(v, R.id.main_item_1)));
        assertEquals(shaanxi, text(v, R.id.main_item_5));
    }

    private boolean hearted(String idx) {
        try {
            // idx and heart are parallel arrays: a member's heart flag sits at that member's
            // position in idx, and a member missing from the list counts as not hearted.
            JSONObject o = post("/setting/list_people_v2", Map.of("my_idx", me));
            JSONArray ids = o.getJSONArray("idx");
            for (int i = 0; i < ids.length(); i++) {
                if (ids.getString(i).equals(idx)) return o.getJSONArray("heart").getInt(i) == 1;
            }
        } catch (Exception e) {
            // Checked exceptions are rethrown unchecked, so hearted declares none and can serve
            // directly as a wait condition.
            throw new RuntimeException(e);
        }
        return false;
    }

    @Test
    public void unpaidOnTheFacebookPathGetAnAdRowAfterEveryTenPeople() {
        // Twenty more members on top of Jun, so the list is long enough to hold ads at two
        // positions.
        for (int i = 0; i < 20; i++) member("P" + i, "남자", "1990", "대한민국");
        boolean admob = Constant.isAdmobAds;
        // isAdmobAds false selects the NativeAd path; the finally block restores the static flag.
        Constant.isAdmobAds = false;
        try {
            Activity people = peopleTab();
            RecyclerView list = people.findViewById(R.id.fishPriceList);
            waitUntil("the list", () -> list.getAdapter() != null);
            List<Object> data = ((PeopleActivity) people).data;
            StringBuilder rows = new StringBuilder(), want = new StringBuilder();
            for (Object o : data) rows.append(o instanceof PeopleData ? 'p' : 'a');
            // rows writes p for each PeopleData and a for anything else; want puts an a after
            // every tenth p. With 21 people that gives ten p, a, ten p, a, p, so the ads sit at
            // indexes 10 and 21.
            for (int p = 1; p <= rows.toString().replace("a", "").length(); p++) want.append(p % 10 == 0 ? "pa" : "p");
            assertEquals(want.toString(), rows.toString());
            // the ad row, through the adapter as the list binds it
            RecyclerView.Adapter a = list.getAdapter();
            // Creates and binds a holder for position 10, the first ad, through the adapter as the
            // list would; idling lets posted bind work finish.
            RecyclerView.ViewHolder ad = a.createViewHolder(list, a.getItemViewType(10));
            a.bindViewHolder(ad, 10);
            ShadowLooper.idleMainLooper();
            assertEquals(((NativeAd) data.get(10)).getAdvertiserName(), text(ad.itemView, R.id.native_ad_title));
            // the same row recycled for the next ad shows that ad
            data.set(21, new NativeAd(people, "second") {
                @Override
                public String getAdvertiserName() {
                    return "Second ad";
                }
            });
            a.bindViewHolder(ad, 21);
            ShadowLooper.idleMainLooper();
            assertEquals("Second ad", text(ad.itemView, R.id.native_ad_title));
        } finally {
            Constant.isAdmobAds = admob;
        }
    }

    private Dialog sendDialog(Activity people) {
        // Remembers the dialog shown before the tap, so the wait passes only for a new dialog that
        // holds a message field.
        Dialog before = ShadowDialog.getLatestDialog();
        row(people, other).findViewById(R.id.btn_plane).performClick();
        waitUntil("send dialog", () -> ShadowDialog.getLatestDialog() != before
                && ShadowDialog.getLatestDialog().findViewById(R.id.message) != null);
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void requestNeedsFortyPointsThenIsSentAndPaid() throws Exception {
        Activity people = peopleTab();

        // A new member has 0 points: refused, nothing stored.
        Dialog d = sendDialog(people);
        ((TextView) d.findViewById(R.id.message)).setText("Hi Jun");
        d.findViewById(R.id.confirm).performClick();
        waitUntil("need_point", () -> people.getString(R.string.need_point).equals(ShadowToast.getTextOfLatestToast()));
        // The refused request never reached the server.
        assertFalse(asked(other, me));

        // After a paid purchase (100 points) the request goes out and costs 40.
        post("/point/insert_buy_point", Map.of("idx", me, "point", "100"));
        Dialog d2 = sendDialog(people);
        ((TextView) d2.findViewById(R.id.message)).setText("Hi Jun, coffee?");
        d2.findViewById(R.id.confirm).performClick();
        waitUntil("request sent and dialog closed", () -> !d2.isShowing());
        assertTrue(asked(other, me));
        // 100 points bought minus 40 for the request leaves 60.
        assertEquals(60, points(me));
        JSONObject seen = post("/friend/view", Map.of("my_idx", other, "idx", me));
        // The message is stored as typed and read back from the other member's view of me.
        assertEquals("Hi Jun, coffee?", seen.getString("message"));
    }

    @Test
    public void sendRules() throws Exception {
        // Exactly the 40 points one request costs.
        post("/point/insert_buy_point", Map.of("idx", me, "point", "40"));
        Activity people = peopleTab();

        // An empty (blank) text is refused before any point check.
        Dialog d = sendDialog(people);
        ((TextView) d.findViewById(R.id.message)).setText("   ");
        d.findViewById(R.id.confirm).performClick();
        // A blank text is answered with the input_content alert, and the confirm button stays
        // enabled for another try.
        assertEquals(people.getString(R.string.input_content),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertTrue(d.findViewById(R.id.confirm).isEnabled());

        // Exactly 40 is enough, and all of it is taken.
        ((TextView) d.findViewById(R.id.message)).setText("Hello");
        d.findViewById(R.id.confirm).performClick();
        waitUntil("request sent", () -> !d.isShowing());
        // 40 − 40 leaves 0: the whole balance went to this request.
        assertEquals(0, points(me));

        // With a request pending, the plane opens the profile instead of a second dialog.
        row(people, other).findViewById(R.id.btn_plane).performClick();
        // (TestSupport.waitStarted trips over the permission request Intent, which has no component)
        waitUntil("profile opened", () -> started(people).getComponent() != null);
        assertEquals(CheckActivity.class.getName(), started(people).getComponent().getClassName());
        assertEquals(other, started(people).getStringExtra("friend_idx"));
    }
}
