package com.qihoo.security.adreport;

import android.content.Context;

import com.qihoo.batterysaverplus.support.StatsReporter;

/** Ad analytics: how many ads a placement had ready when its page was built. */
public class AdReporter {

    public static void reportSizeEvent(Context context, int mid, int size) {
        StatsReporter.reportEvent(mid, size);
    }
}
