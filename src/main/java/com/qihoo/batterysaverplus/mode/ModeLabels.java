/*
 * Builds display strings for mode settings, brightness as a percentage or localized text and
 * screen timeout with localized unit words from LocaleManager.
 */
package com.qihoo.batterysaverplus.mode;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;

/**
 * 模式参数的显示文字
 */
public final class ModeLabels {

    /**
     * Zero or negative keeps the m1 string; 40 gives "40%".
     */
    public static final String formatBrightness(int value) {
        String result = LocaleManager.getInstance().getString(R.string.m1);
        if (value > 0) {
            result = value + "%";
        }
        return result;
    }

    public static final String formatTimeout(int scTime) {
        if (scTime < 60) {
            return scTime + " " + LocaleManager.getInstance().getString(R.string.m6);
        } else if (scTime == 60) {
            return "1 " + LocaleManager.getInstance().getString(R.string.m2);
        } else {
            // Integer division drops leftover seconds, so 90 gives "1 " plus m3.
            return (scTime / 60) + " " + LocaleManager.getInstance().getString(R.string.m3);
        }
    }
}
