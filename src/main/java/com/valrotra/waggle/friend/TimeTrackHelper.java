/*
 * Schedules one TimeTrackerWorker run an hour after initWork is called; each call enqueues another
 * independent request.
 */
package com.valrotra.waggle.friend;

import android.util.Log;

import androidx.work.OneTimeWorkRequest;
import androidx.work.WorkManager;

import java.util.concurrent.TimeUnit;

public class TimeTrackHelper {
    public void initWork() {
        Log.d("WorkerRunning", "work started");
        OneTimeWorkRequest myWorkRequest =
                new OneTimeWorkRequest.Builder(TimeTrackerWorker.class)
                .setInitialDelay(1, TimeUnit.HOURS)
                .build();
        WorkManager.getInstance().enqueue(myWorkRequest);
    }
}
