/*
 * Holds a static timer that removeAd starts. After one hour (3600000 ms) the task posts to
 * handler, which sets the ADS preference to 0 and cancels the timer. The one-minute repeat period
 * therefore never produces a second run.
 */
package com.valrotra.waggle.friend;

import android.os.Handler;

import com.valrotra.waggle.util.state.PrefKindInt;
import com.valrotra.waggle.util.state.PrefUtil;

import java.util.Timer;
import java.util.TimerTask;

public class PlayActivity {
    static Timer timer;
    /**
     * Created when the class loads, so it posts to the looper of the thread that first touches the
     * class.
     */
    static Handler handler = new Handler();
    static TimerTask timerTask = new TimerTask() {
        @Override
        public void run() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    PrefUtil.setInt(PrefKindInt.ADS, 0);
                    timer.cancel();
                }
            });
        }
    };

    static void removeAd() {
        timer = new Timer();
        timer.schedule(timerTask, 3600000, 1000*60);
    }
}
