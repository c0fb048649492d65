/*
 * Turns mode settings into display text: a brightness value as a percentage or the localized auto
 * label, and a screen timeout in seconds as seconds or whole minutes, with unit labels looked up
 * from the locale manager on each call.
 */
package com.qihoo.batterysaverplus.mode;

import com.qihoo.batterysaverplus.R;

public final class ModeFormatUtils {

    public static final String formatBrightness(int br) {
        String autoStr = com.qihoo.batterysaverplus.locale.LocaleManager.getInstance()
                .getString(R.string.mode_value_auto);
        // Any value above zero shows as a percentage, so 40 gives "40%"; zero and negative values
        // show the auto label.
        return br > 0 ?
                br + "%"
                :
                autoStr;
    }

    public static final String formatDuration(int seconds) {
        if (seconds < 60) {
            return seconds + " " +
                    com.qihoo.batterysaverplus.locale.LocaleManager.getInstance().getString(R.string.mode_value_secs);
        } else {
            if (seconds == 60) {
                return "1 " +
                        com.qihoo.batterysaverplus.locale.LocaleManager.getInstance().getString(R.string.mode_value_min);
            } else {
                // Integer division drops the remainder, so 90 seconds shows as 1 followed by the
                // plural minutes label.
                return (seconds / 60) + " " +
                       com.qihoo.batterysaverplus.locale.LocaleManager.getInstance().getString(R.string.mode_value_mins);
            }
        }
    }
}
