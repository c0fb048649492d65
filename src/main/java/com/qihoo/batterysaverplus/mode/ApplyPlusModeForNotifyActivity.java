/*
 * Acts as an invisible pass-through screen that schedules a switch to the stored general mode and
 * a later boost check. It also starts the floating-window service, clears notification 4120,
 * reports event 22037 and finishes, all within onCreate. The scheduled work runs through
 * ModeManager, which holds the application context, and through a handler on the main looper, so
 * it still happens after this activity has finished.
 */
package com.qihoo.batterysaverplus.mode;

import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.WindowManager;

import com.qihoo.batterysaverplus.BaseSimpleActivity;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.floatview.service.FloatService;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.support.StatsReporter;

public class ApplyPlusModeForNotifyActivity extends BaseSimpleActivity {

    private final boolean launched;
    private final String tag;
    private final Handler handler;

    public ApplyPlusModeForNotifyActivity() {
        this.launched = false;
        this.tag = getClass().getSimpleName();
        this.handler = new Handler();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The status and navigation bars are made translucent only on KitKat and later, where
        // these flags exist.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }

        ModeManager.getInstance(BatteryPlusApplication.getAppContext()).applyGeneralModeDelayed();
        // The 400 ms delay lets the 270 ms general-mode post run first. That post sets the active
        // key synchronously, so boostIfNeeded sees general mode as active; it returns early when
        // it is not.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                ModeManager.getInstance(BatteryPlusApplication.getAppContext()).boostIfNeeded(0);
            }
        }, 400);
        FloatService.start(this);
        NotifyManager.getInstance().cancel(4120);
        StatsReporter.reportEvent(22037);
        finish();
    }
}
