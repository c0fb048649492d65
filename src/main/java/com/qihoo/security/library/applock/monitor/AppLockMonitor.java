package com.qihoo.security.library.applock.monitor;

import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.batterysaverplus.applock.AppLockConfig;

/**
 * Watches which app is in front (the usage events of the last seconds, every half second) and,
 * while the lock is on, starts the lock overlay (PrivacyService) when a locked app that is not
 * unlocked for now comes to the front. Tells the lock state when an app is left or the screen
 * goes off, so unlocked apps lock again.
 */
public class AppLockMonitor {

    private static final long POLL_INTERVAL = 500L;
    private static final long LOOK_BACK = 10000L;

    private static AppLockMonitor instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private String foregroundPkg;

    private final Runnable poll = new Runnable() {
        @Override
        public void run() {
            check();
            handler.postDelayed(this, POLL_INTERVAL);
        }
    };

    private final BroadcastReceiver screenOffReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            AppLockConfig.getInstance().onScreenOff();
            foregroundPkg = null;
        }
    };

    private AppLockMonitor(Context context) {
        this.context = context;
    }

    public static synchronized void start(Context context) {
        if (instance != null) {
            return;
        }
        instance = new AppLockMonitor(context.getApplicationContext());
        instance.context.registerReceiver(instance.screenOffReceiver, new IntentFilter(Intent.ACTION_SCREEN_OFF));
        instance.handler.post(instance.poll);
    }

    public static synchronized void stop(Context context) {
        if (instance == null) {
            return;
        }
        instance.handler.removeCallbacks(instance.poll);
        try {
            instance.context.unregisterReceiver(instance.screenOffReceiver);
        } catch (IllegalArgumentException ignored) {
        }
        instance = null;
    }

    public static synchronized boolean isRunning() {
        return instance != null;
    }

    private void check() {
        String pkg = queryForegroundPackage();
        if (pkg == null || pkg.equals(foregroundPkg)) {
            return;
        }
        String left = foregroundPkg;
        foregroundPkg = pkg;
        AppLockConfig config = AppLockConfig.getInstance();
        if (left != null) {
            config.onPackageLeft(left);
        }
        if (!pkg.equals(context.getPackageName()) && config.isEnabled()
                && config.isPackageLocked(pkg) && !config.isUnlocked(pkg)) {
            Intent intent = new Intent("com.qihoo.batterysaverplus.appplock.show.applock");
            intent.setPackage(context.getPackageName());
            intent.putExtra("applock_pkg", pkg);
            context.startService(intent);
        }
    }

    /** The package of the latest move to the front, or null when there is none to read. */
    private String queryForegroundPackage() {
        UsageStatsManager manager = (UsageStatsManager) context.getSystemService(Context.USAGE_STATS_SERVICE);
        if (manager == null) {
            return null;
        }
        long now = System.currentTimeMillis();
        UsageEvents events;
        try {
            events = manager.queryEvents(now - LOOK_BACK, now);
        } catch (RuntimeException e) {
            return null;
        }
        String pkg = null;
        UsageEvents.Event event = new UsageEvents.Event();
        while (events != null && events.hasNextEvent()) {
            events.getNextEvent(event);
            if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND) {
                pkg = event.getPackageName();
            }
        }
        return pkg;
    }
}
