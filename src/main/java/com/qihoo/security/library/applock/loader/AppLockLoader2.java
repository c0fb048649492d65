package com.qihoo.security.library.applock.loader;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.batterysaverplus.applock.AppLockConfig;

import java.util.ArrayList;
import java.util.List;

/**
 * Package names for the app-lock prompts elsewhere in the app: the installed apps worth locking
 * (launchable, not locked yet), at most a given number. Answers on the main thread.
 */
public class AppLockLoader2 {

    public interface AppLockCallback {
        void onLoaded(List<String> packages);
    }

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public AppLockLoader2(Context context) {
        this.context = context.getApplicationContext();
    }

    /** At most {@code max} apps to recommend for locking. */
    public void loadPackageNames(final int max, final AppLockCallback callback) {
        load(max, callback);
    }

    public void load(final int max, final AppLockCallback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                List<String> locked = AppLockConfig.getInstance().getLockedPackages();
                List<String> result = new ArrayList<>();
                for (String pkg : AppLockLoader.queryLaunchablePackages(context)) {
                    if (result.size() >= max) {
                        break;
                    }
                    if (!locked.contains(pkg)) {
                        result.add(pkg);
                    }
                }
                deliver(callback, result);
            }
        }, "AppLockLoader2").start();
    }

    /** All the apps open to snooping (launchable, not locked yet), whatever {@code recommended}. */
    public void load(AppLockCallback callback, boolean recommended) {
        load(Integer.MAX_VALUE, callback);
    }

    private void deliver(final AppLockCallback callback, final List<String> packages) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                callback.onLoaded(packages);
            }
        });
    }
}
