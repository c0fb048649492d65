/*
 * Lets callers register binder callbacks that the Service polls on the main looper;
 * Stub.asInterface hands out only an implementation living in the same process. Each registration
 * stores a Runnable keyed by its watcher; the Runnable reposts itself after every run and stops
 * once its map entry is gone, so unregistering removes both the entry and any pending post.
 * Top-app watchers hear only of a change of foreground package, checked first one interval after
 * registering; memory watchers get a sample at once and then every 10 seconds.
 */
package com.qihoo.security.ipc;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.PowerManager;
import android.os.RemoteException;

import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The app service's control binder (action "com.qihoo.batterysaverplus.service.INTERNAL_CONTROL"):
 * watchers of the foreground app, each polled at its own interval and told when it changes, and
 * of the memory use.
 */
public interface InternalServiceControl extends IInterface {

    String ACTION = "com.qihoo.batterysaverplus.service.INTERNAL_CONTROL";

    void registerTopAppWatcher(TopAppChangedWatcher watcher, int intervalMs) throws RemoteException;

    void unregisterTopAppWatcher(TopAppChangedWatcher watcher) throws RemoteException;

    void registerMemoryWatcher(MemoryUpdateWatcher watcher) throws RemoteException;

    void unregisterMemoryWatcher(MemoryUpdateWatcher watcher) throws RemoteException;

    abstract class Stub extends Binder implements InternalServiceControl {
        private static final String DESCRIPTOR = "com.qihoo.security.ipc.InternalServiceControl";

        public Stub() {
            // Registers this object under DESCRIPTOR so asInterface in the same process finds it.
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the local implementation registered under DESCRIPTOR; a null binder, or one from
         * another process (where queryLocalInterface gives null), yields null, since no proxy is
         * built.
         */
        public static InternalServiceControl asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof InternalServiceControl ? (InternalServiceControl) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }

    /** The service side: polls the foreground package on the main looper. */
    class Service extends Stub {
        private static final int MEMORY_INTERVAL_MS = 10000;
        private final Context context;
        private final SafeCoreHelper topHelper;
        /**
         * All polling runs on the main looper, so each Runnable and its reposts execute one at a
         * time.
         */
        private final Handler handler = new Handler(Looper.getMainLooper());
        /**
         * Presence of a watcher in this map is what keeps its poll alive; the map is read by polls
         * on the main thread and changed by whichever thread registers.
         */
        private final Map<TopAppChangedWatcher, Runnable> topWatchers = new ConcurrentHashMap<>();
        private final Map<MemoryUpdateWatcher, Runnable> memoryWatchers = new ConcurrentHashMap<>();

        public Service(Context context) {
            // Prefers the application context so the service holds no shorter-lived context.
            this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
            this.topHelper = new SafeCoreHelper(this.context);
        }

        /**
         * Packages of every activity that answers the home intent, looked up again on each report
         * so a newly chosen launcher is recognised.
         */
        private Set<String> homePackages() {
            Set<String> homes = new HashSet<>();
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_HOME);
            List<ResolveInfo> infos = context.getPackageManager()
                    .queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
            for (ResolveInfo info : infos) {
                homes.add(info.activityInfo.packageName);
            }
            return homes;
        }

        @Override
        public void registerTopAppWatcher(final TopAppChangedWatcher watcher, final int intervalMs) {
            // Registering again replaces the earlier poll, so one watcher never runs two loops; a
            // new interval takes effect this way.
            unregisterTopAppWatcher(watcher);
            // Seeded with the current top package so registration itself reports nothing; a
            // one-element array lets the Runnable update it.
            final String[] last = {topHelper.getTopPackageName()};
            Runnable poll = new Runnable() {
                @Override
                public void run() {
                    // A run already posted when the watcher was unregistered stops here without
                    // reposting.
                    if (!topWatchers.containsKey(watcher)) {
                        return;
                    }
                    String top = topHelper.getTopPackageName();
                    // Reports go out only when this is true, so changed is always true in the
                    // call; e.g. com.a, then com.a, then com.b reports once, on com.b.
                    boolean changed = !top.equals(last[0]);
                    last[0] = top;
                    PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
                    // Any exception from the watcher, such as a RemoteException, is swallowed so
                    // polling continues until the watcher is unregistered.
                    try {
                        if (changed) {
                            // screenOff is true when PowerManager says the device is not
                            // interactive; isHome when the new top package is a home app.
                            watcher.onTopAppChanged(homePackages().contains(top), changed,
                                    pm != null && !pm.isInteractive(), top);
                        }
                    } catch (Exception e) {
                    }
                    handler.postDelayed(this, intervalMs);
                }
            };
            topWatchers.put(watcher, poll);
            // The first check comes one interval after registration.
            handler.postDelayed(poll, intervalMs);
        }

        @Override
        public void unregisterTopAppWatcher(TopAppChangedWatcher watcher) {
            // A null watcher or one never registered is a no-op.
            Runnable poll = watcher == null ? null : topWatchers.remove(watcher);
            if (poll != null) {
                handler.removeCallbacks(poll);
            }
        }

        @Override
        public void registerMemoryWatcher(final MemoryUpdateWatcher watcher) {
            unregisterMemoryWatcher(watcher);
            Runnable poll = new Runnable() {
                @Override
                public void run() {
                    if (!memoryWatchers.containsKey(watcher)) {
                        return;
                    }
                    try {
                        watcher.onUpdate(NetworkUtil.getMemoryUsedPercent());
                    } catch (Exception e) {
                    }
                    handler.postDelayed(this, MEMORY_INTERVAL_MS);
                }
            };
            memoryWatchers.put(watcher, poll);
            // Unlike top-app polling, the first memory sample is sent at once, then every
            // MEMORY_INTERVAL_MS (10 s).
            handler.post(poll);
        }

        @Override
        public void unregisterMemoryWatcher(MemoryUpdateWatcher watcher) {
            Runnable poll = watcher == null ? null : memoryWatchers.remove(watcher);
            if (poll != null) {
                handler.removeCallbacks(poll);
            }
        }
    }
}
