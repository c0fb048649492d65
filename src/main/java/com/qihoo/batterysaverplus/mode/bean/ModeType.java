/*
 * Lists the mode categories, each pairing a title string resource with a description resource, and
 * turns them into localized text through the locale manager at call time.
 */
package com.qihoo.batterysaverplus.mode.bean;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

public enum ModeType {

    PROLONG(R.string.mode_prolong_title, R.string.mode_prolong_desc),

    GENERAL(R.string.mode_general_title, R.string.mode_general_desc),

    PLUS(R.string.mode_plus_title, R.string.mode_plus_desc),

    SLEEP(R.string.mode_sleep_title, R.string.mode_sleep_desc),

    MINE(R.string.mode_mine_title, R.string.mode_mine_desc),

    CUSTOM(R.string.mode_custom_type_title, 0),

    LAST_DEVICE_STATUS(R.string.mode_plus_mode_off, 0);


    private final int titleRes;
    private final int descRes;

    public String getName() {
        return LocaleManager.getInstance()
                .getString(titleRes);
    }

    public String getDesc() {
        // Custom and last-device-status carry a zero description resource, so they return an empty
        // string instead of looking it up.
        return (this == CUSTOM || this == LAST_DEVICE_STATUS) ? "" : LocaleManager.getInstance()
                .getString(descRes);
    }

    private ModeType(final int titleRes, final int descRes) {
        this.titleRes = titleRes;
        this.descRes = descRes;
    }
}
