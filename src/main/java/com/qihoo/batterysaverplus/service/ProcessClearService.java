/*
 * Serves process loading and clearing to bound clients through one shared instance per application
 * context. Loads and kills are posted to a single HandlerThread, so those jobs run one at a time
 * in posting order. Results reach clients only through the registered ProcessClearCallbacks.
 * Packages ticked with setPackageChecked are gathered until clearProcesses drains them.
 * Protection-period state is read from AppConfig on each query rather than kept here.
 */
package com.qihoo.batterysaverplus.service;

import android.content.Context;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo360.mobilesafe.core.process.ProcessClearCallback;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;
import com.qihoo360.mobilesafe.service.KillBean;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The process-clear binder BatteryPlusService hands out (ClientInfo.BIND_ACTION): AppConfig's
 * scanner behind ProcessManagerInterface. Work runs on its own thread; results go to the
 * registered callbacks. A one-key clear (startOneKeyClear, then startClear) ends the apps the
 * scan recommends; within the protection period after it, a clear counts as finished.
 */
public class ProcessClearService extends ProcessManagerInterface.Stub {

    private static ProcessClearService instance;

    private final Context context;
    private final AppConfig appConfig;
    private final Handler worker;
    /**
     * Copy-on-write because the worker thread iterates this list while binder threads may register
     * or unregister callbacks at the same time.
     */
    private final List<ProcessClearCallback> callbacks = new CopyOnWriteArrayList<ProcessClearCallback>();
    /**
     * Holds the packages the client ticked. Every access synchronizes on the set itself, since
     * binder calls can arrive on different threads.
     */
    private final Set<String> checked = new HashSet<String>();
    /**
     * Written by the worker thread and read by binder threads, hence volatile. It turns true after
     * the first load and is never reset.
     */
    private volatile boolean loaded;

    public static synchronized ProcessClearService getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // The stored context is compared by identity, so a different application context gets a
        // fresh service with its own worker thread.
        if (instance == null || instance.context != app) {
            instance = new ProcessClearService(app);
        }
        return instance;
    }

    private ProcessClearService(Context context) {
        this.context = context;
        this.appConfig = AppConfig.getInstance(context);
        HandlerThread thread = new HandlerThread("process-clear");
        thread.start();
        this.worker = new Handler(thread.getLooper());
    }

    /**
     * Ends the given packages, or with null the ones the scan recommends, and reports
     * oneKeyClearFinish(count, memory KB). Does nothing before the binder exists.
     */
    public static void startClear(final List<String> packages) {
        final ProcessClearService service;
        // Takes the same class lock that getInstance holds, so an instance created on another
        // thread is seen fully built.
        synchronized (ProcessClearService.class) {
            service = instance;
        }
        if (service == null) {
            return;
        }
        service.worker.post(new Runnable() {
            @Override
            public void run() {
                service.runOneKeyClear(packages);
            }
        });
    }

    private void runOneKeyClear(List<String> packages) {
        appConfig.clearCache();
        List<String> targets = new ArrayList<String>();
        int memory = 0;
        for (ProcessInfo info : appConfig.getRunningProcesses()) {
            // With null packages the scan's recommendation decides; otherwise membership in the
            // list decides. For example, packages [a, b] with a using 2048 and c using 1024
            // running gives targets [a] and memory 2048.
            if (packages == null ? info.isRecommentToKill() : packages.contains(info.packageName)) {
                targets.add(info.packageName);
                memory += info.useMemory;
            }
        }
        // The count reported is what AppConfig returns, while memory is summed over all targets;
        // the two are computed independently.
        int count = appConfig.kill(targets);
        for (ProcessClearCallback callback : callbacks) {
            // Each callback gets its own try, so one client that has gone away does not keep the
            // others from hearing the result.
            try {
                callback.oneKeyClearFinish(count, memory);
            } catch (RemoteException ignored) {
                // the client went away
            }
        }
    }

    /**
     * Turns KillBeans into package names and a memory total, ends them and reports killFinish.
     * Beans (a, 100) and (b, 50) give packages [a, b] and 150 freed. Beans built from checked
     * packages carry 0, so that path reports 0 freed. Null kills become an empty list.
     */
    private int kill(List<KillBean> kills) {
        List<String> packages = new ArrayList<String>();
        int memory = 0;
        if (kills != null) {
            for (KillBean bean : kills) {
                packages.add(bean.packageName);
                memory += bean.memory;
            }
        }
        final int count = appConfig.kill(packages);
        final int freed = memory;
        for (ProcessClearCallback callback : callbacks) {
            try {
                callback.killFinish(count, freed);
            } catch (RemoteException ignored) {
                // the client went away
            }
        }
        return count;
    }

    @Override
    public void registerCallback(ProcessClearCallback callback) {
        // A callback already registered is not added twice, so each client gets one report per
        // event.
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    @Override
    public void unregisterCallback(ProcessClearCallback callback) {
        callbacks.remove(callback);
    }

    @Override
    public void loadProcesses(final boolean refresh) {
        worker.post(new Runnable() {
            @Override
            public void run() {
                if (refresh) {
                    appConfig.clearCache();
                }
                List<ProcessInfo> list = appConfig.getRunningProcesses();
                // Set before the callbacks run, so a client told loadFinish already sees
                // isLoaded() return true.
                loaded = true;
                // The protection period is read once per load, and the same value goes to every
                // callback.
                boolean inPeriod = appConfig.isBoostProtectionPeriod();
                for (ProcessClearCallback callback : callbacks) {
                    try {
                        callback.loadFinish(list, inPeriod);
                    } catch (RemoteException ignored) {
                        // the client went away
                    }
                }
            }
        });
    }

    @Override
    public void loadProcessList(boolean refresh) {
        loadProcesses(refresh);
    }

    @Override
    public boolean isLoaded() {
        return loaded;
    }

    @Override
    public List<String> getRunningPackages() {
        // Runs on the caller's binder thread, not the worker, and does not clear the cache first.
        List<String> packages = new ArrayList<String>();
        for (ProcessInfo info : appConfig.getRunningProcesses()) {
            packages.add(info.packageName);
        }
        return packages;
    }

    /** The auto-start whitelist (apps that may not be stopped), as the loaders read it without the service. */
    @Override
    public List<String> getAutorunList() {
        return AutorunHelper.loadAutorunList(context);
    }

    @Override
    public void setPackageChecked(String packageName, boolean isChecked) {
        synchronized (checked) {
            if (isChecked) {
                checked.add(packageName);
            } else {
                checked.remove(packageName);
            }
        }
    }

    /** With none checked (the lock screen's memory clear) it ends what the scan recommends. */
    @Override
    public void clearProcesses() {
        final List<KillBean> kills = new ArrayList<KillBean>();
        // The checked set is copied and emptied under one lock, so packages ticked after this
        // point wait for the next clear.
        synchronized (checked) {
            for (String pkg : checked) {
                kills.add(new KillBean(pkg, 0));
            }
            checked.clear();
        }
        worker.post(new Runnable() {
            @Override
            public void run() {
                // With nothing checked, the cache is cleared and every entry of getSortedProcesses
                // becomes a bean carrying its own memory.
                if (kills.isEmpty()) {
                    appConfig.clearCache();
                    for (ProcessInfo info : appConfig.getSortedProcesses()) {
                        kills.add(new KillBean(info.packageName, info.useMemory));
                    }
                }
                kill(kills);
            }
        });
    }

    @Override
    public boolean isClearFinished() {
        // Gives the same answer as isInProtectionPeriod: a clear counts as finished while the
        // protection period lasts.
        return appConfig.isBoostProtectionPeriod();
    }

    @Override
    public boolean isInProtectionPeriod() {
        return appConfig.isBoostProtectionPeriod();
    }

    /** Whether a clear would end anything now: outside the protection period. */
    @Override
    public boolean isClearEnabled() {
        return !appConfig.isBoostProtectionPeriod();
    }

    @Override
    public void startOneKeyClear() {
        // Only tells callbacks that a clear is starting; nothing is ended here.
        for (ProcessClearCallback callback : callbacks) {
            try {
                callback.oneKeyClearStrat();
            } catch (RemoteException ignored) {
                // the client went away
            }
        }
    }

    /** Announces a one-key clear; the caller runs it with startClear (ProcessInfoDataStrategy). */
    @Override
    public void oneKeyClear() {
        startOneKeyClear();
    }

    @Override
    public void killProcesses(final List<KillBean> kills) {
        // The count kill returns is dropped on this path; callers learn it only from killFinish.
        worker.post(new Runnable() {
            @Override
            public void run() {
                kill(kills);
            }
        });
    }

    @Override
    public void killSelectedProcesses(List<KillBean> kills) {
        // This and killApps both hand their list straight to killProcesses and behave identically.
        killProcesses(kills);
    }

    @Override
    public void killApps(List<KillBean> kills) {
        killProcesses(kills);
    }
}
