/*
 * Builds the lockable-app list in a background task. queryLaunchablePackages resolves the launcher
 * activities. loadEntries turns each package into an AppLockEntry with a label and a locked flag
 * from the service, then sorts and numbers the entries. onPostExecute hands that one list to every
 * registered callback. loadedOnce lives across loads, so only the first delivered load reports
 * firstLoad true. A callback has to be registered before a load finishes to hear about it.
 */
package com.qihoo.security.library.applock.loader;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.applock.util.BackgoundTask;
import com.qihoo.security.library.applock.ipc.AppLockEntry;
import com.qihoo.security.library.applock.ipc.AppLockInterface;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Lists the apps that can be locked (every app with a launcher entry but this one), each with its
 * locked state from the app-lock service, off the main thread; the callbacks get the list on the
 * main thread, locked apps first, then by label.
 */
public class AppLockLoader {

    public interface LoaderCallback {
        void onLoaded(List<AppLockEntry> data, boolean firstLoad);
    }

    private final Context context;
    private final AppLockInterface service;
    /**
     * A LinkedHashSet keeps callbacks in registration order and ignores a callback that is
     * registered twice, so each callback is called once per load.
     */
    private final Set<LoaderCallback> callbacks = new LinkedHashSet<>();
    private boolean loadedOnce;

    public AppLockLoader(Context context, AppLockInterface service) {
        // Keeps the application context, so the loader and its pending task hold no activity.
        this.context = context.getApplicationContext();
        this.service = service;
    }

    public void registerCallback(LoaderCallback callback) {
        callbacks.add(callback);
    }

    public void unregisterCallback(LoaderCallback callback) {
        callbacks.remove(callback);
    }

    public void startLoad() {
        new BackgoundTask<Void, Void, List<AppLockEntry>>() {
            @Override
            protected List<AppLockEntry> doInBackground(Void... params) {
                return loadEntries();
            }

            @Override
            protected void onPostExecute(List<AppLockEntry> entries) {
                // The flag is read before it is set, so the first finished load reports true and
                // every later one reports false.
                boolean first = !loadedOnce;
                loadedOnce = true;
                // Iterates over a copy, so a callback may unregister itself or another callback
                // inside onLoaded without a ConcurrentModificationException.
                for (LoaderCallback callback : new ArrayList<>(callbacks)) {
                    callback.onLoaded(entries, first);
                }
            }
        }.execute();
    }

    /** The launchable apps other than this one, by package name, once each. */
    public static List<String> queryLaunchablePackages(Context context) {
        PackageManager pm = context.getPackageManager();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER);
        // An app with several launcher activities resolves once for each of them; the set keeps it
        // once, in the order the package manager first returned it.
        Set<String> packages = new LinkedHashSet<>();
        for (ResolveInfo info : pm.queryIntentActivities(intent, 0)) {
            String pkg = info.activityInfo.packageName;
            // This app itself is left out of the list.
            if (!pkg.equals(context.getPackageName())) {
                packages.add(pkg);
            }
        }
        return new ArrayList<>(packages);
    }

    private List<AppLockEntry> loadEntries() {
        PackageManager pm = context.getPackageManager();
        List<AppLockEntry> entries = new ArrayList<>();
        for (String pkg : queryLaunchablePackages(context)) {
            AppLockEntry entry = new AppLockEntry();
            entry.packageName = pkg;
            try {
                entry.label = pm.getApplicationLabel(pm.getApplicationInfo(pkg, 0));
            } catch (PackageManager.NameNotFoundException e) {
                // If the package disappeared between the query and this lookup, the package name
                // becomes the label.
                entry.label = pkg;
            }
            try {
                // With no service, or when the remote call fails, the app counts as unlocked.
                entry.locked = service != null && service.isPackageLocked(pkg);
            } catch (RemoteException e) {
                entry.locked = false;
            }
            entry.enabled = true;
            entries.add(entry);
        }
        final Collator collator = Collator.getInstance();
        Collections.sort(entries, new Comparator<AppLockEntry>() {
            @Override
            public int compare(AppLockEntry a, AppLockEntry b) {
                // Locked entries sort before unlocked ones, so a locked "Maps" comes before an
                // unlocked "Calendar"; inside each group the Collator orders labels by the default
                // locale.
                if (a.locked != b.locked) {
                    return a.locked ? -1 : 1;
                }
                // String.valueOf turns a null label into the text "null" instead of throwing.
                return collator.compare(String.valueOf(a.label), String.valueOf(b.label));
            }
        });
        // sortIndex records each entry's final position, so the first locked app gets 0.
        for (int i = 0; i < entries.size(); i++) {
            entries.get(i).sortIndex = i;
        }
        return entries;
    }
}
