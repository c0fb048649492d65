/*
 * Builds a sorted list of installed apps, each flagged as running or not and labelled, by talking
 * to a process-manager service bound through BatteryPlusService. start() binds the service, and
 * the first connection spawns one background thread that snapshots the running package names, then
 * builds, resolves and sorts the app items. The result is published into a shared synchronized
 * list, and the callback is told the outcome from that background thread. release() cancels
 * loading, clears both lists and unbinds, after which the instance holds no context.
 * setPackageChecked and clearProcesses only reach the service while it is bound.
 */
package com.qihoo.batterysaverplus.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.IBinder;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.PackageUtils;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import com.qihoo.batterysaverplus.config.ClientInfo;

public class AppListManager {
    private static final String tag = "d";
    private PackageManager packageManager = null;
    private ProcessManagerInterface service = null;
    private Context context = null;
    /**
     * Published result; its contents are replaced in one locked step at the end of loadApps, so
     * readers never see a half-built list.
     */
    private List<AppItem> appList = null;
    /**
     * Snapshot of package names reported as running, refilled before each app scan and used only
     * to set AppItem.running.
     */
    private List<String> runningPackages = null;
    private AppListCallback callback = null;
    /**
     * Volatile because start and release write it on the caller's thread while the load thread
     * polls it once per installed app.
     */
    private volatile boolean cancelled = false;
    /**
     * Created only on the first connection and never reset here, so later connections do not start
     * another load.
     */
    private Thread loadThread = null;

    /**
     * label and system stay unset until resolveAppItem runs; applicationInfo is package-private so
     * only this package reads it back.
     */
    public static class AppItem {
        public String packageName = null;
        public String label = null;
        public boolean running = false;
        public boolean system = false;
        public int priority = 0;
        ApplicationInfo applicationInfo = null;
    }

    public AppListManager(Context context) {
        this.context = context;
        packageManager = context.getPackageManager();
        appList = Collections.synchronizedList(new ArrayList<AppItem>());
        runningPackages = Collections.synchronizedList(new ArrayList<String>());
    }

    /**
     * onStart is called on the thread that calls start(), while onLoaded and onCancelled are
     * called on the load thread.
     */
    public static interface AppListCallback {
        void onStart();

        void onLoaded();

        void onCancelled();
    }

    /**
     * ServiceConnection callbacks arrive on the main thread, so the slow scan is moved to a
     * separate thread.
     */
    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder binder) {
            service = ProcessManagerInterface.Stub.asInterface(binder);

            if (loadThread == null) {
                loadThread = new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Running packages must be loaded first, because loadApps reads that
                        // snapshot to set each item's running flag.
                        loadRunningPackages();
                        loadApps();
                    }
                });

                loadThread.start();
            }

        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            service = null;
        }
    };

    public void start() {
        if (callback != null) {
            callback.onStart();
        }
        // Cleared after onStart so that a cancellation from an earlier release does not stop the
        // new load.
        cancelled = false;
        Utils.bindService(context, BatteryPlusService.class, ClientInfo.BIND_ACTION, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public void release() {
        // The context is kept in a local because the field is nulled before unbindService needs
        // it.
        Context boundContext = context;
        context = null;
        packageManager = null;
        service = null;
        cancelled = true;

        // Any exception from stopping the thread is swallowed.
        if (loadThread != null && loadThread.isAlive()) {
            try {
                loadThread.stop();
            } catch (Exception e) {
            }
        }

        appList.clear();
        runningPackages.clear();
        // Unbinding happens last, after both lists are emptied.
        Utils.unbindService(tag, boundContext, serviceConnection);
    }

    public void setCallback(AppListCallback callback) {
        this.callback = callback;
    }

    /**
     * With no bound service, or if the remote call throws, the snapshot stays empty and every app
     * is marked not running.
     */
    private void loadRunningPackages() {
        runningPackages.clear();
        if (service != null) {
            try {
                final List<String> processList = service.getRunningPackages();
                runningPackages.addAll(processList);
            } catch (Exception e) {
            }
        }
    }

    /**
     * Resolves every item in parallel on five threads and returns the same list instance, mutated
     * in place; null or empty input is returned unchanged.
     */
    private List<AppItem> resolveAppItems(final List<AppItem> originantList) {
        if (originantList == null) {
            return originantList;
        }
        if (null == originantList || originantList.isEmpty()) {
            return originantList;
        }
        int taskCount = originantList.size();
        // The start latch holds every task until all are submitted, and the done latch, sized to
        // the item count (for example 40), blocks until each task has counted down.
        final CountDownLatch startSignal = new CountDownLatch(1);
        final CountDownLatch doneSignal = new CountDownLatch(taskCount);
        ExecutorService executor = Executors.newFixedThreadPool(5);
        for (final AppItem item : originantList) {
            executor.submit(new Runnable() {
                public void run() {
                    try {
                        startSignal.await();
                        resolveAppItem(item);
                    } catch (InterruptedException e) {
                    } finally {
                        // Counting down in finally means an interrupted task still releases the
                        // waiting caller, leaving its item with a null label.
                        doneSignal.countDown();
                    }
                }
            });
        }
        startSignal.countDown();
        try {
            doneSignal.await();
        } catch (Exception e) {
        }
        executor.shutdown();

        return originantList;
    }

    /**
     * Fills label and system from the ApplicationInfo; item.system is true only when
     * PackageUtils.getAppType returns 2.
     */
    private void resolveAppItem(AppItem item) {
        ApplicationInfo applicationInfo = item.applicationInfo;
        item.label = getAppLabel(applicationInfo);
        item.system = PackageUtils.getAppType(applicationInfo.packageName, packageManager) == 2 ? true:false;
    }

    private String getAppLabel(ApplicationInfo applicationInfo) {
        String label = applicationInfo.loadLabel(packageManager).toString().trim();

        // An empty or whitespace-only label falls back to the package name, so the sort sees a
        // non-empty label.
        if (TextUtils.isEmpty(label)) {
            label = applicationInfo.packageName;
        }

        return label;
    }

    /**
     * Items are collected in a local list that shadows the field, so the shared list is untouched
     * until the final swap.
     */
    private void loadApps() {
        List<AppItem> appList = new ArrayList<AppItem>();
        List<ApplicationInfo> infoList = PackageUtils.getInstalledApps(packageManager);

        if(infoList != null) {
            for (ApplicationInfo info : infoList) {
                // Cancellation is checked before each app; on cancel, onCancelled fires and the
                // method returns without publishing anything.
                if (cancelled) {
                    if (callback != null) {
                        callback.onCancelled();
                    }
                    return;
                }

                AppItem item = new AppItem();
                item.packageName = info.packageName;
                item.applicationInfo = info;
                // One fixed package name is left out of the list.
                if("com.qihoo.batterysaverplus".equals(info.packageName)) {
                    continue;
                }
                // The synchronized list's lock is held by hand here because iterating a
                // synchronized list is not atomic.
                synchronized (runningPackages) {
                    for (String pkg : runningPackages) {
                        if (item.packageName.equals(pkg)) {
                            item.running = true;
                            break;
                        }
                    }
                }

                appList.add(item);
            }
        }

        // Any exception from sorting is ignored, and the list is published anyway.
        List<AppItem> resolved = resolveAppItems(appList);
        if (comparator != null) {
            try {
                Collections.sort(resolved, comparator);
            } catch (Exception e) {
            }
        }
        synchronized (this.appList) {
            this.appList.clear();
            this.appList.addAll(resolved);
        }

        // onLoaded fires after the shared list holds the new items.
        if (callback != null) {
            callback.onLoaded();
        }
    }

    /**
     * Orders items by label in String.compareTo order, which is case-sensitive, so "Zebra" sorts
     * before "apple"; a null item or an empty label compares as equal to anything.
     */
    private Comparator<AppItem> comparator = new Comparator<AppItem>() {
        @Override
        public int compare(AppItem item1, AppItem item2) {
            if (item1 == null || item2 == null) {
                return 0;
            }

            if (TextUtils.isEmpty(item1.label) || TextUtils.isEmpty(item2.label)) {
                return 0;
            }

            String name1 = item1.label;
            String name2 = item2.label;
            if (name1.compareTo(name2) > 0) {
                return 1;
            } else if (name1.compareTo(name2) < 0) {
                return -1;
            } else {
                return 0;
            }
        }
    };

    /**
     * Returns the live synchronized list; callers that iterate it should lock on it while loadApps
     * may still replace its contents.
     */
    public List<AppItem> getAppList() {
        return appList;
    }

    /**
     * Does nothing when the service is not bound, and remote failures are swallowed.
     */
    public void setPackageChecked(final String packageName, boolean checked) {
        if (service != null) {
            try {
                service.setPackageChecked(packageName, checked);
            } catch (Exception e) {
            }
        }
    }

    public void clearProcesses() {
        if (service != null) {
            try {
                service.clearProcesses();
            } catch (Exception e) {
            }
        }
    }
}
