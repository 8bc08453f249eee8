/*
 * Exercises the profile tab as a signed-in member: each field, the main photo and the album, each
 * checked both on screen and in the backend's record. profileTab opens the screen and waits until
 * the member has loaded. The dialog helpers then act on whichever dialog is on top, confirming and
 * idling the main looper so posted work runs. Photo tests register a camera, pick a menu item,
 * supply the image the camera or picker would, and run the cropper the app requests. Asynchronous
 * saves are awaited by polling the backend. Failures are simulated by pointing static Constant
 * URLs at FAILING and restoring them afterwards.
 */
package com.valrotra.waggle.member;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import com.theartofdev.edmodo.cropper.CropImageActivity;
import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.R;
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
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.util.Map;

/** My profile (tab 3): every field, the main photo and the album, as stored on the backend. */
@RunWith(RobolectricTestRunner.class)
public class ProfileActivityTest {
    @Before
    public void setUp() {
        backend();
    }

    /**
     * Opens MainActivity and takes tab 3 as the ProfileActivity. Waiting for the nickname in
     * main_item_1 makes sure the member's record has loaded before any edit.
     */
    private static ProfileActivity profileTab(String me, String nickname) {
        signIn(me, nickname);
        ProfileActivity p = (ProfileActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
        waitUntil("the profile", () -> text(p, R.id.main_item_1).equals(nickname));
        return p;
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Asks the backend anew on each call, so waitUntil can poll it until a save lands.
     */
    private static JSONObject stored(String me) {
        return post("/member/view", Map.of("idx", me));
    }

    private static AlertDialog dialog() {
        return (AlertDialog) ShadowDialog.getLatestDialog();
    }

    /**
     * Presses the positive button, then idles the main looper so the click's posted work has run.
     */
    private static void confirm() {
        dialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    private static void write(Activity a, int row, String value) {
        click(a, row);
        editText(dialog().getWindow().getDecorView()).setText(value);
        confirm();
    }

    /**
     * item is a zero-based position in the dialog's list.
     */
    private static void choose(Activity a, int row, int item) {
        click(a, row);
        dialog().getListView().performItemClick(null, item, item);
        confirm();
    }

    /** A camera app on the device, then "take a picture" (0) or "choose from album" (1) of a photo row. */
    private static Intent photoMenu(Activity a, int row, int item) {
        // The ResolveInfo gets an ActivityInfo with a package and a name, so a complete camera
        // activity is reported for ACTION_IMAGE_CAPTURE.
        ResolveInfo camera = new ResolveInfo();
        camera.activityInfo = new ActivityInfo();
        camera.activityInfo.packageName = camera.activityInfo.name = "camera";
        shadowOf(a.getPackageManager()).addResolveInfoForIntent(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), camera);
        click(a, row);
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(item);
        // The started intent is a capture for item 0 and a pick for item 1.
        return started(a);
    }

    private static void png(File f, int w, int h) throws Exception {
        // The parent directory, such as files/TALK_IMG, is created first in case it does not exist
        // yet.
        f.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }

    /** The crop screen the app started, run, and its answer handed back. */
    private static void crop(Activity a) {
        Intent request = started(a);
        // Only CropImageActivity is accepted as the request. It runs with the app's intent, and
        // its result code and data go back to the profile screen.
        assertEquals(CropImageActivity.class.getName(), request.getComponent().getClassName());
        CropImageActivity crop = Robolectric.buildActivity(CropImageActivity.class, request).setup().get();
        shadowOf(a).receiveResult(request, shadowOf(crop).getResultCode(), shadowOf(crop).getResultIntent());
    }

    private static Bitmap served(String path) throws Exception {
        try (InputStream in = new URL(BASE + path).openStream()) {
            // decodeStream gives null when the served bytes are not an image.
            return BitmapFactory.decodeStream(in);
        }
    }

    @Test
    public void everyFieldIsShownEditedAndStored() throws Exception {
        String me = member("Hana", "여자", "1997", "대한민국");
        ProfileActivity p = profileTab(me, "Hana");
        // The stored gender and country come back as display strings, R.string.woman and
        // R.string.nation_korea.
        assertEquals(p.getString(R.string.woman), text(p, R.id.main_item_2));
        assertEquals("1997", text(p, R.id.main_item_3));
        assertEquals(p.getString(R.string.nation_korea), text(p, R.id.main_item_4));

        write(p, R.id.cate1, "Hana Kim");
        write(p, R.id.cate6, "Likes hiking");
        // Reopening each text dialog must show the value saved last, not the one loaded with the
        // screen.
        click(p, R.id.cate1); // reopened, each dialog shows what was saved last
        assertEquals("Hana Kim", editText(dialog().getWindow().getDecorView()).getText().toString());
        click(p, R.id.cate6);
        assertEquals("Likes hiking", editText(dialog().getWindow().getDecorView()).getText().toString());
        choose(p, R.id.cate4, 1); // Japan
        // A new country clears the city on screen and on the backend, which stores an unset city
        // as 선택안함.
        assertEquals(p.getString(R.string.no_select), text(p, R.id.main_item_5));
        waitUntil("the city reset", () -> stored(me).optString("location").equals("선택안함"));
        choose(p, R.id.cate5, 2); // Iwate
        choose(p, R.id.profile_pu, 2); // nobody
        for (int i = 1; i <= 6; i++) {
            // The six extra rows are found by resource name, eee1 to eee6. Each dialog's two
            // fields are saved as ect i and ect i_content.
            click(p, p.getResources().getIdentifier("eee" + i, "id", p.getPackageName()));
            ((EditText) dialog().findViewById(R.id.et_username)).setText("t" + i);
            ((EditText) dialog().findViewById(R.id.et_password)).setText("c" + i);
            confirm();
        }
        // Saves are asynchronous; the test waits for the last one written, ect6_content, before
        // reading the whole record.
        waitUntil("all stored", () -> stored(me).optString("ect6_content").equals("c6"));
        JSONObject m = stored(me);
        assertEquals("Hana Kim", m.getString("nickname"));
        assertEquals("Likes hiking", m.getString("introduce"));
        assertEquals("일본", m.getString("country"));
        assertEquals("이와테 현", m.getString("location"));
        // List position 2 of the visibility row is stored as 3 and shown as open_not.
        assertEquals("3", m.getString("public"));
        for (int i = 1; i <= 6; i++) {
            assertEquals("t" + i, m.getString("ect" + i));
            assertEquals("c" + i, m.getString("ect" + i + "_content"));
        }
        // Position 2 of Japan's city list is its third city, city_2_3.
        assertEquals(p.getString(R.string.city_2_3), text(p, R.id.main_item_5));
        assertEquals(p.getString(R.string.open_not), text(p, R.id.profile_pu));
        assertEquals("t3", text(p, R.id.title3));
    }

    @Test
    public void mainPhotoIsCroppedAndUploaded() throws Exception {
        String me = member("Dana", "여자", "1996", "대한민국");
        String before = stored(me).getString("profile");
        ProfileActivity p = profileTab(me, "Dana");
        Intent capture = photoMenu(p, R.id.mainprofile, 0);
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // The capture intent names its output file. The test writes a 60x40 PNG under
        // files/TALK_IMG with that name, as a camera would, then answers RESULT_OK with no data.
        Uri out = capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        png(new File(new File(p.getFilesDir(), "TALK_IMG"), out.getLastPathSegment()), 60, 40);
        shadowOf(p).receiveResult(capture, Activity.RESULT_OK, null);
        crop(p);
        // The profile address changes once the cropped upload is stored.
        waitUntil("the new photo stored", () -> !stored(me).optString("profile").equals(before));
        Bitmap photo = served(stored(me).getString("profile"));
        assertEquals(photo.getWidth(), photo.getHeight()); // the cropped square, not the 60x40 original
    }

    @Test
    public void albumPhotoIsAddedAndDeleted() throws Exception {
        String me = member("Sora", "여자", "1998", "대한민국");
        ProfileActivity p = profileTab(me, "Sora");
        // no album yet ("false"): the add placeholder stays
        assertEquals(View.VISIBLE, p.findViewById(R.id.frame_main).getVisibility());

        Intent pick = photoMenu(p, R.id.album_img, 1);
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        File picked = new File(p.getCacheDir(), "picked.png");
        png(picked, 50, 50);
        shadowOf(p).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        crop(p);
        // The album exists once view_img answers with an img object; its url array lists the
        // photos in order.
        waitUntil("album stored", () -> post("/member/view_img", Map.of("idx", me)).has("img"));
        String url = post("/member/view_img", Map.of("idx", me)).getJSONObject("img").getJSONArray("url").getString(0);
        // The served photo keeps the 50-pixel width of the picked square.
        assertEquals(50, served(url).getWidth());
        GridView grid = p.findViewById(R.id.grid_main);
        assertEquals(View.VISIBLE, grid.getVisibility());
        assertEquals(2, grid.getAdapter().getCount()); // the photo and the add slot

        // The close icon of the first cell deletes that photo. With none left, img disappears from
        // view_img and the add placeholder returns.
        grid.getAdapter().getView(0, null, grid).findViewById(R.id.close_imageview0).performClick();
        waitUntil("album emptied", () -> !post("/member/view_img", Map.of("idx", me)).has("img"));
        assertEquals(View.VISIBLE, p.findViewById(R.id.frame_main).getVisibility());
    }

    @Test
    public void failedCallsEndTheLoadingAndAreNotShownAsSaved() {
        String view = Constant.member_view, images = Constant.view_img, name = Constant.update_nickname;
        // All three static URLs point at FAILING until finally restores them, since later tests
        // share Constant.
        Constant.member_view = Constant.view_img = Constant.update_nickname = FAILING;
        try {
            signIn(member("Mina", "여자", "1995", "대한민국"), "Mina");
            ProfileActivity p = (ProfileActivity) tab(Robolectric.buildActivity(MainActivity.class).setup().get(), 3);
            // pdLoading is read straight from the activity; failed profile and album loads must
            // still dismiss it.
            waitUntil("the loading dismissed", () -> !p.pdLoading.isShowing());
            write(p, R.id.cate1, "Mina K");
            String failed = p.getString(R.string.tos_save_fail);
            // The nickname save fails too, so the screen must show tos_save_fail instead of
            // treating the value as saved.
            waitUntil("the failed save", () -> failed.equals(ShadowToast.getTextOfLatestToast()));
        } finally {
            Constant.member_view = view;
            Constant.view_img = images;
            Constant.update_nickname = name;
        }
    }

    @Test
    public void albumDownloadsKeepTheirPlacesEvenWhenOneFails() throws Exception {
        String me = member("Nari", "여자", "1994", "대한민국");
        File a = new File(RuntimeEnvironment.getApplication().getCacheDir(), "a.png"), c = new File(a.getParent(), "c.png");
        png(a, 30, 30);
        png(c, 50, 50);
        // Three album entries in order: a 30x30 PNG, bytes that are no image, and a 50x50 PNG.
        album(me, Files.readAllBytes(a.toPath()), "not a picture".getBytes(), Files.readAllBytes(c.toPath()));
        ShadowBitmapFactory.setAllowInvalidImageData(false); // as on a device: the middle one decodes to nothing
        ProfileActivity p = profileTab(me, "Nari");
        // files keeps one slot per album entry in album order, with null for the one that could
        // not be decoded, so indexes still line up with the grid.
        waitUntil("the album's downloads", () -> p.files.size() == 3);
        assertEquals(30, BitmapFactory.decodeFile(p.files.get(0).getPath()).getWidth());
        assertNull(p.files.get(1));
        assertEquals(50, BitmapFactory.decodeFile(p.files.get(2).getPath()).getWidth());

        GridView grid = p.findViewById(R.id.grid_main);
        grid.getAdapter().getView(1, null, grid).findViewById(R.id.close_imageview0).performClick(); // the one that failed
        // Two photos remain, and the order 30 then 50 shows that the undecodable middle one was
        // removed.
        waitUntil("the album stored again", () -> post("/member/view_img", Map.of("idx", me)).optJSONObject("img").optJSONArray("url").length() == 2);
        JSONArray urls = post("/member/view_img", Map.of("idx", me)).getJSONObject("img").getJSONArray("url");
        assertEquals(30, served(urls.getString(0)).getWidth());
        assertEquals(50, served(urls.getString(1)).getWidth());
    }

    /** Stores the album as the app's update_img sends it: img[0] .. img[n-1], multipart. */
    private static void album(String me, byte[]... images) throws Exception {
        // Boundary b0: an idx part, then one file part per image named img[0] to img[n-1]; the 200
        // check fails the test if the backend refused the upload.
        HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/member/update_img").openConnection();
        c.setDoOutput(true);
        c.setRequestProperty("Content-Type", "multipart/form-data; boundary=b0");
        try (OutputStream out = c.getOutputStream()) {
            out.write(("--b0\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + me + "\r\n").getBytes());
            for (int i = 0; i < images.length; i++) {
                out.write(("--b0\r\nContent-Disposition: form-data; name=\"img[" + i + "]\"; filename=\"" + i + ".png\"\r\n\r\n").getBytes());
                out.write(images[i]);
                out.write("\r\n".getBytes());
            }
            out.write("--b0--\r\n".getBytes());
        }
        assertEquals(200, c.getResponseCode());
    }

    @Test
    public void emptyNicknameCityWithoutNationAndUntouchedChoices() throws Exception {
        String me = member("Yuri", "여자", "1999", "선택안함");
        ProfileActivity p = profileTab(me, "Yuri");
        // A nickname of only spaces counts as empty. It is refused with input_nickname, and the
        // shown nickname stays.
        write(p, R.id.cate1, "   ");
        assertEquals(p.getString(R.string.input_nickname), ShadowToast.getTextOfLatestToast());
        assertEquals("Yuri", text(p, R.id.main_item_1));

        click(p, R.id.cate5); // no nation yet
        // With country unset, the city row asks for a nation instead of opening its list.
        assertEquals(p.getString(R.string.choose_nation), ShadowToast.getTextOfLatestToast());

        // the last nation, then the city list confirmed untouched: its first city
        choose(p, R.id.cate4, 8);
        click(p, R.id.cate5);
        confirm();
        // Position 8 stores country 영국, and the untouched city list gives England, shown as
        // city_9_1, the first of that list.
        waitUntil("city stored", () -> stored(me).optString("location").equals("England"));
        assertEquals("영국", stored(me).getString("country"));
        assertEquals(p.getString(R.string.city_9_1), text(p, R.id.main_item_5));
        assertEquals("Yuri", stored(me).getString("nickname"));
    }
}
