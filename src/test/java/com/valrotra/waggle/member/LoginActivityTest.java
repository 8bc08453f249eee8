/*
 * Exercises profile set-up under Robolectric: a member taken through phone verification fills each
 * field through dialogs, adds a main photo, and the start button opens the terms with those
 * values. The photo path runs the whole round trip. An album pick result is delivered, the cropper
 * the app asks for is run with the app's own intent, and its answer is fed back until the upload
 * lands on the backend. The small helpers all act on the dialog on top: ok confirms and idles the
 * main looper, pick selects a list position, and write types into a text field. Other tests cover
 * the country-to-city reset and an album answer without a file path.
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.valrotra.waggle.R;
import com.valrotra.waggle.util.state.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.shadows.*;

import java.io.*;
import java.util.Map;

/** Profile set-up (LoginActivity): the fields, the photo through the cropper, the start gate, then the terms. */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    @Test
    public void setUpWithPhotoOpensTerms() throws Exception {
        // a verified member with no profile, as phone verification leaves it
        Map<String, String> who = Map.of("socialid", "email", "socialkey", "setup-" + System.nanoTime());
        // social_login creates the member and answers its idx, which the set-up later uploads
        // under.
        String idx = post("/member/social_login", Map.of("socialid", who.get("socialid"), "socialkey", who.get("socialkey"),
                "uuid", "test-device", "push_token", "")).getString("idx");
        post("/member/update_phone_by_socialid", who);
        // These prefs match what phone verification leaves; the activity is built after them so it
        // starts as this member.
        PrefUtil.setStr(PrefKindStr.IDX, idx);
        PrefUtil.setStr(PrefKindStr.SOCIAL_ID, who.get("socialid"));
        PrefUtil.setStr(PrefKindStr.SOCIAL_KEY, who.get("socialkey"));
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        String none = a.getString(R.string.no_select);
        // The gender row reading no_select shows the saved, still empty profile has loaded before
        // any field is touched.
        waitUntil("saved profile", () -> none.equals(text(a, R.id.gender)));

        click(a, R.id.nickname);
        write("Lia");
        click(a, R.id.gender);
        // Gender, like year below, takes two confirmations. The second leaves the list on its
        // first entry, so gender ends as R.string.man, as the terms extras check.
        ok();
        ok(); // the first of the list
        click(a, R.id.year);
        ok();
        ok();
        click(a, R.id.country);
        // Country and location confirmed untouched take their defaults: Korea and its first city.
        ok();
        click(a, R.id.location);
        ok();
        click(a, R.id.text_view_greeting);
        write("Hi all");
        assertEquals(a.getString(R.string.nation_korea), text(a, R.id.country));
        // no photo yet
        click(a, R.id.start);
        // Without a main photo, start refuses with choose_must_need.
        assertEquals(a.getString(R.string.choose_must_need), ShadowToast.getTextOfLatestToast());

        // the photo: from the album, through the cropper, uploaded
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), new ResolveInfo()); // a camera app
        click(a, R.id.mainprofile);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
        File picture = new File(a.getCacheDir(), "picked.png");
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // The picked 80x60 PNG exists before the result arrives, since the app reads this file
            // to crop it.
            Bitmap.createBitmap(80, 60, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Intent pick = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Intent crop = shadowOf(a).getNextStartedActivity();
        // The crop screen is loaded by the class name in the app's intent and run with that
        // intent. Its result code and data then go back to the profile as a real round trip would.
        Activity cropper = Robolectric.buildActivity(Activity.class.getClassLoader()
                .loadClass(crop.getComponent().getClassName()).asSubclass(Activity.class), crop).setup().get();
        shadowOf(a).receiveResult(crop, shadowOf(cropper).getResultCode(), shadowOf(cropper).getResultIntent());
        // The upload is asynchronous. PICTURE_URI turning non-empty marks its end, and the backend
        // must then hold the same address as the member's profile.
        waitUntil("upload", () -> !PrefUtil.getStr(PrefKindStr.PICTURE_URI).isEmpty());
        assertEquals(PrefUtil.getStr(PrefKindStr.PICTURE_URI), post("/member/view", Map.of("idx", idx)).getString("profile"));

        click(a, R.id.start);
        // Only after this warning is confirmed does start open the terms.
        ok(); // gender and year can't be changed later
        Intent terms = started(a);
        assertEquals(TosActivity.class.getName(), terms.getComponent().getClassName());
        // The six extras are joined with | into one string so a mismatch shows every field at
        // once; location is city_1_1 because Korea's list was left on its first city.
        assertEquals(String.join("|", "Lia", a.getString(R.string.man), text(a, R.id.year), a.getString(R.string.nation_korea),
                a.getString(R.string.city_1_1), "Hi all"), String.join("|", terms.getStringExtra("nickname"), terms.getStringExtra("gender"),
                terms.getStringExtra("year"), terms.getStringExtra("country"), terms.getStringExtra("location"), terms.getStringExtra("greeting")));
        // Opening the terms also finishes the set-up screen.
        assertTrue(a.isFinishing());
    }

    @Test
    public void aNewCountryStartsItsCityListAgain() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        click(a, R.id.country);
        pick(2); // the US, a long city list
        click(a, R.id.location);
        String[] us = a.getResources().getStringArray(R.array.city3);
        // The last US city sits at an index past the end of Australia's shorter list. The lines
        // below check that a new country restarts the city choice at its first entry.
        pick(us.length - 1);
        assertEquals(us[us.length - 1], text(a, R.id.location));
        click(a, R.id.country);
        pick(3); // Australia, a short one
        click(a, R.id.location);
        ok(); // confirmed untouched: the first city
        assertEquals(a.getString(R.string.city_4_1), text(a, R.id.location));
    }

    @Test
    public void olderDevicesAlbumPictureWithoutAPathCropsNothing() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // the picker's answer on Android 6 and older (Album_D), for a picture the media store gives no path for
        a.onActivityResult(5, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(new File(a.getCacheDir(), "picked.png"))));
        assertNull(shadowOf(a).getNextStartedActivity());
    }

    /** Taps item i of the list dialog on top and confirms it. */
    private static void pick(int i) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, i, i);
        ok();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /** Confirms the dialog on top. */
    private static void ok() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idling the main looper runs what the click posted, so the next dialog or view change is
        // in place before the test continues.
        ShadowLooper.idleMainLooper();
    }

    /** Types into the text dialog on top and confirms it. */
    private static void write(String value) {
        // editText finds the text field in the dialog's decor view; the value is set directly,
        // then confirmed.
        editText(ShadowDialog.getLatestDialog().getWindow().getDecorView()).setText(value);
        ok();
    }
}
