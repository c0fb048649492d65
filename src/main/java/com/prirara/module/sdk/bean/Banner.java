/*
 * Rotation settings that AdConfigManager fills by reflection from a slot's "banner" object; a key
 * missing there leaves 0 or false.
 */
package com.prirara.module.sdk.bean;

import android.content.Context;

import java.io.Serializable;

/**
 * A banner placement's rotation settings from the ad config.
 */
public class Banner implements Serializable {
    public int requestTimes;
    public int pauseTime;
    public int refreshInterval;
    public int extraTimes;
    public int nonWifiTimes;
    public int wifiTimes;
    public boolean refresh;
    /** Whether auto-refresh stops while the screen is off. */
    public boolean closeRefresh;

    public int getRequestTimes() {
        return requestTimes;
    }

    public int getPauseTime() {
        return pauseTime;
    }

    public int getRefreshInterval() {
        return refreshInterval;
    }

    public int getExtraTimes() {
        return extraTimes;
    }

    public int getNonWifiTimes() {
        return nonWifiTimes;
    }

    public int getWifiTimes() {
        return wifiTimes;
    }

    public boolean isRefresh() {
        return refresh;
    }

    /**
     * Ignores all four arguments and returns the closeRefresh flag exactly as configured.
     */
    public boolean isShouldCloseRefresh(Context context, int mid, int sid, int backupSid) {
        return closeRefresh;
    }
}
