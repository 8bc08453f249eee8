/*
 * Drives CheckActivity, the profile screen, against a test backend. Each test first posts the
 * needed state straight to the backend: requests, friendships, points, reports, payment or album
 * photos. It then opens the screen, clicks its buttons, and checks both the views shown and what
 * the backend stored. setUp creates two members and signs in as the first, so every test views the
 * second member's profile as the first. open waits for the loaded name and the closed loading
 * dialog, and answered waits on AQuery's executor where a failed call changes no view. Tests that
 * point a Constant URL at FAILING put it back in a finally block.
 */
package com.valrotra.waggle.friend;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.androidquery.callback.AbstractAjaxCallback;
import com.bumptech.glide.load.Transformation;
import com.valrotra.waggle.R;
import com.valrotra.waggle.chat.ChattingActivity;
import com.valrotra.waggle.util.Constant;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;

/** The profile screen (CheckActivity) as the friend lists and the people list open it. */
@RunWith(RobolectricTestRunner.class)
public class CheckTest {
    /**
     * Backend idx strings from setUp; me is the signed-in viewer and other is the profile every
     * test opens.
     */
    String me, other;

    @Before
    public void setUp() {
        backend();
        me = member("Yuna", "여자", "1994", "대한민국");
        other = member("Taeo", "남자", "1991", "대한민국");
        // Signs in as me, so the screen sees other through me's relations and points.
        signIn(me, "Yuna");
    }

    /** The screen for member idx, once its profile has loaded. */
    private CheckActivity open(String idx) {
        // The friend_idx extra names the member whose profile CheckActivity loads.
        Intent i = new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class).putExtra("friend_idx", idx);
        CheckActivity c = Robolectric.buildActivity(CheckActivity.class, i).setup().get();
        // The name check is fixed to Taeo, so open only fits other. The closed pdLoading shows the
        // answer has been handled, not just that the text was set.
        waitUntil("profile loaded", () -> "Taeo".equals(c.main_item_1.getText().toString()) && !c.pdLoading.isShowing());
        return c;
    }

    private static boolean shown(View v) {
        return v.getVisibility() == View.VISIBLE;
    }

    private static void confirm() {
        // Idling the main looper lets the positive button's handler, and anything it posts, run
        // before the test checks the result.
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Where idx is in the backend's list at path (friend_list, ask_send_list, ask_receive_list) of member of; -1 if absent. */
    private static int indexIn(String path, String of, String idx) throws Exception {
        // Lists are read straight from the backend, not from the screen. An answer without an idx
        // key counts as an empty list, so the result is -1.
        JSONObject o = post(path, Map.of("idx", of));
        if (!o.has("idx")) return -1;
        JSONArray ids = o.getJSONArray("idx");
        // Linear search: for an idx array ["5","9"] and idx "9", the result is 1. That index also
        // reads the answer's parallel arrays, such as deny.
        for (int i = 0; i < ids.length(); i++) if (ids.getString(i).equals(idx)) return i;
        return -1;
    }

    private void request(String from, String to) {
        // The fixed message is the one acceptReceivedRequest expects to see in receive_text.
        post("/friend/ask_insert", Map.of("my_idx", from, "friend_idx", to, "message", "Nice to meet you"));
    }

    private void befriend() {
        // A friendship is made the way the screen makes it: a request from other to me, then me
        // accepting with friend_insert.
        request(other, me);
        post("/friend/friend_insert", Map.of("my_idx", me, "friend_idx", other));
    }

    @Test
    public void acceptReceivedRequest() throws Exception {
        request(other, me);
        CheckActivity c = open(other);
        // other's pending request to me puts the screen in its received state, showing the
        // request's message.
        assertTrue(shown(c.receiveview));
        assertEquals("Nice to meet you", c.receive_text.getText().toString());
        click(c, R.id.receive_okay);
        waitUntil("friends", () -> shown(c.ingview));
        assertTrue(indexIn("/friend/friend_list", me, other) >= 0);
        // Accepting also clears the request, so other no longer appears in me's ask_send_list.
        assertEquals(-1, indexIn("/friend/ask_send_list", me, other));
    }

    @Test
    public void refuseReceivedRequest() throws Exception {
        request(other, me);
        CheckActivity c = open(other);
        click(c, R.id.receive_cancel);
        // Refusing only relabels the cancel button. The refusal is stored as the screen closes,
        // which is why the test presses back and waits for finishing.
        assertEquals(c.getString(R.string.cancel_reject), c.send_cancel.getText().toString());
        c.onBackPressed();
        waitUntil("refused and closed", c::isFinishing);
        // The asker sees the request declined.
        int i = indexIn("/friend/ask_receive_list", other, me);
        assertEquals(1, post("/friend/ask_receive_list", Map.of("idx", other)).getJSONArray("deny").getInt(i));
    }

    @Test
    public void cancelSentRequest() throws Exception {
        request(me, other);
        CheckActivity c = open(other);
        assertTrue(shown(c.sendview));
        assertEquals(c.getString(R.string.request_cancel), c.send_cancel.getText().toString());
        click(c, R.id.send_cancel);
        waitUntil("request withdrawn", () -> shown(c.mainview));
        // Withdrawing returns the screen to mainview and removes the request from the backend
        // list.
        assertEquals(-1, indexIn("/friend/ask_receive_list", me, other));
    }

    @Test
    public void requestCostsFortyPoints() throws Exception {
        // Gives me 100 points. A request costs 40, so 100 - 40 = 60 must show on screen and in
        // remain_point.
        post("/point/insert_buy_point", Map.of("idx", me, "point", "100"));
        CheckActivity c = open(other);
        click(c, R.id.friend);
        assertTrue(shown(c.friendview));
        c.friend_edit.setText("Hello Taeo");
        click(c, R.id.friend_okay);
        // The point label is updated only after the request call answers, so it is the signal that
        // the whole request round trip finished.
        waitUntil("points shown after the request", () -> c.myPoint.getText().toString().equals(c.getString(R.string.my_remain_point, "60")));
        assertTrue(shown(c.sendview));
        assertTrue(indexIn("/friend/ask_send_list", other, me) >= 0);
        // /friend/view asked from other's side about me returns the message other will read.
        assertEquals("Hello Taeo", post("/friend/view", Map.of("my_idx", other, "idx", me)).getString("message"));
        assertEquals("60", post("/point/remain_point", Map.of("idx", me)).getString("result"));
    }

    @Test
    public void requestAndReportRules() throws Exception {
        CheckActivity c = open(other);
        // Empty request text: refused with a message.
        click(c, R.id.friend);
        // Two spaces are refused like empty text, before any call or point check.
        c.friend_edit.setText("  ");
        click(c, R.id.friend_okay);
        assertEquals(c.getString(R.string.input_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // Under 40 points (a new member has 0): refused, nothing stored or taken.
        c.friend_edit.setText("Hello");
        click(c, R.id.friend_okay);
        // A new member has 0 points, below the 40 a request costs, so the request is refused with
        // need_point. The next lines check that nothing was stored and no points were taken.
        waitUntil("need_point", () -> c.getString(R.string.need_point).equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(-1, indexIn("/friend/ask_send_list", other, me));
        assertEquals("0", post("/point/remain_point", Map.of("idx", me)).getString("result"));
        // Empty report text: refused with a message, nothing stored.
        click(c, R.id.friend_singo);
        // Confirming the report dialog without typing leaves its text field empty.
        confirm();
        assertEquals(c.getString(R.string.input_content), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        // singo 0 from me's side means no report was stored.
        assertEquals(0, post("/friend/view", Map.of("my_idx", me, "idx", other)).getInt("singo"));
    }

    /**
     * The report dialog's custom view is an EditText, and the text must be set before the positive
     * button is pressed.
     */
    private void report(CheckActivity c, String text) {
        click(c, R.id.friend_singo);
        AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(d).getView()).setText(text);
        confirm();
    }

    @Test
    public void reportOncePerPair() throws Exception {
        CheckActivity c = open(other);
        report(c, "rude words");
        waitUntil("reported", () -> c.getString(R.string.reported).equals(ShadowToast.getTextOfLatestToast()));
        // A stored report shows both a reported toast and a dialog with report_regist_msg.
        assertEquals(c.getString(R.string.report_regist_msg), shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(1, post("/friend/view", Map.of("my_idx", me, "idx", other)).getInt("singo"));
        report(c, "again");
        // A second report from the same viewer about the same member is answered with the
        // report_member toast instead.
        waitUntil("duplicate", () -> c.getString(R.string.report_member).equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void block() throws Exception {
        CheckActivity c = open(other);
        click(c, R.id.friend_block);
        confirm();
        // Blocking closes the screen, so finishing marks the call's success.
        waitUntil("blocked and closed", c::isFinishing);
        assertEquals(c.getString(R.string.blocked), ShadowToast.getTextOfLatestToast());
        // The block is read from other's side: blocknum 1 for me.
        assertEquals(1, post("/friend/view", Map.of("my_idx", other, "idx", me)).getInt("blocknum"));
    }

    @Test
    public void deleteFriend() throws Exception {
        befriend();
        CheckActivity c = open(other);
        assertTrue(shown(c.ingview));
        click(c, R.id.ing_delete);
        confirm();
        waitUntil("deleted", () -> shown(c.deleteview));
        assertEquals(c.getString(R.string.deleted_friend), c.delete_text.getText().toString());
        assertEquals(-1, indexIn("/friend/friend_list", me, other));
        // Besides removing the friend, the backend counts the deletion in outfriendnum.
        assertEquals(1, post("/friend/view", Map.of("my_idx", me, "idx", other)).getInt("outfriendnum"));
    }

    /** Runs the main looper until AQuery's calls, and the calls their answers make, have all answered. */
    static void answered() {
        // fetchExe is AQuery's static executor, read by reflection. getTaskCount counts every call
        // submitted so far.
        ThreadPoolExecutor pool = ReflectionHelpers.getStaticField(AbstractAjaxCallback.class, "fetchExe");
        long[] seen = {-1};
        // idle twice in a row with no new call: the last answers have run on the main looper
        waitUntil("calls answered", () -> {
            long n = pool.getTaskCount();
            // Done only when all submitted calls completed and the count did not change since the
            // previous poll. Example: poll one sees 3 of 3 but seen is -1, so it returns false.
            // Poll two sees 3 of 3 with seen 3, so it returns true. If an answer starts a new
            // call, n becomes 4 and the wait goes on.
            boolean done = pool.getCompletedTaskCount() == n && seen[0] == n;
            seen[0] = n;
            return done;
        });
    }

    @Test
    public void failedCallsEndLoadingAndDeleteOrBlockNothing() throws Exception {
        // The profile call fails: the loading dialog (not cancelable) goes.
        String view = Constant.view;
        // The URL is swapped before the activity is built, because the profile call is sent during
        // setup.
        Constant.view = FAILING;
        try {
            Intent i = new Intent(RuntimeEnvironment.getApplication(), CheckActivity.class).putExtra("friend_idx", other);
            CheckActivity c = Robolectric.buildActivity(CheckActivity.class, i).setup().get();
            // open cannot be used here because the name never loads. Only the loading dialog
            // closing is checked.
            waitUntil("loading ended", () -> !c.pdLoading.isShowing());
        } finally {
            Constant.view = view;
        }
        // The delete and block calls fail: the friend stays shown, not "deleted" nor "blocked".
        befriend();
        CheckActivity c = open(other);
        String delete = Constant.outfriend_insert, block = Constant.block_insert;
        // Both endpoints fail at once. The chained assignment sets block_insert first, then
        // outfriend_insert.
        Constant.outfriend_insert = Constant.block_insert = FAILING;
        try {
            click(c, R.id.ing_delete);
            confirm();
            // A failed call changes no view, so the test waits for AQuery's calls rather than for
            // a view.
            answered();
            assertTrue(shown(c.ingview));
            assertFalse(shown(c.deleteview));
            // No deleted toast may appear even though the dialog was confirmed.
            assertNotEquals(c.getString(R.string.deleted), ShadowToast.getTextOfLatestToast());
            click(c, R.id.friend_block);
            confirm();
            answered();
            // A block that succeeds closes the screen, so a still-open screen shows the failed
            // block did nothing.
            assertFalse(c.isFinishing());
        } finally {
            Constant.outfriend_insert = delete;
            Constant.block_insert = block;
        }
    }

    @Test
    public void chatOpensTheRoom() throws Exception {
        befriend();
        CheckActivity c = open(other);
        click(c, R.id.chat);
        waitUntil("chat room opened", () -> started(c) != null);
        Intent i = started(c);
        assertEquals(ChattingActivity.class.getName(), i.getComponent().getClassName());
        assertEquals(other, i.getStringExtra("friend_idx"));
        assertEquals("Taeo", i.getStringExtra("friend_name"));
        // The chat button also creates the room. me's room list holds other first, and room_idx at
        // the same index must be the room passed to ChattingActivity.
        JSONObject rooms = post("/chatroom/room_list", Map.of("my_idx", me));
        assertEquals(other, rooms.getJSONArray("friend_idx").getString(0));
        assertEquals(rooms.getJSONArray("room_idx").getString(0), i.getStringExtra("room_idx"));
    }

    /** The Glide request on an ImageView: its transformations' id and its model. */
    private static String glide(ImageView v, String field) {
        // Glide keeps its request as the ImageView's tag. The named field is read by reflection: a
        // Transformation gives its id, which contains Blur when blurred, and anything else gives
        // its string form, such as the model URL.
        Object request = v.getTag();
        Object value = ReflectionHelpers.getField(request, field);
        return value instanceof Transformation ? ((Transformation<?>) value).getId() : String.valueOf(value);
    }

    @Test
    public void albumBlurredUnlessPaidAndFullImage() throws Exception {
        String[] album = album(other, 3);
        CheckActivity c = open(other);
        // Waits on the last photo's tag, since a tag appears only once Glide has a request for
        // that view.
        waitUntil("album shown", () -> c.album_img[2].getTag() != null);
        // With three photos and an unpaid viewer, photo 1 loads sharp and photo 2 blurred.
        assertFalse(glide(c.album_img[1], "transformation").contains("Blur"));
        assertTrue(glide(c.album_img[2], "transformation").contains("Blur"));
        // A blurred photo doesn't open; the first ones do, full screen.
        c.album_img[2].performClick();
        // Clicking a blurred photo starts nothing.
        assertNull(started(c));
        c.album_img[0].performClick();
        Intent full = started(c);
        assertEquals(ImageActivity.class.getName(), full.getComponent().getClassName());
        assertEquals(album[0], full.getStringExtra("image"));
        ImageActivity image = Robolectric.buildActivity(ImageActivity.class, full).setup().get();
        // The image extra holds a server path, and ImageActivity loads it prefixed with BASE.
        assertEquals(BASE + album[0], glide(image.imageView, "model"));

        // Once the viewer has paid (update_pay2, as the purchase does) every photo is sharp and opens.
        post("/member/update_pay2", Map.of("idx", me, "pay_ok2", "1"));
        CheckActivity paid = open(other);
        waitUntil("album shown", () -> paid.album_img[2].getTag() != null);
        assertFalse(glide(paid.album_img[2], "transformation").contains("Blur"));
        paid.album_img[2].performClick();
        assertEquals(album[2], started(paid).getStringExtra("image"));
    }

    /** Uploads n photos as member idx's album (update_img, multipart as the app sends it); their paths. */
    private static String[] album(String idx, int n) throws Exception {
        // The upload is sent by hand because update_img takes multipart. The boundary ***** in the
        // header must match every delimiter in the body.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/member/update_img").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
        StringBuilder b = new StringBuilder("--*****\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + idx + "\r\n");
        for (int i = 0; i < n; i++) {
            // Each file part is named img[i] and carries the three bytes PNG under filename a.png.
            b.append("--*****\r\nContent-Disposition: form-data; name=\"img[" + i + "]\"; filename=\"a.png\"\r\n\r\nPNG\r\n");
        }
        // The closing delimiter --*****-- ends the body. Reading the input stream on the next line
        // sends the request and gets the answer.
        c.getOutputStream().write(b.append("--*****--\r\n").toString().getBytes(StandardCharsets.UTF_8));
        // The answer's url array lists the stored paths. The first n are returned in upload order,
        // and fewer than n would make getString throw.
        JSONArray urls = new JSONObject(new String(c.getInputStream().readAllBytes(), StandardCharsets.UTF_8)).getJSONArray("url");
        String[] out = new String[n];
        for (int i = 0; i < n; i++) out[i] = urls.getString(i);
        return out;
    }
}
