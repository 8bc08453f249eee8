/*
 * Exercises a chat room screen end to end. pair creates two members and one room on the backend.
 * room signs one member in, taps the first row of home's chat tab, and builds ChattingActivity
 * from the intent that tap started, so each open stands for one device. Messages go through etText
 * and btnSend. The ListView adapter gives counts and rows; when a date divider is present it is
 * row 0. The backend's room_list answer confirms last_chat and the reaadread unread count. One
 * test points Constant URLs at FAILING and restores them in finally, and the camera is faked by
 * registering a handler for ACTION_IMAGE_CAPTURE.
 */
package com.valrotra.waggle.chat;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindBool;
import com.valrotra.waggle.util.state.PrefUtil;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Map;

/** A chat room: text both ways between two devices, the date divider, a photo, the read mark. */
@RunWith(RobolectricTestRunner.class)
public class ChattingActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    /** Signs in on a "device" and opens the first room of its chat tab, as a tap on the row does. */
    private static ChattingActivity open(String me, String nickname) {
        // open gives just the screen; room keeps the controller for the tests that drive pause,
        // stop, restart or destroy.
        return room(me, nickname).get();
    }

    private static ActivityController<ChattingActivity> room(String me, String nickname) {
        signIn(me, nickname);
        ChatActivity chat = (ChatActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 2);
        RecyclerView rooms = chat.findViewById(R.id.fishPriceList);
        waitUntil("the room list", () -> rooms.getAdapter() != null && rooms.getAdapter().getItemCount() > 0);
        // Position 0 is the right row because pair gives each member exactly one room.
        rooms.findViewHolderForAdapterPosition(0).itemView.performClick();
        waitStarted(chat, ChattingActivity.class);
        // The tap's intent is only recorded, not launched, so the room is built from that same
        // intent with its extras.
        return Robolectric.buildActivity(ChattingActivity.class, started(chat)).setup();
    }

    private static ListView list(ChattingActivity a) {
        return a.findViewById(R.id.rvFriend);
    }

    private static int count(ChattingActivity a) {
        return list(a).getAdapter().getCount();
    }

    /** Row i as the list draws it. */
    private static View row(ChattingActivity a, int i) {
        // A null convertView makes the adapter inflate a fresh row on every call. The photo test
        // passes the divider's view instead to check recycling.
        return list(a).getAdapter().getView(i, null, list(a));
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    private static void send(ChattingActivity a, String message) {
        type(a, R.id.etText, message);
        click(a, R.id.btnSend);
    }

    /** The photo button, "take a picture", with a camera app on the device; the camera's request. */
    private static Intent takePicture(ChattingActivity a) {
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        // A resolver for ACTION_IMAGE_CAPTURE means a query for a camera finds one; the photo
        // button is the first child of etText's parent.
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        ((ViewGroup) a.findViewById(R.id.etText).getParent()).getChildAt(0).performClick(); // ca_btn
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEUTRAL).performClick();
        // Idling runs the dialog click's posted work before the started intent is read.
        ShadowLooper.idleMainLooper();
        Intent capture = started(a);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        return capture;
    }

    /** Two members and the room a profile's chat button makes for them. */
    private static String[] pair(String a, String b) {
        // pair's room is made by the first member with the second as friend, so both members see
        // this room as their only one.
        String[] m = {member(a, "여자", "1995", "대한민국"), member(b, "여자", "1994", "대한민국")};
        post("/chatroom/room_insert", Map.of("my_idx", m[0], "friend_idx", m[1]));
        return m;
    }

    private static JSONObject rooms(String me) {
        // my_idxa is the parameter name room_list reads; its answer holds arrays such as last_chat
        // and reaadread.
        return post("/chatroom/room_list", Map.of("my_idxa", me));
    }

    @Test
    public void textBothWaysBetweenTwoDevices() throws Exception {
        String[] m = pair("Mina", "Bora");
        String mi = m[0], bo = m[1];
        ChattingActivity mina = open(mi, "Mina");
        assertEquals("Bora", text(mina.getWindow().getDecorView(), R.id.name_chat));
        send(mina, "hello Bora");
        // A count of 2 means the date divider plus the message. The sender's own text is in
        // txt_message, while the receiver's copy is in text_chat.
        waitUntil("Mina's message", () -> count(mina) == 2);
        assertEquals("hello Bora", text(row(mina, 1), R.id.txt_message));

        ChattingActivity bora = open(bo, "Bora");
        waitUntil("Mina's message on Bora's device", () -> count(bora) == 2);
        assertEquals("hello Bora", text(row(bora, 1), R.id.text_chat));
        send(bora, "hi Mina");
        // Bora's reply reaches Mina's already open screen without reopening it, and last_chat then
        // holds the newest text.
        waitUntil("Bora's answer on Mina's device", () -> count(mina) == 3);
        assertEquals("hi Mina", text(row(mina, 2), R.id.text_chat));
        assertEquals("[\"hi Mina\"]", rooms(mi).get("last_chat").toString());
    }

    @Test
    public void theDaysFirstMessageGetsADateDivider() {
        String mi = pair("Mido", "Bomi")[0];
        ChattingActivity mina = open(mi, "Mido");
        send(mina, "first");
        waitUntil("divider and message", () -> count(mina) == 2);
        View divider = row(mina, 0);
        assertEquals(View.VISIBLE, divider.findViewById(R.id.year_text).getVisibility());
        assertEquals(View.GONE, divider.findViewById(R.id.chat).getVisibility());
        // The divider shows the day name and then month/day/year in the US locale, and it hides
        // the chat bubble part.
        assertEquals(new SimpleDateFormat("EEEE, MM/dd/yyyy", Locale.US).format(new Date()), text(divider, R.id.year_text));

        send(mina, "second");
        waitUntil("second message", () -> count(mina) == 3);
        assertEquals("second", text(row(mina, 2), R.id.txt_message));
        // A second message on the same day gets no divider, so year_text stays GONE.
        assertEquals(View.GONE, row(mina, 2).findViewById(R.id.year_text).getVisibility());
    }

    @Test
    public void photoFromTheCameraIsUploadedAndShown() throws Exception {
        String mi = pair("Miso", "Boa")[0];
        ChattingActivity mina = open(mi, "Miso");
        Intent capture = takePicture(mina);
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The app asked the camera to fill the EXTRA_OUTPUT file, so a 40x30 PNG is written under
        // files/TALK_IMG with that URI's last segment as its name.
        try (FileOutputStream f = new FileOutputStream(new File(new File(mina.getFilesDir(), "TALK_IMG"), out.getLastPathSegment()))) {
            Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, f);
        }
        // The result is delivered as RESULT_OK, as the camera app would return it, which triggers
        // the upload.
        shadowOf(mina).receiveResult(capture, Activity.RESULT_OK, null);

        waitUntil("the photo message", () -> count(mina) == 2);
        // The message holds the uploaded path before the /BacWr123/ separator, and only that part
        // is fetched from the backend.
        String path = ((Chat) list(mina).getAdapter().getItem(1)).message.split("/BacWr123/")[0];
        View row = row(mina, 1);
        assertEquals(View.VISIBLE, row.findViewById(R.id.img_chatting).getVisibility());
        assertEquals(View.GONE, row.findViewById(R.id.txt_message).getVisibility());
        // bound into the date divider's view, as the list recycles it: the photo, not the divider
        View reused = list(mina).getAdapter().getView(1, row(mina, 0), list(mina));
        assertEquals(View.VISIBLE, reused.findViewById(R.id.chat).getVisibility());
        assertEquals(View.GONE, reused.findViewById(R.id.year_text).getVisibility());
        assertEquals(View.VISIBLE, reused.findViewById(R.id.img_chatting).getVisibility());
        try (InputStream in = new URL(BASE + path).openStream()) {
            // A first byte of 0x89 shows the served file is the PNG written above.
            assertEquals(0x89, in.read()); // the PNG the app wrote
        }
        // For a photo, last_chat stores a fixed text rather than the path.
        assertEquals("[\"사진\"]", rooms(mi).get("last_chat").toString());
    }

    @Test
    public void readMarkFollowsTheFriendsUnreadCount() throws Exception {
        String[] m = pair("Mira", "Bona");
        String mi = m[0], bo = m[1];
        ChattingActivity mina = open(mi, "Mira");
        send(mina, "are you there");
        waitUntil("the message", () -> count(mina) == 2);
        // Bona's unread count of 2 covers the divider and the message. While it is nonzero, the
        // read column on Mira's row stays empty.
        waitUntil("Bona's unread count", () -> rooms(bo).toString().contains("\"reaadread\":[2]"));
        assertEquals("", text(row(mina, 1), R.id.read));
        mina.onBackPressed();
        waitUntil("Mira left", mina::isFinishing);

        ChattingActivity bona = open(bo, "Bona");
        // Opening the room on Bona's device brings her unread count to 0.
        waitUntil("Bona reads", () -> count(bona) == 2 && rooms(bo).toString().contains("\"reaadread\":[0]"));
        bona.onBackPressed();
        waitUntil("Bona left", bona::isFinishing);

        ChattingActivity again = open(mi, "Mira");
        // When Mira reopens, her message shows the R.string.read label.
        waitUntil("read mark", () -> count(again) == 2
                && text(row(again, 1), R.id.read).equals(again.getString(R.string.read)));
    }

    @Test
    public void blankTextAndACancelledPhotoSendNothing() throws Exception {
        String[] m = pair("Miju", "Boyu");
        String mi = m[0], bo = m[1];
        ChattingActivity mina = open(mi, "Miju");
        send(mina, "   ");
        send(mina, "..."); // the input filter drops text made only of . , / ; : = ' "
        shadowOf(mina).receiveResult(takePicture(mina), Activity.RESULT_CANCELED, null);
        send(mina, "ok.");
        // The wait allows at least 2 rows, and after a 1-second pause the count must be exactly 2.
        // Any earlier blank, filtered or cancelled send would have shown up by then.
        waitUntil("the one message", () -> count(mina) >= 2);
        Thread.sleep(1000); // anything sent before it would have arrived too
        ShadowLooper.idleMainLooper();
        assertEquals(2, count(mina));
        assertEquals("ok.", text(row(mina, 1), R.id.txt_message));
        assertEquals("[\"ok.\"]", rooms(mi).get("last_chat").toString());
        assertEquals("[2]", rooms(bo).get("reaadread").toString()); // the divider and "ok."
    }

    @Test
    public void failedRepliesLeaveTheRoomUsable() {
        String mi = pair("Mihi", "Bohi")[0];
        String check = Constant.last_chat_check, inck = Constant.inck, insert = Constant.last_chat_insert;
        // FAILING answers 404, so the check, inck and insert calls give null results. These are
        // static fields shared by later tests, hence the restore in finally.
        Constant.last_chat_check = Constant.inck = Constant.last_chat_insert = FAILING;
        try {
            ChattingActivity mina = open(mi, "Mihi");
            // The loading dialog must close even when the room's opening calls fail.
            waitUntil("the loading dialog closed", () -> !mina.pdLoading.isShowing());
            send(mina, "still sent");
            // With those calls failing, the list holds only the sent message at row 0, with no
            // divider before it.
            waitUntil("the message", () -> count(mina) == 1);
            assertEquals("still sent", text(row(mina, 0), R.id.txt_message));
        } finally {
            Constant.last_chat_check = check;
            Constant.inck = inck;
            Constant.last_chat_insert = insert;
        }
    }

    @Test
    public void readReceiptsPauseWhileTheRoomIsHidden() {
        ActivityController<ChattingActivity> room = room(pair("Miha", "Boha")[0], "Miha");
        // Stopping without destroying clears CHAT_CC, and restart plus resume sets it again.
        room.pause().stop(); // home button: the room stays open behind
        assertFalse(PrefUtil.getBoolean(PrefKindBool.CHAT_CC));
        room.restart().resume();
        assertTrue(PrefUtil.getBoolean(PrefKindBool.CHAT_CC));
    }

    @Test
    public void aClosedRoomTakesNoMoreMessages() throws Exception {
        String[] m = pair("Mino", "Bono");
        ActivityController<ChattingActivity> room = room(m[0], "Mino");
        send(room.get(), "bye Bono");
        // The sender's room shows 2 rows: the divider and Mino's message.
        waitUntil("Mino's message", () -> count(room.get()) == 2); // the date divider and the message
        ChattingActivity bono = open(m[1], "Bono");
        room.pause().stop().destroy();
        send(bono, "after you left");
        // Bono's device shows 3 rows: the divider, Mino's message and Bono's reply.
        waitUntil("Bono's message", () -> count(bono) == 3);
        // Twenty 100 ms rounds of idling, about 2 seconds, give the destroyed room's listener time
        // to poll. Its count must still be 2.
        for (int i = 0; i < 20; i++) { // several of the listener's polls
            Thread.sleep(100);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(2, count(room.get()));
    }
}
