package com.qihoo.security.opti.util;

/** A clean's outcome by category: now, before and the difference; sizeInfo is the now. */
public class CleanResult {
    public int trashState;
    public int resultState;
    public int sizeState;
    public int state;
    public final CleanStatsUtils.CleanSizeInfo totalSizeInfo = new CleanStatsUtils.CleanSizeInfo();
    public final CleanStatsUtils.CleanSizeInfo oldSizeInfo = new CleanStatsUtils.CleanSizeInfo();
    public final CleanStatsUtils.CleanSizeInfo deltaSizeInfo = new CleanStatsUtils.CleanSizeInfo();
    public final CleanStatsUtils.CleanSizeInfo sizeInfo = totalSizeInfo;
    public final Stats totalStats = new Stats();

    /** The bytes of every category, the APK files included. */
    public class Stats {
        public long getSize() {
            return totalSizeInfo.getTotalSize() + totalSizeInfo.uselessApkLength;
        }
    }
}
