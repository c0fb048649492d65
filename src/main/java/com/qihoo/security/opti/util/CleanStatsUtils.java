/*
 * Holds per-category cleanup byte counts and fills them from a map of trash categories.
 * fillCategorySizes walks the map and handles six categories. For each, it writes the category's
 * totalSize into one CleanSizeInfo, its originSize into a second, and their difference into a
 * third. createCleanResult copies one int into four state fields of a new CleanResult and passes
 * that result's three size holders to fillCategorySizes. CleanSizeInfo combines its fields into
 * grouped totals through getSysCacheTotal, getBigfileAndResidual, getTotalSize and
 * getCacheAndAppSize.
 */
package com.qihoo.security.opti.util;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.surface.CategorySize;

import java.util.Map;

public class CleanStatsUtils {

    private static final String TAG = "v";

    /**
     * Mutable per-category byte counts, all starting at zero; privacyType and privacyCount are
     * ints, not byte lengths. emptyDirLength, logLength, lostDirLength, tempLength,
     * thumbnailLength and uselessApkLength do not feed into any of the total getters below.
     */
    public static class CleanSizeInfo {
        public long appCacheLength = 0;
        public long sysAppCacheLength = 0;
        public long residualFileLength = 0;
        public long emptyDirLength = 0;
        public long logLength = 0;
        public long lostDirLength = 0;
        public long tempLength = 0;
        public long thumbnailLength = 0;
        public long uselessApkLength = 0;
        public long bigfileLength = 0;
        public long adFileLength = 0;
        public int privacyType = 0;
        public int privacyCount = 0;

        public long otherLength = 0;

        @Override
        public Object clone() throws CloneNotSupportedException {
            return copy();
        }

        /**
         * Copies all fourteen fields one by one; since every field is a primitive, later changes
         * to the copy leave this instance unchanged.
         */
        public CleanSizeInfo copy() {
            CleanSizeInfo cloned = new CleanSizeInfo();
            cloned.appCacheLength = this.appCacheLength;
            cloned.sysAppCacheLength = this.sysAppCacheLength;
            cloned.residualFileLength = this.residualFileLength;
            cloned.emptyDirLength = this.emptyDirLength;
            cloned.logLength = this.logLength;
            cloned.lostDirLength = this.lostDirLength;
            cloned.tempLength = this.tempLength;
            cloned.thumbnailLength = this.thumbnailLength;
            cloned.uselessApkLength = this.uselessApkLength;
            cloned.privacyCount = this.privacyCount;
            cloned.privacyType = this.privacyType;
            cloned.bigfileLength = this.bigfileLength;
            cloned.adFileLength = this.adFileLength;
            cloned.otherLength = this.otherLength;
            return cloned;
        }

        /**
         * System-side group: system app cache plus ad files plus otherLength, e.g. 100 + 20 + 5 =
         * 125.
         */
        public long getSysCacheTotal() {
            return sysAppCacheLength + adFileLength + otherLength;
        }

        public long getAppCacheLength() {
            return appCacheLength;
        }

        public long getBigfileAndResidual() {
            return bigfileLength + residualFileLength;
        }

        /**
         * Equals getCacheAndAppSize plus bigfile and residual bytes. Example: sys group 125, app
         * cache 300, bigfile 50 and residual 25 give 500.
         */
        public long getTotalSize() {
            return getSysCacheTotal() + getAppCacheLength() + getBigfileAndResidual();
        }

        public long getCacheAndAppSize() {
            return getSysCacheTotal() + getAppCacheLength();
        }

        @Override
        public String toString() {
            StringBuilder sb = new StringBuilder();
            sb.append("CleanSizeInfo [");
            sb.append("appCacheLength=").append(appCacheLength).append(", ");
            sb.append("sysAppCacheLength=").append(sysAppCacheLength).append(", ");
            sb.append("residualFileLength=").append(residualFileLength).append(", ");
            sb.append("emptyDirLength=").append(emptyDirLength).append(", ");
            sb.append("logLength=").append(logLength).append(", ");
            sb.append("lostDirLength=").append(lostDirLength).append(", ");
            sb.append("tempLength=").append(tempLength).append(", ");
            sb.append("thumbnailLength=").append(thumbnailLength).append(", ");
            sb.append("uselessApkLength=").append(uselessApkLength).append(", ");
            sb.append("bigfileLength=").append(bigfileLength).append(", ");
            sb.append("adFileLength=").append(adFileLength).append(", ");
            sb.append("privacyType=").append(privacyType).append(", ");
            sb.append("privacyCount=").append(privacyCount);
            return sb.toString();
        }
    }

    /**
     * Returns without changes when the map, total or old is null, and delta must be non-null once
     * a handled category appears. Only the six categories below write anything. Any other
     * TrashType falls to default and leaves the matching fields of all three holders at their
     * previous values.
     */
    public static void fillCategorySizes(Map<TrashType, CategorySize> trashGroup, CleanSizeInfo total, CleanSizeInfo old, CleanSizeInfo delta) {
        if (trashGroup == null || total == null || old == null) return;
        for (Map.Entry<TrashType, CategorySize> entry : trashGroup.entrySet()) {
            TrashType type = entry.getKey();
            CategorySize categorySize = entry.getValue();
            long originSize = categorySize.originSize;
            long totalSize = categorySize.totalSize;
            switch (type) {
                case CATE_CACHE: {
                    total.appCacheLength = totalSize;
                    old.appCacheLength = originSize;
                    // The delta is total minus origin, e.g. totalSize 5000 and originSize 3000
                    // give 2000. It goes negative when the total is below the origin.
                    delta.appCacheLength = totalSize - originSize;
                    break;
                }
                case CATE_SYSTEM: {
                    total.sysAppCacheLength = totalSize;
                    old.sysAppCacheLength = originSize;
                    delta.sysAppCacheLength = totalSize - originSize;
                    break;
                }
                case CATE_UNINSTALLED: {
                    total.residualFileLength = totalSize;
                    old.residualFileLength = originSize;
                    delta.residualFileLength = totalSize - originSize;
                    break;
                }
                case CATE_ADPLUGIN: {
                    total.adFileLength = totalSize;
                    old.adFileLength = originSize;
                    delta.adFileLength = totalSize - originSize;
                    break;
                }
                case CATE_BIGFILE: {
                    total.bigfileLength = totalSize;
                    old.bigfileLength = originSize;
                    delta.bigfileLength = totalSize - originSize;
                    break;
                }
                case CATE_APK: {
                    total.uselessApkLength = totalSize;
                    old.uselessApkLength = originSize;
                    delta.uselessApkLength = totalSize - originSize;
                    break;
                }
                default: {
                    break;
                }
            }
        }
    }

    /**
     * All four state fields receive the same totalClean value. The result's total, old and delta
     * holders are then filled from the map; with a null map they stay as CleanResult created them.
     */
    public static CleanResult createCleanResult(int totalClean, Map<TrashType, CategorySize> trashGroup) {
        CleanResult result = new CleanResult();
        result.trashState = totalClean;
        result.resultState = totalClean;
        result.sizeState = totalClean;
        result.state = totalClean;
        fillCategorySizes(trashGroup, result.totalSizeInfo, result.oldSizeInfo, result.deltaSizeInfo);
        return result;
    }
}
