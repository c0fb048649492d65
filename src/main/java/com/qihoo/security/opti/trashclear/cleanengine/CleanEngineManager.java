/*
 * Wraps one shared ClearEngine in a singleton and runs scan, cancel and delete requests, listener
 * changes and settings on one single-thread executor in call order. Each request first waits up to
 * about two seconds for the engine to connect: registerEngineCallback sets the callback and then
 * connects, and onConnectionChanged(true) sets progress to 101. stateCode tracks the current run.
 * A request that arrives while a run is active is parked in phase or subPhase and replayed when
 * the engine reports a scan result, a clean finish or an error. Engine callbacks go to weakly held
 * scan and clean listeners, mostly through the executor and under the manager's monitor.
 */
package com.qihoo.security.opti.trashclear.cleanengine;

import android.content.Context;

import com.qihoo.security.clearengine.TrashType;
import com.qihoo.security.clearengine.core.ClearEngine;
import com.qihoo.security.clearengine.sdk.CallbackResult;
import com.qihoo.security.clearengine.surface.CategorySize;
import com.qihoo.security.clearengine.surface.ClearEngineCallback;
import com.qihoo.security.opti.trashclear.ui.module.TrashDataManager;
import com.qihoo360.mobilesafe.opti.i.trashclear.TrashInfo;
import com.qihoo360.mobilesafe.opti.i.whitelist.UserBWRecord;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class CleanEngineManager {
    /**
     * Volatile so the unsynchronized first check in getInstance sees a fully constructed object.
     */
    private static volatile CleanEngineManager instance;
    /**
     * Kept for building the engine and, after a FULL scan, the TrashDataManager.
     */
    private Context context;
    /*当前状态*/
    private int stateCode = 0;
    /*等待执行的扫描或停止请求*/
    private int phase = 0;
    /*等待执行的删除请求*/
    private int subPhase = 0;
    /*101表示引擎已连接*/
    private volatile int progress = 100;
    /**
     * Mode of the run now in progress. It changes only when idle (setScanType) or when a scan
     * starts (startScanInternal copies pendingScanType). finishScan and onScanResult compare it
     * with FULL.
     */
    private CleanScanType scanType;
    /**
     * Latest requested mode, applied by the next startScanInternal even if it arrived mid-run.
     */
    private CleanScanType pendingScanType;
    /**
     * Mapped to engine ids in startScanInternal; null or empty sends null to the engine.
     */
    private CleanTrashType[] trashTypes;
    private ArrayList<String> excludePaths;

    /**
     * Scan listener for the current run. Each use calls get() and skips a collected listener.
     */
    private WeakReference<ScanProgressListener> listener;
    /**
     * Listener registered mid-run; finishScan promotes it to listener when the next scan begins.
     */
    private WeakReference<ScanProgressListener> pendingListener;
    /**
     * Clean listener; unregisterListener does not clear it.
     */
    private WeakReference<CleanProgressListener> progressCallbackRef;

    /**
     * Strong reference notified next to listener for scan events; cleared by unregisterListener.
     */
    private ScanProgressListener directListener;

    /**
     * List handed to engine.clearTrash by deleteTrashList; replaced by each startCleanTrash call.
     */
    private List<TrashInfo> trashInfos;

    /**
     * Set from a FULL scan's result and reset to null when a FULL scan starts.
     */
    private TrashDataManager scanResult;

    private ClearEngine engine = null;
    /**
     * One worker thread, so queued requests and the callback work posted here never overlap and
     * run in submission order.
     */
    private ExecutorService executor = Executors.newSingleThreadExecutor();
    /**
     * Guards the stateCode step between startClean (to 15) and onScanFinished (13 to 14), so only
     * one of them selects all trash types for a scan.
     */
    private byte[] stateLock = new byte[0];

    /**
     * When idle the listener takes effect at once. It is always stored as pending, so a listener
     * registered during a run takes over at the next scan start.
     */
    public synchronized void registerListener(final ScanProgressListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isRunning()) {
                    CleanEngineManager.this.listener = new WeakReference<ScanProgressListener>(listener);
                }
                pendingListener = new WeakReference<ScanProgressListener>(listener);
            }
        });
    }

    /**
     * Runs on the executor after earlier queued requests; the clean started, progress, complete
     * and error events that follow reach the listener.
     */
    public synchronized void registerCleanListener(final CleanProgressListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                progressCallbackRef = new WeakReference<CleanProgressListener>(listener);
            }
        });
    }

    /**
     * Clears the three scan listeners only after the tasks queued before it have run.
     */
    public synchronized void unregisterListener() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                listener = null;
                pendingListener = null;
                directListener = null;
            }
        });
    }

    public interface ScanProgressListener {
        /**
         * 扫描开始时回调
         */
        void onScanPrepared();

        /**
         * 进度变化时回调
         *
         * @param progress          当前进度。
         * @param categorySizeMap   中间结果的目录大小。
         */
        void onScanProgress(int progress, Map<TrashType, CategorySize> categorySizeMap);

        /**
         * 扫描结束
         * @param mergedTrashMap    包含全部扫描结果的Map；
         */
        void onScanComplete(Map<TrashType, List<TrashInfo>> mergedTrashMap);

        /**
         * 扫描过程中出现异常时回调。
         */
        void onScanError();

        /**
         * 进度条终点时回调
         * @param categorySizeMap      最终结果的目录大小
         */
        void onCleanProgress(int progress, Map<TrashType, CategorySize> categorySizeMap);

        /**
         * 扫描结果回调之后调用。
         */
        void onCleanComplete();
    }

    public interface CleanProgressListener {
        /**
         * 清理过程开始
         */
        void onCleanStarted();

        /**
         * 进度变化时回调
         */
        void onCleanProgress(int progress, Map<TrashType, CategorySize> categorySizeMap);

        /**
         * 清理过程正常结束。
         */
        void onCleanComplete();

        /**
         * 清理过程结束，在onCleanComplete之后回调
         */
        void onCleanFinished();

        /**
         * 清理过程被异常中断
         */

        void onCleanError();
    }

    /**
     * Double-checked locking: only the first caller's context is used, and later contexts are
     * ignored.
     */
    public static final CleanEngineManager getInstance(Context context) {
        if (instance == null) {
            synchronized (CleanEngineManager.class) {
                if (instance == null) {
                    instance = new CleanEngineManager(context);
                }
            }
        }
        return instance;
    }

    /**
     * 选择扫描模式。
     */
    public synchronized void setScanType(final CleanScanType scanType) {
        // While a run is active only pendingScanType changes, so the new mode applies from the
        // next scan.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                if (!isRunning()) {
                    CleanEngineManager.this.scanType = scanType;
                }
                pendingScanType = scanType;
            }
        });
    }

    /**
     * 选择扫描的垃圾类型。默认值为null
     */
    public synchronized void setTrashTypes(final CleanTrashType[] trashTypes) {
        // Read by the next startScanInternal, which runs after this task because both use the
        // executor.
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CleanEngineManager.this.trashTypes = trashTypes;
            }
        });
    }

    /**
     * 设置传给引擎的路径列表。
     */
    public synchronized void setExcludePaths(final ArrayList<String> excludePaths) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                CleanEngineManager.this.excludePaths = excludePaths;
            }
        });

    }

    /**
     * Marks phase 21 before checking state. When idle it clears the mark and scans now. When busy
     * it cancels the current run; the replay after the engine's result, finish or error sees phase
     * 21 and starts the scan then.
     */
    public synchronized void startScan() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitForEngine();
                phase = 21;
                if (!isRunning()) {
                    phase = 0;
                    startScanInternal();
                } else {
                    startCleanInternal();
                }
            }
        });
    }

    /**
     * Has no effect when idle. When busy it sets phase 22, which makes onScanProgress drop
     * progress and onScanFinished unregister the scan listeners. Under stateLock it moves to state
     * 15 and selects all trash types, then cancels the engine.
     */
    public synchronized void startClean() {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitForEngine();
                phase = 22;
                if (!isRunning()) {
                    phase = 0;
                } else {
                    synchronized (stateLock) {
                        stateCode = 15;
                        selectAllTrash();
                    }
                    startCleanInternal();
                }
            }
        });
    }

    /**
     * Stores the list and marks subPhase 31. When idle the delete starts now; otherwise the replay
     * runs it when the current run ends, ahead of any parked phase 21 or 22.
     */
    public synchronized void startCleanTrash(final List<TrashInfo> trashInfos) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                waitForEngine();
                subPhase = 31;
                CleanEngineManager.this.trashInfos = trashInfos;
                if (!isRunning()) {
                    subPhase = 0;
                    beginDelete();
                }
            }
        });
    }

    /**
     * Not queued on the executor, so it reads whatever the last FULL scan result set, or null
     * during or before one.
     */
    public TrashDataManager getScanResult() {
        return scanResult;
    }

    /**
     * Private so instances come only from getInstance.
     */
    private CleanEngineManager(Context context) {
        this.context = context;
        initEngine();
    }

    /**
     * All state codes start at 0, which isRunning treats as idle.
     */
    private void initEngine() {
        engine = new ClearEngine(context);
        stateCode = 0;
        phase = 0;
        subPhase = 0;
    }

    /**
     * Sets state 12, applies the pending mode, configures the engine and then starts the scan
     * through finishScan. Any engine exception goes to onError, which sets state 1, notifies
     * listeners and stops here.
     */
    private void startScanInternal() {
        stateCode = 12;
        scanType = pendingScanType;

        // Mode 11 is used when scanType is null or anything other than PREPOSE; PREPOSE gives 14.
        int mode = 11;
        if (scanType != null) {
            switch (scanType) {
                case PREPOSE:
                    mode = 14;
                    break;
                default:
                    mode = 11;
                    break;
            }

        }
        try {
            engine.setScanMode(mode);
        } catch (Exception e) {
            onError(e);
            return;
        }

        // Example: trashTypes {CACHE, SYSTEM} gives {32, 36}, because SYSTEM falls to the default
        // branch.
        int[] trashIds = null;
        if (trashTypes != null && trashTypes.length > 0) {
            trashIds = new int[trashTypes.length];
            int index = 0;
            for (CleanTrashType type : trashTypes) {
                switch (type) {
                    case PROCESS:
                        trashIds[index] = 31;
                        break;
                    case CACHE:
                        trashIds[index] = 32;
                        break;
                    case UNINSTALLED:
                        trashIds[index] = 33;
                        break;
                    case APK:
                        trashIds[index] = 34;
                        break;
                    case BIGFILE:
                        trashIds[index] = 35;
                        break;
                    default:
                        trashIds[index] = 36;
                        break;
                }
                index++;
            }
        }

        try {
            engine.setTrashTypes(trashIds);
            engine.setExcludePaths(excludePaths);
            engine.prepareScan();
        } catch (Exception e) {
            onError(e);
            return;
        }

        finishScan();
    }

    /**
     * 注册扫描及清理操作的回调接口。
     */
    public synchronized void registerEngineCallback() {
        // Sets the callback before connect so that onConnectionChanged reaches this manager. It
        // returns at once; waitForEngine polls for the connection.
        new Thread() {
            @Override
            public void run() {
                engine.setCallback(engineCallback);
                engine.connect();
            }
        }.start();
    }

    /**
     * 与内部线程进行同步。
     */
    public synchronized void syncExecutor() {
        // Queues an empty task behind earlier requests and returns without waiting for it.
        executor.execute(new Runnable() {
            @Override
            public void run() {

            }
        });
    }

    /**
     * 获取用户自定义的白名单或黑名单。
     */
    public List<UserBWRecord> getUserRecords(final int type) {
        // Runs on the caller's thread, not the executor. If the engine throws, listeners get an
        // error and this returns null.
        List<UserBWRecord> records = null;
        try {
            records = engine.getUserRecords(type);
        } catch (Exception e) {
            onError(e);
        }
        return records;
    }

    /**
     * 添加到用户自定义的白名单或黑名单。
     */
    public void addUserRecord(final int type, final UserBWRecord record) {
        try {
            engine.addUserRecord(type, record);
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Returns false when the engine throws, after onError has set state 1.
     */
    public boolean isIgnored(TrashInfo info) {
        try {
            return engine.isIgnored(info);
        } catch (Exception e) {
            onError(e);
        }
        return false;
    }

    /**
     * Deletes a single item right away, outside the executor and without changing stateCode.
     */
    public void deleteTrash(TrashInfo info) {
        try {
            engine.deleteTrash(info);
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * 返回CleanEngineManager的状态。
     */
    public boolean isBusy() {
        // True for any stateCode other than 0 (idle) and 1 (after an error).
        return isRunning();
    }

    /*******************
     *  private操作区 *
     *******************/

    private void waitForEngine() {
        // A disconnected engine resets the 101 marker, so a reconnect is attempted even after an
        // earlier connection.
        if (!engine.isConnected()) progress = 100;
        if (progress != 101) {
            registerEngineCallback();
        } else {
            return;
        }
        int count = 0;
        // Polls every 50 ms up to 40 times (about 2 s), then goes on even if not connected. An
        // interrupt is only printed and the loop continues.
        while (progress != 101) {
            try {
                Thread.sleep(50);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            count++;
            if (count == 8 * 5) {
                break;
            }
        }
    }

    /**
     * State 13 marks an active scan. onScanFinished checks for 13 before it selects all trash
     * types.
     */
    private void finishScan() {
        stateCode = 13;
        listener = pendingListener;

        // A FULL scan discards the previous result, so getScanResult returns null until
        // onScanResult rebuilds it.
        if (scanType == CleanScanType.FULL) scanResult = null;

        try {
            engine.startScan();
        } catch (Exception e) {
            onError(e);
        }

    }

    /**
     * Cancels the engine's current run. A failure sets state 1 and phase and subPhase to 1 but
     * notifies no listener.
     */
    private void startCleanInternal() {
        stateCode = 15;
        try {
            engine.cancel();
        } catch (Exception e) {
            handleError(e, false);
        }
    }

    /**
     * 0 is idle and 1 follows an error; every other code counts as running.
     */
    private boolean isRunning() {
        return !(stateCode == 0 || stateCode == 1);
    }

    private void selectAllTrash() {
        try {
            engine.selectTrashTypes(TrashType.ALL_TRASH_TYPES);
        } catch (Exception e) {
            onError(e);
        }
    }

    /**
     * Passes through state 12 and then deleteTrashList sets 41.
     */
    private void beginDelete() {
        stateCode = 12;
        deleteTrashList();
    }

    private void deleteTrashList() {
        stateCode = 41;
        try {
            engine.clearTrash(trashInfos);
        } catch (Exception e) {
            onError(e);
        }
    }

    private void onError(Exception e) {
        handleError(e, true);
    }

    /**
     * Setting phase and subPhase to 1 makes each later replay leave stateCode at 1 and drop parked
     * requests. subPhase stays 1 until startCleanTrash or initEngine sets it again.
     */
    private void handleError(Exception e, boolean hasException) {
        subPhase = 1;
        phase = 1;
        stateCode = 1;

        if (hasException) {
            // Locks the same monitor as the public synchronized methods.
            synchronized (CleanEngineManager.this) {
                if (listener != null) {
                    ScanProgressListener realListener = this.listener.get();
                    if (realListener != null) {
                        realListener.onScanError();
                    }
                }
                if (progressCallbackRef != null) {
                    CleanProgressListener realListener = this.progressCallbackRef.get();
                    if (realListener != null) {
                        realListener.onCleanError();
                    }
                }
                if (directListener != null) {
                    directListener.onScanError();
                }
            }
        }
    }

    /****************************
     *  Callback中执行的操作区 *
     ****************************/
    private ClearEngineCallback engineCallback = new ClearEngineCallback() {
        // High-water marks, so reported progress never goes down. Example: a report of 40 after 55
        // still reports 55.
        private int scanProgress;
        private int cleanProgress;

        // Only true is handled; waitForEngine catches a lost connection through
        // engine.isConnected().
        @Override
        public void onConnectionChanged(boolean scanning) {
            if (scanning) {
                progress = 101;
            }
        }

        @Override
        public void onScanStarted() {
            scanProgress = 0;
            synchronized (CleanEngineManager.this) {
                if (listener != null) {
                    ScanProgressListener realListener = listener.get();
                    if (realListener != null) {
                        realListener.onScanPrepared();
                    }
                }
            }
        }

        @Override
        public void onCleanStarted() {
            cleanProgress = 0;
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (CleanEngineManager.this) {
                        if (progressCallbackRef != null) {
                            CleanProgressListener realListener = progressCallbackRef.get();
                            if (realListener != null) {
                                realListener.onCleanStarted();
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onScanProgress(int progress, String path, Map<TrashType, CategorySize> categories) {
            if(phase == 22){
                return;
            }
            if (scanProgress < progress) {
                scanProgress = progress;
            }
            synchronized (CleanEngineManager.this) {
                if (listener != null) {
                    ScanProgressListener realListener = listener.get();
                    if (realListener != null) {
                        realListener.onScanProgress(scanProgress, categories);
                    }
                }
            }
        }

        @Override
        public void onScanFinished(int progress, Map<TrashType, CategorySize> categories, CallbackResult callbackResult) {
            if (scanProgress < progress) {
                scanProgress = progress;
            }
            synchronized (CleanEngineManager.this) {

                if (directListener != null) {
                    directListener.onCleanProgress(scanProgress, categories);
                }

                if (listener != null) {
                    ScanProgressListener realListener = listener.get();
                    if (realListener != null) {
                        realListener.onCleanProgress(scanProgress, categories);
                    }
                }

                if (phase == 22) unregisterListener();
            }

            synchronized (stateLock) {
                if (stateCode == 13) {
                    stateCode = 14;
                    selectAllTrash();
                }
            }
        }

        @Override
        public void onScanResult(final Map<TrashType, List<TrashInfo>> trash) {

            if (scanType == CleanScanType.FULL) {
                scanResult = new TrashDataManager(context);
                scanResult.setTrashData(trash);
            }

            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (CleanEngineManager.this) {
                        if (directListener != null) {
                            directListener.onScanComplete(trash);
                            directListener.onCleanComplete();
                        }

                        if (listener != null) {
                            ScanProgressListener realListener = listener.get();
                            if (realListener != null) {
                                realListener.onScanComplete(trash);
                                realListener.onCleanComplete();
                            }
                        }
                    }

                    synchronized (CleanEngineManager.this) {
                        // Idle first, then at most one parked request runs: an error keeps state
                        // 1, otherwise subPhase 31 deletes, phase 21 rescans and phase 22 is only
                        // cleared. Example: with subPhase 31 and phase 21 both parked, the delete
                        // runs now and phase 21 waits for the next completion.
                        stateCode = 0;
                        if (subPhase == 1 || phase == 1) {
                            stateCode = 1;
                        } else if (subPhase == 31) {
                            subPhase = 0;
                            beginDelete();
                        } else if (phase == 21) {
                            phase = 0;
                            startScanInternal();
                        } else if (phase == 22) {
                            phase = 0;
                            return;
                        }
                    }
                }
            });
        }

        @Override
        public void onCleanProgress(int progress, int stepID, TrashType type, TrashInfo info, final Map<TrashType, CategorySize> result) {
            if (cleanProgress < progress) {
                cleanProgress = progress;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (CleanEngineManager.this) {
                        if (progressCallbackRef != null) {
                            CleanProgressListener realListener = progressCallbackRef.get();
                            if (realListener != null) {
                                realListener.onCleanProgress(cleanProgress,result);
                            }
                        }
                    }
                }
            });
        }

        @Override
        public void onCleanFinished(int size) {
            if (cleanProgress < size) {
                cleanProgress = size;
            }
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (CleanEngineManager.this) {
                        if (progressCallbackRef != null) {
                            CleanProgressListener realListener = progressCallbackRef.get();
                            if (realListener != null) {
                                realListener.onCleanComplete();
                                realListener.onCleanFinished();
                            }
                        }
                    }

                    synchronized (CleanEngineManager.this) {
                        // Same replay of parked requests as after a scan result.
                        stateCode = 0;
                        if (subPhase == 1 || phase == 1) {
                            stateCode = 1;
                        } else if (subPhase == 31) {
                            subPhase = 0;
                            beginDelete();
                        } else if (phase == 21) {
                            phase = 0;
                            startScanInternal();
                        } else if (phase == 22) {
                            phase = 0;
                            return;
                        }
                    }
                }
            });
        }

        @Override
        public void onEngineError(final int code) {
            executor.execute(new Runnable() {
                @Override
                public void run() {
                    synchronized (CleanEngineManager.this) {
                        switch (code) {
                            case 1:
                            case 2:
                                if (listener != null) {
                                    ScanProgressListener realListener = listener.get();
                                    if (realListener != null) {
                                        realListener.onScanError();
                                    }
                                }
                                if (directListener != null) {
                                    directListener.onScanError();
                                }
                                break;
                            case 3:
                            case 4:
                                if (progressCallbackRef != null) {
                                    CleanProgressListener realListener = progressCallbackRef.get();
                                    if (realListener != null) {
                                        realListener.onCleanError();
                                    }
                                }
                                break;
                        }
                    }

                    synchronized (CleanEngineManager.this) {
                        // Same replay as after a scan result, so a parked request still runs after
                        // an engine error.
                        stateCode = 0;
                        if (subPhase == 1 || phase == 1) {
                            stateCode = 1;
                        } else if (subPhase == 31) {
                            subPhase = 0;
                            beginDelete();
                        } else if (phase == 21) {
                            phase = 0;
                            startScanInternal();
                        } else if (phase == 22) {
                            phase = 0;
                            return;
                        }
                    }
                }
            });
        }

        @Override
        public void onTrashItem(TrashInfo trashInfo) {
        }
    };
}
