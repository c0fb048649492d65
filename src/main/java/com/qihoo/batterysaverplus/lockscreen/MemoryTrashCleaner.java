/*
 * Runs a trash scan through the clean engine and, when asked, cleans what it found plus a memory
 * item, then gives the cleaned size to a listener on the main thread. getInstance shares a single
 * instance built on the application context. startCleanScan registers the scan listener and starts
 * the engine, and the listener's callbacks drive the rest. The scanning flag blocks a new scan
 * until a scan error, clean progress or clean completion clears it. The size reaches the listener
 * only after markPendingReport, and only once per call of it.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.surface.CategorySize;
import com.qihoo.security.opti.trashclear.cleanengine.CleanEngineManager;
import com.qihoo.security.opti.trashclear.cleanengine.CleanScanType;
import com.qihoo.security.opti.trashclear.ui.MemoryClearManager;
import com.qihoo.security.opti.trashclear.ui.module.CleanSettings;
import com.qihoo.security.opti.util.FileSizeUtils;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class MemoryTrashCleaner {
    /**
     * A base unit of 10 MiB (10,485,760 bytes). The memory item in collectTrashInfo claims 80
     * times this, which is 838,860,800 bytes.
     */
    private static long memoryTrashSize = 10 * 1024 * 1024;
    private CleanEngineManager cleanEngine;
    private Context context;
    /**
     * Set when a scan starts; while it is true, startCleanScan returns at once.
     */
    private boolean scanning;
    /**
     * Chosen for each scan; when it is false, onScanComplete does nothing.
     */
    private boolean clearAfterScan;
    private static MemoryTrashCleaner instance;
    private TrashCleanListener callback;

    public void setCallback(TrashCleanListener callback) {
        this.callback = callback;
    }

    public interface TrashCleanListener{
        void onResult(String memoryTrashSize);
    }

    private MemoryTrashCleaner(Context context) {
        this.context = context;
        // The clean's memory item goes to the process-clear service, bound once here.
        MemoryClearManager.getInstance(context).bindService();
    }

    public static synchronized MemoryTrashCleaner getInstance() {
        if (instance == null) {
            instance = new MemoryTrashCleaner(BatteryPlusApplication.getContext());
        }
        return instance;
    }

    /**
     * Calls are ignored while a scan is running. Otherwise the listener is hooked in again, the
     * mode is set to PREPOSE with null trash types and exclude paths, and the engine's startClean
     * is called before startScan.
     */
    public void startCleanScan(boolean clearAfterScan) {
        if (scanning) {
            return;
        }
        initCleanEngine();
        scanning = true;
        this.clearAfterScan = clearAfterScan;
        cleanEngine.setScanType(CleanScanType.PREPOSE);
        cleanEngine.setTrashTypes(null);
        cleanEngine.setExcludePaths(null);
        cleanEngine.startClean();
        cleanEngine.startScan();
    }

    /**
     * Gets the engine on the application context and hooks cleanListener into it each time a scan
     * starts.
     */
    private void initCleanEngine() {
        cleanEngine = CleanEngineManager.getInstance(BatteryPlusApplication.getContext());
        cleanEngine.registerEngineCallback();
        cleanEngine.registerListener(cleanListener);
    }

    private final CleanEngineManager.ScanProgressListener cleanListener = new CleanEngineManager.ScanProgressListener() {
        @Override
        public void onScanPrepared() {
            // Resets the running size so that a new scan starts counting from zero.
            cleanedSize = 0;
        }

        @Override
        public void onScanProgress(int trashType, Map<TrashType, CategorySize> map) {
        }

        @Override
        public void onScanComplete(Map<TrashType, List<TrashInfo>> map) {
            if (clearAfterScan) {
                List<TrashInfo> info = collectTrashInfo(map);
                if (info != null) {
                    cleanEngine.startCleanTrash(info);
                    // The memory item goes to the memory clear; the rest is what gets removed.
                    MemoryClearManager.getInstance(context).clearMemory();
                    CacheScanner.getInstance().clearFoundSizes();
                    cleanedSize = 0;
                    for (TrashInfo trash : info) {
                        // The memory item (type 37) is cleared by the memory manager rather than
                        // the engine, so its claimed size is left out of the total. Example:
                        // entries of 3 MB and 5 MB plus the memory item sum to 8 MB.
                        cleanedSize += trash.type == 37 ? 0 : trash.size;
                    }
                    report();
                }
            }
        }

        // Clearing scanning here lets the next startCleanScan run after a failed scan.
        @Override
        public void onScanError() {
            scanning = false;
        }

        // The scan's end: the size is reported once the clean of its list has started.
        @Override
        public void onCleanProgress(int i, Map<TrashType, CategorySize> cateGroup) {
            scanning = false;
        }

        @Override
        public void onCleanComplete() {
            scanning = false;
        }

        // Bytes counted for the last clean; onScanComplete sets it and report formats it.
        private long cleanedSize;

        // The callback fires only on the first clean after markPendingReport, then the flag is
        // cleared. It runs on the main thread: the engine's threads have no looper for a toast.
        private void report() {
            // The text is formatted before posting, so the listener receives the size of this
            // clean.
            final String sizeText = FileSizeUtils.formatSizeCompact(BatteryPlusApplication.getContext(), cleanedSize);
            final TrashCleanListener listener = callback;
            if (listener != null && pendingReport) {
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        listener.onResult(sizeText);
                    }
                });
                pendingReport = false;
            }
        }
    };

    /**
     * Set by markPendingReport and cleared after one report, so each call lets one result reach
     * the listener.
     */
    private boolean pendingReport = false;

    public void markPendingReport() {
        pendingReport = true;
    }

    /**
     * Puts a selected memory item (type 37, clearType 2) under CATE_MEMORY in the given map,
     * replacing any list already there, then collects each entry with clearType 2. An entry whose
     * bundle has no subList key is taken as it is; an entry with one is taken only if
     * CleanSettings.filterSelected returns non-null for it. Returns null for a null map.
     */
    public synchronized List<TrashInfo> collectTrashInfo(Map<TrashType, List<TrashInfo>> mScanTrashMap) {
        if (mScanTrashMap == null)
            return null;
        TrashInfo trash = new TrashInfo();
        trash.type = 37;
        trash.clearType = 2;
        trash.isSelected = true;
        trash.size = 80 * memoryTrashSize;
        trash.desc = LocaleManager.getInstance().getString(R.string.trash_clear_memory);
        List<TrashInfo> trashList = new ArrayList<>();
        trashList.add(trash);
        mScanTrashMap.put(TrashType.CATE_MEMORY, trashList);
        CleanSettings cleanSettings = new CleanSettings(context);
        List<TrashInfo> toCleaned = new ArrayList<>();

        List<TrashType> scannedType = new ArrayList<>(mScanTrashMap.keySet());
        for (TrashType trashIndex : scannedType) {
            List<TrashInfo> trashInfoList = mScanTrashMap.get(trashIndex);
            int infoCount = trashInfoList.size();

            for (int trashInfoIndex = 0; trashInfoIndex < infoCount; ++trashInfoIndex) {
                TrashInfo trashInfo = trashInfoList.get(trashInfoIndex);
                if (trashInfo != null && trashInfo.clearType == 2) {
                    if (!trashInfo.bundle.containsKey("subList")) {
                        toCleaned.add(trashInfo);
                    } else {
                        TrashInfo subTrash = cleanSettings.filterSelected(trashIndex, trashInfo, false);
                        if (subTrash != null) {
                            // filterSelected only serves as a test here; the entry itself is
                            // added, not the value it returns.
                            toCleaned.add(trashInfo);
                        }
                    }
                }
            }
        }
        return toCleaned;
    }
}
