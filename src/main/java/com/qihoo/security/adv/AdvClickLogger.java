/*
 * Records one ad click: a stats report under event 25145 with the three ids as strings, a
 * per-placement hook, and a Facebook app event when AppState allows it.
 */
package com.qihoo.security.adv;

import android.content.Context;
import android.os.Bundle;

import com.facebook.AppEventsLogger;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.util.AppState;

public class AdvClickLogger {
    /**
     * Read from the application once, when the class loads, so the logger never holds an Activity.
     */
    private static final Context appContext = BatteryPlusApplication.getAppContext();

    public static void logAdClick(int mid, int pid, int sid) {
        StatsReporter.report(25145, String.valueOf(mid),
                String.valueOf(pid), String.valueOf(sid));

        trackAdClick(mid, sid);

        if (AppState.isFacebookLogEnabled()) {
            AppEventsLogger logger = AppEventsLogger.newLogger(appContext);
            Bundle params = new Bundle();
            params.putInt("ad_pid", pid);
            params.putInt("ad_tpye", sid);
            // The event name carries the placement id: mid 165 logs "ad_click_165", with pid and
            // sid as parameters.
            logger.logEvent("ad_click_" + mid, params);
        }
    }

    private static void trackAdClick(int mid, int sid) {
        switch (mid) {
        }
    }
}
