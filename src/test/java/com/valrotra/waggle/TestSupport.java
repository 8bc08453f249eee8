package com.valrotra.waggle;

import static org.junit.Assert.fail;

import android.app.Activity;
import android.app.ActivityThread;
import android.app.Application;
import android.content.Intent;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;


import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;
import androidx.work.Configuration;
import androidx.work.testing.SynchronousExecutor;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import org.json.JSONObject;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.BindException;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.Map;
import java.util.function.BooleanSupplier;

import server.BackendServer;

/** Test helpers: the backend replacement on the port the build reserved, waiting for the app's calls. */
public final class TestSupport {
    public static final String BASE = System.getProperty("waggle.base_url");
    /** A backend URL that answers 404, as a failed call: AQuery hands its callback a null result. */
    public static final String FAILING = BASE + "/files/none";
    private static boolean started;

    private TestSupport() {
    }

    /**
     * Each test's @Before: starts the backend once per JVM (a second Robolectric sandbox finds the port
     * taken and shares it), and readies what a device has and Robolectric lacks.
     */
    public static synchronized void backend() {
        if (!started) {
            started = true;
            try {
                BackendServer.start(URI.create(BASE).getPort(), "1.0");
            } catch (BindException taken) {
                // another sandbox's server answers on it
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        Application app = RuntimeEnvironment.getApplication();
        // DeviceUUID reads ANDROID_ID, which Robolectric leaves null.
        device("test-device");
        // Library manifests aren't merged here, so nothing starts WorkManager as a device would.
        WorkManagerTestInitHelper.initializeTestWorkManager(app,
                new Configuration.Builder().setExecutor(new SynchronousExecutor()).build());
        // ActivityThread starts the tabs' embedded screens with its system context, which Robolectric leaves null.
        Object thread = ReflectionHelpers.callStaticMethod(ActivityThread.class, "currentActivityThread");
        ReflectionHelpers.setField(thread, "mSystemContext", app.getBaseContext());
        // FileProvider keeps the files folder of the first test that asked it; each test has its own.
        ((Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
    }

    /** Another device id: the Google and Facebook stand-ins derive the account from it. */
    public static void device(String androidId) {
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
                Settings.Secure.ANDROID_ID, androidId);
    }

    /** Runs the main looper until cond holds: AQuery answers on a background thread, then posts. */
    public static void waitUntil(String what, BooleanSupplier cond) {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            ShadowLooper.idleMainLooper();
            if (cond.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
        }
        fail("timed out waiting for " + what);
    }

    /** The activity the given one started last, or null. */
    public static Intent started(Activity a) {
        return Shadows.shadowOf(a).peekNextStartedActivity();
    }

    public static void waitStarted(Activity a, Class<?> screen) {
        waitUntil(screen.getSimpleName() + " started", () -> {
            Intent i = started(a);
            return i != null && i.getComponent() != null && i.getComponent().getClassName().equals(screen.getName());
        });
    }

    /** The row of member idx once the screen's list (a RecyclerView fishPriceList) shows it. */
    public static View row(Activity screen, String idx) {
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

    public static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /** The first EditText in a view tree (the field of a dialog built in code). */
    public static EditText editText(View v) {
        if (v instanceof EditText) return (EditText) v;
        for (int i = 0; v instanceof ViewGroup && i < ((ViewGroup) v).getChildCount(); i++) {
            EditText e = editText(((ViewGroup) v).getChildAt(i));
            if (e != null) return e;
        }
        return null;
    }

    public static void type(Activity a, int id, String text) {
        ((TextView) a.findViewById(id)).setText(text);
    }

    public static void click(Activity a, int id) {
        View v = a.findViewById(id);
        if (!v.performClick()) fail("nothing handles a click on " + a.getResources().getResourceEntryName(id));
        ShadowLooper.idleMainLooper();
    }

    /**
     * A member as sign-up, phone verification, the terms and a main photo leave it (made on the
     * backend directly, for the tests whose job starts later). Stored values as the app sends them
     * (gender "남자"/"여자", Korean country names). Returns the member number.
     */
    public static String member(String nickname, String gender, String year, String country) {
        String key = "key-" + nickname + "-" + System.nanoTime();
        try {
            String idx = post("/member/social_login", Map.of("socialid", "email", "socialkey", key,
                    "uuid", "test-device", "push_token", "")).getString("idx");
            post("/member/update_phone_by_socialid", Map.of("socialid", "email", "socialkey", key));
            post("/member/login_update", Map.of("idx", idx, "nickname", nickname, "gender", gender,
                    "year", year, "country", country, "location", "", "introduce", "Hello from " + nickname));
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + "/member/update_profile").openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "multipart/form-data;boundary=*****");
            try (OutputStream o = c.getOutputStream()) {
                o.write(("--*****\r\nContent-Disposition: form-data; name=\"idx\"\r\n\r\n" + idx
                        + "\r\n--*****\r\nContent-Disposition: form-data; name=\"profile\"; filename=\"p.png\"\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                o.write(new byte[] {(byte) 0x89, 'P', 'N', 'G'});
                o.write("\r\n--*****--\r\n".getBytes(StandardCharsets.UTF_8));
            }
            c.getInputStream().close();
            return idx;
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    /** The preferences a sign-in leaves (SocialLoginActivity's social_login answer). */
    public static void signIn(String idx, String nickname) {
        PrefUtil.setStr(PrefKindStr.IDX, idx);
        PrefUtil.setStr(PrefKindStr.NICKNAME, nickname);
    }

    /** Home, and the screen of its tab n (0 people, 1 friends, 2 chat, 3 my profile, 4 settings), embedded. */
    public static Activity tab(MainActivity home, int n) {
        home.getTabHost().setCurrentTab(n);
        ShadowLooper.idleMainLooper();
        return home.getLocalActivityManager().getCurrentActivity();
    }

    /** A POST to the backend as the app makes it (form parameters); the JSON answer. */
    public static JSONObject post(String path, Map<String, String> params) {
        try {
            StringBuilder body = new StringBuilder();
            for (Map.Entry<String, String> e : params.entrySet()) {
                if (body.length() > 0) body.append('&');
                body.append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue(), "UTF-8"));
            }
            HttpURLConnection c = (HttpURLConnection) new URL(BASE + path).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
            try (OutputStream o = c.getOutputStream()) {
                o.write(body.toString().getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = c.getInputStream()) {
                String s = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return s.startsWith("{") ? new JSONObject(s) : new JSONObject().put("text", s);
            }
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
