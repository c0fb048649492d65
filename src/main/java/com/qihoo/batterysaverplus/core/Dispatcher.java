package com.qihoo.batterysaverplus.core;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * Hands the count of auto-start apps the list screen left running to the rest of the app: the
 * battery estimate and the home cards read it as the apps that can still be stopped.
 */
public final class Dispatcher {

    private Dispatcher() {
    }

    public static void dispatch(int autoStartCount) {
        SharedPref.setInt(BatteryPlusApplication.getAppContext(), "sp_key_autorun_app_can_stop_count",
                autoStartCount);
    }
}
