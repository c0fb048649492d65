/*
 * Drives the clean engine's junk scan as a process-wide singleton and turns its results into a
 * pending clean list, plus stored sizes that other screens read. startScan configures the engine;
 * the engine then reports through engineListener, whose onScanComplete builds the list with
 * buildTrashList and keeps it as pendingTrash, and whose onCleanProgress stores the measured size.
 * applyPendingTrash later cleans that list, ends processes through MemoryBooster and zeroes the
 * stored sizes with clearFoundSizes. Separately, statsObserver chains per-package size queries and
 * reports app cache entries to resultListener. The scanning and cancelled flags are shared between
 * the public methods and the engine callbacks.
 */
package com.qihoo.batterysaverplus.cleanup;

import android.content.Context;
import android.content.pm.IPackageStatsObserver;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.os.Build;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.applock.util.AppTrashPref;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.surface.CategorySize;
import com.qihoo.security.opti.trashclear.cleanengine.CleanEngineManager;
import com.qihoo.security.opti.trashclear.cleanengine.CleanScanType;
import com.qihoo.security.opti.trashclear.cleanengine.CleanTrashType;
import com.qihoo.security.opti.trashclear.ui.module.CleanSettings;
import com.qihoo.security.opti.util.CleanStatsUtils;
import com.qihoo.security.opti.util.ExcludePathProvider;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo360.mobilesafe.util.PackageUtils;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.service.KillBean;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

public class CacheScanner {

    /**
     * 50 × 1024 × 1024 = 52,428,800 bytes; a cleaned size at or above this gets notification text,
     * and buildTrashList multiplies it for the memory entry's size.
     */
    private static final long MIN_CACHE_SIZE_TO_REPORT = 50L * 1024 * 1024;

    private static boolean scanRunning;

    /**
     * Sorts largest first: compare(10, 30) returns 1, so the 30-byte entry goes ahead; equal sizes
     * return 0, and the stable Collections.sort keeps their insertion order.
     */
    public static Comparator<TrashInfo> sizeDescComparator = new Comparator<TrashInfo>() {
        @Override
        public int compare(TrashInfo left, TrashInfo right) {
            if (left.size < right.size) {
                return 1;
            }
            if (left.size > right.size) {
                return -1;
            }
            return 0;
        }
    };

    /**
     * The same trashItems list object is passed on every report, already sorted and growing
     * between calls, with the running sum of its sizes.
     */
    public interface ScanResultListener {
        void onScanResult(List<TrashInfo> trashList, long totalSize);
    }

    /**
     * Null until the first startScan runs initEngine, which is why cancelScan and
     * applyPendingTrash check it.
     */
    private CleanEngineManager engine;
    private final List<TrashInfo> trashItems = new ArrayList<>();
    /**
     * Assigned only from a non-empty scan result, so a scan that finds nothing leaves an earlier
     * uncleaned list in place.
     */
    private List<TrashInfo> pendingTrash;
    /**
     * Blocks startScan from re-entering; startScan sets it, and the engine's error, clean-progress
     * and clean-complete callbacks clear it.
     */
    private boolean scanning;
    private boolean cancelled;
    private boolean notifyOnFinish;
    /**
     * Formatted size waiting for showSizeNotification, which uses it once and then clears it.
     */
    private String sizeText;
    /**
     * Only the value 1 changes behaviour, in onScanComplete.
     */
    private int scanMode = 0;
    private List<String> packageNames;
    private int packageIndex = 0;
    private PackageManager packageManager;
    private ScanResultListener resultListener;
    /**
     * The per-package chain stops once packageIndex reaches this count.
     */
    public int packageCount = 0;
    private long totalSize = 0L;
    private boolean finished = false;
    private Context context = BatteryPlusApplication.getAppContext();

    private final CleanEngineManager.ScanProgressListener engineListener = new CleanEngineManager.ScanProgressListener() {

        // Latest clean-progress total, reset to zero by onScanPrepared at the start of each scan.
        private long cachedSize;

        @Override
        public void onScanProgress(int i, Map<TrashType, CategorySize> trashMap) {
        }

        @Override
        public void onScanComplete(Map<TrashType, List<TrashInfo>> trashMap) {
            // buildTrashList returns null for a null map; a null or empty result leaves
            // pendingTrash unchanged.
            List<TrashInfo> trashList = buildTrashList(trashMap);
            if (trashList != null && !trashList.isEmpty()) {
                pendingTrash = trashList;
            }
            // In mode 1 with a notification requested, the result is cleaned as soon as the scan
            // ends and the stored app scan size is zeroed.
            if (scanMode == 1 && notifyOnFinish) {
                engine.startCleanTrash(trashList);
                AppTrashPref.putLong("key_all_app_scan_size", 0L);
            }
        }

        @Override
        public void onScanError() {
            // A failed scan lets startScan run again.
            scanning = false;
        }

        @Override
        public void onCleanProgress(int i, Map<TrashType, CategorySize> trashMap) {
            cachedSize = CleanStatsUtils.createCleanResult(i, trashMap).totalStats.getSize();
            // Until MemoryBooster.killProcesses has set this flag, the same fixed 91226112-byte
            // default that estimateFreedMemory returns is added to the measured size.
            boolean freshClear = !SharedPref.getBoolean(
                    BatteryPlusApplication.getAppContext(),
                    "sp_key_has_clear_memory", false);
            if (freshClear) {
                cachedSize += 91226112L;
            }
            // Any clean progress ends the scanning state, so startScan is accepted again from this
            // point.
            scanning = false;
            // After cancelScan, this progress is neither stored nor turned into notification text.
            if (!cancelled) {
                SharedPref.setLong(CacheScanner.this.context,
                        "key_all_app_scan_size", cachedSize);
                // The charging screen's clean bar and auto-optimise's cleanup rule read this one.
                SharedPref.setLong(CacheScanner.this.context,
                        "sp_key_clear_pre_last_data", cachedSize);
                // The home page's junk card and the clean page show this size.
                CardDataHelper.getInstance().setCleanSize(cachedSize);
                // Example: 62,914,560 bytes is at least 52,428,800, so sizeText is set; at
                // 41,943,040 bytes the previous sizeText stays as it was.
                if (cachedSize >= MIN_CACHE_SIZE_TO_REPORT) {
                    sizeText = NetworkUtil.formatSize((float) cachedSize);
                    FileSizeUtils.formatSizeWithUnit(
                            BatteryPlusApplication.getAppContext(), cachedSize, true);
                }
            }
        }

        @Override
        public void onCleanComplete() {
            scanning = false;
            engine.syncExecutor();
        }

        @Override
        public void onScanPrepared() {
            // Resetting here stops a size from an earlier scan carrying into the new one.
            cachedSize = 0L;
        }
    };

    /**
     * Handles one package's stats per callback and then requests the next package, so only one
     * getPackageSizeInfo query is outstanding at a time. Starting the chain needs a query for
     * packageNames.get(0), with packageManager and packageCount already set.
     */
    private final IPackageStatsObserver statsObserver = new IPackageStatsObserver.Stub() {

        @Override
        public void onGetStatsCompleted(PackageStats stats, boolean succeeded) {
            // Once isFinished is true, callbacks are dropped without any report.
            if (isFinished()) {
                return;
            }
            if (packageIndex < packageCount) {
                long cacheSize = CacheScanner.getCacheSize(stats);
                // Only caches above 51,200 bytes become entries; a 40,000-byte cache is skipped,
                // but packageIndex still advances.
                if (cacheSize > 50L * 1024) {
                    TrashInfo item = new TrashInfo();
                    item.packageName = stats.packageName;
                    item.desc = PackageUtils.getAppLabel(context, item.packageName);
                    item.size = cacheSize;
                    trashItems.add(item);
                    totalSize += cacheSize;
                    // Intermediate reports fire at every fifth added entry (5, 10, 15…) and are
                    // sorted first, so listeners always see the largest entries at the top.
                    if (resultListener != null && trashItems.size() % 5 == 0) {
                        Collections.sort(trashItems, sizeDescComparator);
                        resultListener.onScanResult(trashItems, totalSize);
                    }
                }
                packageIndex++;
                if (packageIndex < packageCount) {
                    String pkgName = packageNames.get(packageIndex);
                    packageManager.getPackageSizeInfo(pkgName, statsObserver);
                    // Returning here holds back the final report until the last package has
                    // answered.
                    return;
                }
            }
            // Reached after the last package, or when packageIndex already equals packageCount
            // (for example, a count of 0), and sends the complete sorted list.
            Collections.sort(trashItems, sizeDescComparator);
            if (resultListener != null) {
                resultListener.onScanResult(trashItems, totalSize);
            }
        }
    };

    /**
     * The nested holder creates INSTANCE on the first getInstance call, and class initialisation
     * guarantees that only one is made across threads.
     */
    private static class SingletonHolder {
        public static final CacheScanner INSTANCE = new CacheScanner();
    }

    private CacheScanner() {
    }

    /**
     * Runs on each startScan that gets past the scanning check, so the callback and listener are
     * registered again for every scan.
     */
    private void initEngine() {
        engine = CleanEngineManager.getInstance(BatteryPlusApplication.getAppContext());
        engine.registerEngineCallback();
        engine.registerListener(engineListener);
    }

    /**
     * Flattens the engine's category map into one clean list, first putting a memory entry into
     * the caller's own map. Null entries are skipped. An entry without a "subList" bundle key is
     * kept only when its clearType is 2. An entry with one is kept when
     * CleanSettings.filterSelected returns non-null.
     */
    public synchronized List<TrashInfo> buildTrashList(Map<TrashType, List<TrashInfo>> trashMap) {
        if (trashMap == null) {
            return null;
        }
        // Adds a synthetic memory entry to the scanned categories
        TrashInfo memoryItem = new TrashInfo();
        memoryItem.type = 37;
        // The clearType of 2 matches the value the loop below keeps for entries without a
        // sub-list.
        memoryItem.clearType = 2;
        memoryItem.isSelected = true;
        // 80 × 52,428,800 = 4,194,304,000 bytes.
        memoryItem.size = 80L * MIN_CACHE_SIZE_TO_REPORT;
        memoryItem.desc = LocaleManager.getInstance().getString(R.string.trash_clear_memory);
        List<TrashInfo> memoryList = new ArrayList<>();
        memoryList.add(memoryItem);
        // Replaces any list the caller's map already holds under CATE_MEMORY.
        trashMap.put(TrashType.CATE_MEMORY, memoryList);

        CleanSettings moduleHelper = new CleanSettings(context);
        List<TrashInfo> result = new ArrayList<>();

        for (TrashType type : trashMap.keySet()) {
            List<TrashInfo> trashList = trashMap.get(type);
            int size = trashList.size();
            for (int i = 0; i < size; i++) {
                TrashInfo info = trashList.get(i);
                if (info != null) {
                    if (!info.bundle.containsKey("subList")) {
                        if (info.clearType == 2) {
                            result.add(info);
                        }
                    } else if (moduleHelper.filterSelected(type, info, false) != null) {
                        result.add(info);
                    }
                }
            }
        }
        return result;
    }

    public static CacheScanner getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * Adds externalCacheSize to cacheSize on API 16 and later; for example, 1,000,000 + 250,000
     * gives 1,250,000. If the field can't be found or read, only the internal cacheSize is
     * returned.
     */
    public static long getCacheSize(PackageStats stats) {
        long total = stats.cacheSize;
        if (Build.VERSION.SDK_INT >= 16) {
            try {
                java.lang.reflect.Field field = PackageStats.class.getField("externalCacheSize");
                total += field.getLong(stats);
            } catch (Exception e) {
                // field not available
            }
        }
        return total;
    }

    /**
     * Ignored while a scan is active. Otherwise the engine is set up, the booster is created
     * (which binds its service), the flags are reset and the engine is set to a PREPOSE scan of
     * SYSTEM and CACHE trash that skips the current exclude paths.
     */
    public void startScan(boolean notifyAfterScan) {
        if (scanning) {
            return;
        }
        initEngine();
        // The memory item's clean goes to the process-clear service, bound as the booster is made.
        MemoryBooster.getInstance(context);
        cancelled = false;
        scanning = true;
        notifyOnFinish = notifyAfterScan;

        ArrayList<String> excludePaths = ExcludePathProvider.getInstance().getExcludePaths();
        engine.setScanType(CleanScanType.PREPOSE);
        engine.setTrashTypes(new CleanTrashType[]{
                CleanTrashType.SYSTEM,
                CleanTrashType.CACHE
        });
        engine.setExcludePaths(excludePaths);
        engine.startClean();
        engine.startScan();
    }

    /**
     * Sets cancelled even when idle, and it stays set until the next startScan, so later clean
     * progress is not stored. scanning itself is cleared only by engine callbacks.
     */
    public void cancelScan() {
        cancelled = true;
        if (scanning && engine != null) {
            engine.startClean();
        }
    }

    public void setScanMode(int mode) {
        scanMode = mode;
    }

    /**
     * Reads the engine singleton directly, so it works before startScan has assigned engine.
     */
    public boolean isEngineBusy() {
        return CleanEngineManager.getInstance(BatteryPlusApplication.getAppContext()).isBusy();
    }

    public void showSizeNotification() {
        if (TextUtils.isEmpty(sizeText)) {
            return;
        }
        NotifyManager.getInstance().showNotification(0, sizeText);
        sizeText = null;
    }

    /**
     * Does nothing before the first startScan, or when no non-empty pending list exists.
     */
    public void applyPendingTrash() {
        if (engine == null) {
            return;
        }
        if (pendingTrash != null && !pendingTrash.isEmpty()) {
            engine.startCleanTrash(pendingTrash);
            pendingTrash = null;
            // Its memory item ends the apps the process scan recommends now (the one in front
            // stays), and the clean-all card, the junk card and the junk notice have nothing left.
            List<KillBean> kills = new ArrayList<>();
            // AppConfig's cache is cleared right before getSortedProcesses is read.
            AppConfig.getInstance(context).clearCache();
            for (ProcessInfo info : AppConfig.getInstance(context).getSortedProcesses()) {
                // Each process becomes a KillBean holding its package and useMemory;
                // MemoryBooster.estimateFreedMemory multiplies that memory by 1024.
                kills.add(new KillBean(info.packageName, info.useMemory));
            }
            MemoryBooster.getInstance(context).setKillList(kills);
            // When the booster's service is not connected, no kill request is sent, but memory is
            // still recorded as cleared.
            MemoryBooster.getInstance(context).killProcesses();
            clearFoundSizes();
        }
    }

    /**
     * The junk the last scan found is cleaned (here or by the charging screen's clean bar): its
     * list is dropped, and the clean-all card, the junk card, the junk notice, the clean bar and
     * auto-optimise's cleanup rule have nothing left.
     */
    public void clearFoundSizes() {
        pendingTrash = null;
        sizeText = null;
        // Zeroes both keys that onCleanProgress writes.
        SharedPref.setLong(context, "key_all_app_scan_size", 0L);
        SharedPref.setLong(context, "sp_key_clear_pre_last_data", 0L);
        CardDataHelper.getInstance().setCleanSize(0L);
    }

    public boolean isFinished() {
        return finished;
    }
}
