package com.qihoo.security.adv.utils;

import android.content.Context;

import com.qihoo.batterysaverplus.support.StatsReporter;

/** Ad statistics. */
public class AdvStatsUtils {
    /** Stat of how many ads a lock-screen ad request brought back. */
    static final int STAT_AD_COUNT = 31037;

    public static void recordAdCount(Context context, int count) {
        StatsReporter.recordValue(STAT_AD_COUNT, count);
    }
}
