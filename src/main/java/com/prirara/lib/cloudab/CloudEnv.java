package com.prirara.lib.cloudab;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.config.ConfigReader;

/**
 * The cloud library's surroundings: the app's context, the server host (the [cloud] ab_host
 * setting of assets/config.ini) and how often the config is fetched.
 */
public class CloudEnv {

    /** Seconds between two fetches of the cloud config. */
    private static final long REQUEST_INTERVAL = 3600;

    public static boolean isDebug() {
        return false;
    }

    public static Context getContext() {
        return BatteryPlusApplication.getAppContext();
    }

    public static long getRequestInterval() {
        return REQUEST_INTERVAL;
    }

    /** The server's base URL, "" when the settings name none. */
    public static String getHost() {
        return CloudHostResolver.getCloudHost(new ConfigReader(getContext()).getValue("cloud", "ab_host"));
    }
}
