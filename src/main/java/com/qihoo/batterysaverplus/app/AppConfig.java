/*
 * Scans running processes, groups them by package, sums each package's PSS memory and flags it
 * using this app's own package, the white and black lists, the system flag and the most foreground
 * importance. The result is cached in the volatile processes field. scanProcesses queues the scan
 * on a single worker thread, and report then posts the results to listeners through a main-thread
 * handler. kill ends packages, removes them from the cached list and stamps the time that
 * isBoostProtectionPeriod checks. oneKeyClean runs recommended and kill on the worker, then
 * notifies both listener lists.
 */
package com.qihoo.batterysaverplus.app;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Debug;
import android.os.Handler;
import android.os.Looper;
import android.provider.Settings;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's process scanner: which apps run, the memory each holds, which of them may be ended
 * (not this app, the white list, home screens, the keyboard, the system, what the user sees),
 * and ending them. A scan runs on a worker thread; listeners hear on the main thread. After a
 * clear the protection period starts ("last_protect_time"): within it there is nothing to gain.
 */
public class AppConfig {

    /** Minutes after a clear during which the device counts as optimized. */
    public static final long PROTECTION_PERIOD_MILLIS = 10 * 60 * 1000L;
    /**
     * Wall-clock millis of the last kill that ended a package or had no failure; when absent it
     * reads as 0, which means no protection period.
     */
    public static final String KEY_LAST_PROTECT_TIME = "last_protect_time";
    private static final String KEY_WHITE_LIST = "process_white_list";
    private static final String KEY_BLACK_LIST = "process_black_list";
    private static final String KEY_SPECIAL_LIST = "process_special_list";
    private static final String KEY_LUCKY_INITIALIZED = "key_lucky_initialized";
    private static final String KEY_LUCKY_ENABLED = "key_lucky_enabled";

    /** Hears a process scan and a clear; every call is on the main thread. */
    public interface ProcessScanListener {
        /**
         * total is the number of distinct packages in the scan and completed counts those done so
         * far; one call is posted per package, and only on refreshing scans.
         */
        default void onProgress(int total, int completed) {
        }

        /**
         * report calls onScanResult, onProcessListLoaded and the list form of onScanFinished in
         * that order with the same list and usage map, then the count form, so a listener
         * overrides only the ones it needs.
         */
        default void onScanResult(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
        }

        default void onProcessListLoaded(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
        }

        default void onScanFinished(List<ProcessInfo> processes, Map<String, ProcessCpuUsage.UsageEntry> usage) {
        }

        /** The count of apps recommended to end and the memory (KB) they hold. */
        default void onScanFinished(int processCount, int toBeCleanMemorySize) {
        }

        /** A clear ended: the memory (KB) the recommended apps held, and the ended ones. */
        default void onCleanFinished(int total, int cleared) {
        }
    }

    /** Hears that a clear has been done, after which a pending memory hint has no point. */
    public interface FinishListener {
        void onFinish();
    }

    /**
     * Replaced when getInstance sees a different application context, so a holder of the old
     * instance keeps the old cache and listeners.
     */
    private static AppConfig instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * One thread, so queued scans and cleans run one at a time in the order they were submitted.
     */
    private final ExecutorService worker = Executors.newSingleThreadExecutor();
    /**
     * Copy-on-write lists let the main-thread loops iterate while other threads add or remove
     * listeners, with no ConcurrentModificationException.
     */
    private final List<ProcessScanListener> listeners = new CopyOnWriteArrayList<ProcessScanListener>();
    private final List<FinishListener> finishListeners = new CopyOnWriteArrayList<FinishListener>();
    /**
     * Null until a scan runs or after clearCache; kill swaps in a new filtered list rather than
     * editing this one, so a reader holding the old list is not disturbed.
     */
    private volatile List<ProcessInfo> processes;
    private boolean autoScan;

    public static synchronized AppConfig getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The comparison is by identity, and a new instance starts with an empty cache and no
        // listeners.
        if (instance == null || instance.context != app) {
            instance = new AppConfig(app);
        }
        return instance;
    }

    private AppConfig(Context context) {
        this.context = context;
    }

    // Lists and settings.

    private List<String> readList(String key) {
        List<String> list = new ArrayList<String>();
        String value = SharedPref.getString(context, key, "");
        // An unset key reads as an empty string and gives an empty list; blank items are dropped
        // after trimming, so " a, ,b" gives [a, b].
        for (String item : value.split(",")) {
            if (!TextUtils.isEmpty(item.trim())) {
                list.add(item.trim());
            }
        }
        return list;
    }

    /** Packages never ended: the user's list, home screens and the keyboard in use. */
    public List<String> getWhiteList() {
        // readList builds a new list on each call, so the additions below never change the stored
        // preference.
        List<String> list = readList(KEY_WHITE_LIST);
        list.addAll(Utils.getHomeLauncherPackages(context));
        String ime = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.DEFAULT_INPUT_METHOD);
        // The default input method is stored as package/class, and the part before the slash is
        // the keyboard's package, for example "com.example.kbd/.Service" gives "com.example.kbd";
        // a null value or one with no slash adds nothing.
        if (!TextUtils.isEmpty(ime) && ime.contains("/")) {
            list.add(ime.substring(0, ime.indexOf('/')));
        }
        return list;
    }

    public List<String> getWhitelist() {
        return getWhiteList();
    }

    /** Packages always ended, even when the user has seen them. */
    public List<String> getBlackList() {
        return readList(KEY_BLACK_LIST);
    }

    /** Packages that need a force-stop rather than an end of their background processes. */
    public List<String> getSpecialList() {
        return readList(KEY_SPECIAL_LIST);
    }

    /** The packages the app lock guards. */
    public List<String> getLockedPackages() {
        return AppLockConfig.getInstance().getLockedPackages();
    }

    public boolean isLuckyInitialized() {
        return SharedPref.getBoolean(context, KEY_LUCKY_INITIALIZED, false);
    }

    public void setLuckyInitialized(boolean initialized) {
        SharedPref.setBoolean(context, KEY_LUCKY_INITIALIZED, initialized);
    }

    /**
     * Defaults to true when never set, unlike the initialized flag, which defaults to false.
     */
    public boolean isLuckyEnabled() {
        return SharedPref.getBoolean(context, KEY_LUCKY_ENABLED, true);
    }

    // Protection period.

    public boolean isBoostProtectionPeriod() {
        long last = SharedPref.getLong(context, KEY_LAST_PROTECT_TIME, 0L);
        long now = System.currentTimeMillis();
        // Example: cleared at 1,000,000 ms, so at 1,599,999 the gap of 599,999 is under 600,000
        // and this is true, and at 1,600,000 it is false; a stored time later than now, as after
        // the clock moves back, also gives false.
        return last > 0 && now >= last && now - last < PROTECTION_PERIOD_MILLIS;
    }

    public boolean isProtectionPeriodExcellent() {
        return isBoostProtectionPeriod();
    }

    public boolean isRecentlyBoosted() {
        return isBoostProtectionPeriod();
    }

    public boolean isOptimized() {
        return isBoostProtectionPeriod();
    }

    // Memory.

    public long getUsedMemory() {
        return NetworkUtil.getUsedMemory();
    }

    public int getMemoryUsage() {
        return NetworkUtil.getMemoryUsedPercent();
    }

    public int getMemoryUsagePercent() {
        return NetworkUtil.getMemoryUsedPercent();
    }

    // Scans.

    public void addListener(ProcessScanListener listener) {
        // The contains check makes a second add a no-op, so one listener never hears a result
        // twice.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(ProcessScanListener listener) {
        listeners.remove(listener);
    }

    public void registerProcessScanListener(ProcessScanListener listener) {
        addListener(listener);
    }

    public void unregisterProcessScanListener(ProcessScanListener listener) {
        removeListener(listener);
    }

    /** Adds listener; the others already heard (the notices, the open screens) stay. */
    public void setProcessScanListener(ProcessScanListener listener) {
        addListener(listener);
    }

    public void registerFinishListener(FinishListener listener) {
        if (listener != null && !finishListeners.contains(listener)) {
            finishListeners.add(listener);
        }
    }

    public void unregisterFinishListener(FinishListener listener) {
        finishListeners.remove(listener);
    }

    /** With auto scan on, a scan starts now and the results stay fresh for the listeners. */
    public void setAutoScan(boolean autoScan) {
        this.autoScan = autoScan;
        if (autoScan) {
            // Turning it off does not cancel a scan already queued on the worker.
            scanProcesses(true);
        }
    }

    public void scanProcesses() {
        scanProcesses(true);
    }

    /** Starts a scan; without refresh the last result is reported again when there is one. */
    public void scanProcesses(final boolean refresh) {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // Without refresh the cached list is reported as it is, and only a missing cache
                // forces a scan; the cached path posts no progress.
                List<ProcessInfo> list = refresh || processes == null ? scan(true) : processes;
                report(list);
            }
        });
    }

    public void forceScan() {
        scanProcesses(true);
    }

    public void clearCache() {
        processes = null;
    }

    /** The last scan's processes, scanning now (on this thread) when there is none. */
    public List<ProcessInfo> getRunningProcesses() {
        List<ProcessInfo> list = processes;
        // scan(false) runs on the calling thread with no progress posts and also replaces the
        // cache; it calls system services synchronously, so the caller waits for the whole scan.
        return list != null ? list : scan(false);
    }

    /** The apps recommended to end, the most memory first. */
    public List<ProcessInfo> getSortedProcesses() {
        return recommended();
    }

    private List<ProcessInfo> recommended() {
        List<ProcessInfo> list = new ArrayList<ProcessInfo>();
        for (ProcessInfo info : getRunningProcesses()) {
            if (info.isRecommentToKill()) {
                list.add(info);
            }
        }
        Collections.sort(list, new Comparator<ProcessInfo>() {
            @Override
            public int compare(ProcessInfo a, ProcessInfo b) {
                // Descending by useMemory: a positive result puts b before a.
                return b.useMemory - a.useMemory;
            }
        });
        return list;
    }

    private static List<String> names(List<ProcessInfo> list, int max) {
        List<String> names = new ArrayList<String>();
        for (ProcessInfo info : list) {
            // Stops once max names are taken, so a max of 0 or less gives an empty list.
            if (names.size() >= max) {
                break;
            }
            names.add(info.packageName);
        }
        return names;
    }

    /** Memory (KB) the recommended apps hold; 0 within the protection period. */
    public long getReleasableMemory() {
        // Right after a clear this reports 0 even if the cache still holds recommended apps.
        if (isBoostProtectionPeriod()) {
            return 0L;
        }
        long total = 0L;
        for (ProcessInfo info : recommended()) {
            total += info.useMemory;
        }
        return total;
    }

    public int getKillableAppCount() {
        return isBoostProtectionPeriod() ? 0 : recommended().size();
    }

    /** The recommended apps, most memory first. */
    public List<String> getPowerConsumingApps() {
        return isBoostProtectionPeriod() ? new ArrayList<String>() : names(recommended(), Integer.MAX_VALUE);
    }

    public int getPowerConsumingAppCount() {
        return getPowerConsumingApps().size();
    }

    /** Up to max recommended apps, most memory first. */
    public List<String> getTopApps(int max) {
        // Unlike getPowerConsumingApps, this does not check the protection period, so it can list
        // apps right after a clear.
        return names(recommended(), max);
    }

    public List<String> getKillList(int max) {
        return new ArrayList<String>(getTopApps(max));
    }

    /** Ends the recommended apps on the worker thread; listeners hear onCleanFinished. */
    public void oneKeyClean() {
        worker.execute(new Runnable() {
            @Override
            public void run() {
                // held sums the memory of every recommended app, and freed sums only those kill
                // reports as ended; killing one package per call makes success count per app, so
                // apps of 300 and 200 KB where the second throws give total 500 and cleared 300.
                int held = 0;
                int freed = 0;
                for (ProcessInfo info : recommended()) {
                    held += info.useMemory;
                    // With a single package, kill returns 1 when it ended and 0 when it was
                    // skipped or failed; each call also updates the protection stamp.
                    if (kill(Collections.singletonList(info.packageName)) > 0) {
                        freed += info.useMemory;
                    }
                }
                final int total = held;
                final int cleared = freed;
                // Posted once after every kill has run, so listeners hear a single result, and the
                // scan listeners hear it before the finish listeners.
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ProcessScanListener listener : listeners) {
                            listener.onCleanFinished(total, cleared);
                        }
                        for (FinishListener listener : finishListeners) {
                            listener.onFinish();
                        }
                    }
                });
            }
        });
    }

    /**
     * Ends the background processes of each package; the ended ones leave the cached scan and the
     * protection period starts. Returns how many were ended.
     */
    public synchronized int kill(List<String> packages) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        int count = 0;
        int failed = 0;
        List<String> ended = new ArrayList<String>();
        // Read once per call rather than once per package.
        List<String> special = getSpecialList();
        for (String pkg : packages) {
            // Null entries and this app's own package are skipped and count neither as ended nor
            // as failed.
            if (pkg == null || pkg.equals(context.getPackageName())) {
                continue;
            }
            try {
                am.killBackgroundProcesses(pkg);
                if (special.contains(pkg)) {
                    // forceStopPackage is reached by reflection; if it is missing or refused, the
                    // exception is caught below and the package counts as failed even though
                    // killBackgroundProcesses already ran.
                    ActivityManager.class.getMethod("forceStopPackage", String.class).invoke(am, pkg);
                }
                count++;
                ended.add(pkg);
            } catch (Exception ignored) {
                // not allowed for this package
                failed++;
            }
        }
        // The field is read once, so a scan replacing it meanwhile cannot mix two lists into the
        // filtered result.
        List<ProcessInfo> cached = processes;
        if (cached != null) {
            List<ProcessInfo> left = new ArrayList<ProcessInfo>();
            for (ProcessInfo info : cached) {
                if (!ended.contains(info.packageName)) {
                    left.add(info);
                }
            }
            processes = left;
        }
        // Stamped when at least one package ended or none failed, which includes an empty list or
        // one of skipped packages only; two packages with one failure give count 1 and stamp,
        // while a single failing package gives count 0, failed 1 and no stamp.
        if (count > 0 || failed == 0) {
            SharedPref.setLong(context, KEY_LAST_PROTECT_TIME, System.currentTimeMillis());
        }
        return count;
    }

    /** Reads the running apps now; the result becomes the cached scan. */
    private List<ProcessInfo> scan(final boolean withProgress) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        PackageManager pm = context.getPackageManager();
        // A null result is treated as no processes, so the scan yields an empty list and still
        // replaces the cache.
        List<ActivityManager.RunningAppProcessInfo> running = am.getRunningAppProcesses();
        Map<String, List<ActivityManager.RunningAppProcessInfo>> byPackage =
                new LinkedHashMap<String, List<ActivityManager.RunningAppProcessInfo>>();
        if (running != null) {
            for (ActivityManager.RunningAppProcessInfo process : running) {
                String[] pkgs = process.pkgList;
                // A process is grouped under its first listed package, or with no package list
                // under its process name up to the first colon, so "com.app:remote" joins
                // "com.app"; LinkedHashMap keeps the order in which packages first appear.
                String pkg = pkgs != null && pkgs.length > 0 ? pkgs[0] : process.processName.split(":")[0];
                List<ActivityManager.RunningAppProcessInfo> list = byPackage.get(pkg);
                if (list == null) {
                    list = new ArrayList<ActivityManager.RunningAppProcessInfo>();
                    byPackage.put(pkg, list);
                }
                list.add(process);
            }
        }
        List<String> white = getWhiteList();
        List<String> black = getBlackList();
        List<ProcessInfo> result = new ArrayList<ProcessInfo>();
        final int total = byPackage.size();
        int done = 0;
        for (Map.Entry<String, List<ActivityManager.RunningAppProcessInfo>> entry : byPackage.entrySet()) {
            String pkg = entry.getKey();
            int[] pids = new int[entry.getValue().size()];
            // A lower importance number is more foreground, so keeping the minimum lets a single
            // visible process mark the whole package as in use.
            int bestImportance = Integer.MAX_VALUE;
            for (int i = 0; i < pids.length; i++) {
                pids[i] = entry.getValue().get(i).pid;
                bestImportance = Math.min(bestImportance, entry.getValue().get(i).importance);
            }
            int memory = 0;
            try {
                // Memory is the total PSS of all the package's pids, in KB; if the call throws,
                // the package is still listed with memory 0.
                Debug.MemoryInfo[] infos = am.getProcessMemoryInfo(pids);
                if (infos != null) {
                    for (Debug.MemoryInfo info : infos) {
                        if (info != null) {
                            memory += info.getTotalPss();
                        }
                    }
                }
            } catch (Exception ignored) {
                // memory unknown
            }
            int flag;
            // Order decides the flag: this app and the white list win over the black list, and the
            // black list wins over the system and in-use checks, so a black-listed app the user
            // sees is still recommended.
            if (pkg.equals(context.getPackageName()) || white.contains(pkg)) {
                flag = ProcessInfo.FLAG_PROTECTED;
            } else if (black.contains(pkg)) {
                flag = ProcessInfo.FLAG_RECOMMENDED;
            } else if (isSystem(pm, pkg)) {
                flag = ProcessInfo.FLAG_SYSTEM;
            } else if (bestImportance <= ActivityManager.RunningAppProcessInfo.IMPORTANCE_VISIBLE) {
                flag = ProcessInfo.FLAG_IN_USE;
            } else {
                flag = ProcessInfo.FLAG_RECOMMENDED;
            }
            result.add(new ProcessInfo(pkg, pids, memory, flag));
            done++;
            if (withProgress) {
                // Each post carries its own copy of the count, since done keeps changing while the
                // posts wait on the main thread.
                final int completed = done;
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        for (ProcessScanListener listener : listeners) {
                            listener.onProgress(total, completed);
                        }
                    }
                });
            }
        }
        // The cache is set only after the loop, so readers see either the old list or the complete
        // new one.
        processes = result;
        return result;
    }

    private static boolean isSystem(PackageManager pm, String pkg) {
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            // A package the package manager cannot find counts as non-system.
            return (info.flags & ApplicationInfo.FLAG_SYSTEM) != 0;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    private void report(final List<ProcessInfo> list) {
        // The CPU usage map is built here on the worker thread, before anything is posted to the
        // main thread.
        final Map<String, ProcessCpuUsage.UsageEntry> usage = ProcessCpuUsage.getUsageByPackage(list);
        int count = 0;
        int memory = 0;
        // Within the protection period the count and memory stay 0, while the full list is still
        // reported.
        if (!isBoostProtectionPeriod()) {
            for (ProcessInfo info : list) {
                if (info.isRecommentToKill()) {
                    count++;
                    memory += info.useMemory;
                }
            }
        }
        final int processCount = count;
        final int cleanMemory = memory;
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                for (ProcessScanListener listener : listeners) {
                    listener.onScanResult(list, usage);
                    listener.onProcessListLoaded(list, usage);
                    listener.onScanFinished(list, usage);
                    listener.onScanFinished(processCount, cleanMemory);
                }
            }
        });
    }

    /** Force-stops a package through su (root only); the flag is unused. False when su fails. */
    public static boolean forceStop(Context context, String packageName, int flag) {
        Process process = null;
        try {
            // The whole am command goes to su as one argument and needs a rooted device; waitFor
            // blocks the caller until su exits, a non-zero exit or any exception gives false, and
            // the process is destroyed in every case.
            process = Runtime.getRuntime().exec(new String[]{"su", "-c", "am force-stop " + packageName});
            return process.waitFor() == 0;
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
