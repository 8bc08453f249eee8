/*
 * Runs once when WorkManager fires the request enqueued by TimeTrackHelper. It resets the stored
 * ADS preference integer to 0. It always returns success, so the work is never retried.
 */
package com.valrotra.waggle.friend;

import android.content.Context;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefUtil;

public class TimeTrackerWorker extends Worker {
    public TimeTrackerWorker(@NonNull Context context,
                                  @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @Override
    public Result doWork() {
        PrefUtil.setInt(PrefKindInt.ADS, 0);
        Log.d("WorkerRunning", "My worker started");
        return Result.success();
    }
}
