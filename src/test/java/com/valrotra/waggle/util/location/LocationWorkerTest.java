/*
 * Checks location reporting. Home asks for notification permission before location and enqueues
 * the periodic unique work "locationJob". LocationWorker then sends the last known GPS position to
 * the server. A worker run with no position, or one the server refuses, answers Result.retry(),
 * yet the position it read is still kept in prefs. Tests set positions through lastKnown, and
 * tearDown clears the permission delegate because ActivityCompat holds it statically.
 */
package com.valrotra.waggle.util.location;

import static com.valrotra.waggle.TestSupport.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;

import androidx.core.app.ActivityCompat;
import androidx.work.ListenableWorker;
import androidx.work.WorkManager;
import androidx.work.testing.TestWorkerBuilder;
import androidx.work.testing.WorkManagerTestInitHelper;

import com.valrotra.waggle.MainActivity;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

@RunWith(RobolectricTestRunner.class)
public class LocationWorkerTest {
    /**
     * The application whose system services, permissions and WorkManager all tests share.
     */
    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        backend();
    }

    @After
    public void tearDown() {
        ActivityCompat.setPermissionCompatDelegate(null);
    }

    private void lastKnown(double latitude, double longitude) {
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setTime(System.currentTimeMillis());
        // Only the GPS provider is given a last known position, stamped with the current time.
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).setLastKnownLocation(LocationManager.GPS_PROVIDER, fix);
    }

    @Test
    public void homeAsksForLocationAndTheWorkerSendsIt() throws Exception {
        List<String> asked = new ArrayList<>();
        ActivityCompat.setPermissionCompatDelegate(new ActivityCompat.PermissionCompatDelegate() {
            @Override
            public boolean requestPermissions(Activity activity, String[] permissions, int requestCode) {
                // Records each requested permission; returning false leaves the request to
                // ActivityCompat's normal handling.
                asked.addAll(Arrays.asList(permissions));
                return false;
            }

            @Override
            public boolean onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
                return false;
            }
        });
        String me = member("Walker", "남자", "1990", "대한민국"), other = member("Viewer", "여자", "1990", "대한민국");
        signIn(me, "Walker");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // one request at a time: notifications first, location once that answer arrives
        assertEquals(List.of(Manifest.permission.POST_NOTIFICATIONS), asked);
        // Answers the notification request as granted, which is what lets home go on to ask for
        // location.
        home.onRequestPermissionsResult(35, new String[] {Manifest.permission.POST_NOTIFICATIONS}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertTrue(asked.toString(), asked.contains(Manifest.permission.ACCESS_FINE_LOCATION));

        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        lastKnown(37.5665, 126.978);
        // The periodic job as home enqueued it, its period come round (off the main thread, as on a device).
        UUID id = WorkManager.getInstance(app).getWorkInfosForUniqueWork("locationJob").get().get(0).getId();
        // setPeriodDelayMet is called on its own thread so the worker runs off the main thread
        // while the test polls.
        Thread run = new Thread(() -> WorkManagerTestInitHelper.getTestDriver(app).setPeriodDelayMet(id));
        run.start();
        // The other member's view of me carries the latitude once the worker's upload has landed.
        waitUntil("position stored", () -> "37.5665".equals(post("/friend/view", Map.of("my_idx", other, "idx", me)).optString("latitude")));
        run.join();
    }

    @Test
    public void retriesWithoutAFixOrWhenTheServerRefuses() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        signIn(member("NoFix", "남자", "1990", "대한민국"), "NoFix");
        // No last known position has been set yet, so the worker asks to retry.
        assertEquals(ListenableWorker.Result.retry(), doWork());
        lastKnown(35.1796, 129.0756);
        // idx "1" is unknown to the server, so the upload is refused.
        signIn("1", "nobody");
        assertEquals(ListenableWorker.Result.retry(), doWork());
        // The longitude still reached prefs even though the server refused the upload.
        assertEquals("129.0756", PrefUtil.getStr(PrefKindStr.LONGITUDE));
    }

    private ListenableWorker.Result doWork() throws Exception {
        ExecutorService executor = Executors.newSingleThreadExecutor();
        // The single-thread executor runs doWork and is also the worker's own background executor;
        // after the wait the executor is shut down and the Result returned.
        Future<ListenableWorker.Result> result = executor.submit(
                TestWorkerBuilder.from(app, LocationWorker.class, executor).build()::doWork);
        waitUntil("the worker", result::isDone);
        executor.shutdown();
        return result.get();
    }
}
