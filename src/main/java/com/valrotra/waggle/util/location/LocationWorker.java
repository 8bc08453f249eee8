/*
 * Runs as a WorkManager job that reads the device's last known location, saves its longitude and
 * latitude to preferences, and posts them with the stored IDX to the update_gps endpoint. doWork
 * blocks its worker thread on a one-count latch while the location task and then the HTTP callback
 * run asynchronously. Every completion path stores a Result in a shared one-element array and
 * counts the latch down. After at most four seconds doWork returns that stored Result, or retry if
 * none was set.
 */
package com.valrotra.waggle.util.location;

import android.content.Context;
import android.location.Location;
import android.util.Log;

import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.androidquery.AQuery;
import com.androidquery.callback.AjaxCallback;
import com.androidquery.callback.AjaxStatus;
import com.google.android.gms.location.FusedLocationProviderClient;
import com.google.android.gms.location.LocationServices;
import com.google.android.gms.tasks.OnSuccessListener;
import com.valrotra.waggle.util.Constant;
import com.valrotra.waggle.util.state.PrefKindStr;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

public class LocationWorker extends Worker {

    /**
     * Reassigned on every doWork call and used only to start the last-location request.
     */
    private FusedLocationProviderClient fusedLocationClient;

    public LocationWorker(
            Context context,
            WorkerParameters params) {
        super(context, params);
    }

    /**
     * WorkManager calls doWork on a background thread, which is why blocking on the latch below is
     * allowed.
     */
    @Override
    public Result doWork() {

        Log.d("tf_location","background_1");

        // The one-element array lets the anonymous listeners set the outcome. Null means no
        // completion path has finished yet.
        final Result[] result = new Result[1];
        // Each completion path counts this down once, which releases the await below.
        CountDownLatch countDownLatch = new CountDownLatch(1);

        Log.d("tf_location","background_2");

        fusedLocationClient = LocationServices.getFusedLocationProviderClient(getApplicationContext());
        fusedLocationClient.getLastLocation()
                .addOnSuccessListener(new OnSuccessListener<Location>() {
                    @Override
                    public void onSuccess(Location location) {

                        try {
                            Log.d("tf_location", "background_3");

                            // getLastLocation can deliver null when the device has no cached
                            // location; that case goes to retry below.
                            if (location != null) {
                                Log.d("tf_location", "background_4");

                                // The coordinates are saved locally before the upload, so
                                // preferences hold the new position even if the post fails.
                                PrefUtil.setStr(PrefKindStr.LONGITUDE, String.valueOf(location.getLongitude()));
                                PrefUtil.setStr(PrefKindStr.LATITUDE, String.valueOf(location.getLatitude()));

                                final Map<String, Object> params = new HashMap<String, Object>();

                                params.put("my_idx", PrefUtil.getStr(PrefKindStr.IDX));
                                params.put("longitude", location.getLongitude() + "");
                                params.put("latitude", location.getLatitude() + "");

                                Log.d("tf_location", "background_5");

                                // AjaxCallback's own field 'result' hides the array inside the callback
                                final Result[] workResult = result;
                                // The location fields are sent as request parameters, and the
                                // callback below is the only place that finishes this path.
                                new AQuery(getApplicationContext()).ajax(Constant.update_gps, params, String.class, new AjaxCallback<String>() {

                                    @Override
                                    public void callback(String url, String str, AjaxStatus status) {

                                        try {

                                            Log.d("tf_location", "background_6");

                                            // Only the exact body "success" counts as done. Any
                                            // other body gives retry. A null body makes equals
                                            // throw, which lands in the catch and also gives
                                            // retry.
                                            if (str.equals("success")){

                                                workResult[0] = Result.success();

                                                Log.d("tf_location", "background_7");

                                                countDownLatch.countDown();

                                            }else {

                                                Log.d("tf_location", "background_7_fail");
                                                Log.d("tf_location", params.get("my_idx").toString());
                                                Log.d("tf_location", params.get("longitude").toString());
                                                Log.d("tf_location", params.get("latitude").toString());
                                                Log.d("tf_location", status.getMessage());
                                                Log.d("tf_location", str);

                                                workResult[0] = Result.retry();

                                                countDownLatch.countDown();

                                            }

                                        }catch (Exception e){

                                            Log.d("tf_location", "background_8");
                                            Log.d("tf_location", e.toString());

                                            workResult[0] = Result.retry();

                                            Log.d("tf_location", "background_9");

                                            countDownLatch.countDown();

                                        }

                                    }

                                });

                            }else {

                                // With no location there is nothing to send, so WorkManager is
                                // asked to retry.
                                result[0] = Result.retry();

                                Log.d("tf_location", "background_10");

                                countDownLatch.countDown();

                            }

                        }catch (Exception e){

                            // An exception thrown while saving the coordinates or starting the
                            // request also ends in retry.
                            result[0] = Result.retry();

                            Log.d("tf_location", "background_11");
                            Log.d("tf_location", e.toString());

                            countDownLatch.countDown();

                        }

                    }
                });

        try {
            // Waits at most four seconds, and a timeout is not checked. If no path has finished,
            // result[0] is still null and the method falls through to retry. A result set after
            // the timeout is never read, and an interruption is only printed.
            countDownLatch.await(4, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }

        Log.d("tf_location", "background_12");

        if (result[0] != null) return result[0];

        return Result.retry();
    }

}
