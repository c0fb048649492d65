package com.qihoo.batterysaverplus.applock;

import android.content.Context;
import android.os.IBinder;
import android.os.SystemClock;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.security.library.applock.ipc.AppLockInterface;
import com.qihoo.security.library.applock.monitor.AppLockMonitor;
import com.qihoo.security.library.applock.util.AppLockSettings;
import com.qihoo.security.library.applock.util.AppLockStatusStore;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The app lock's state: the switch, the locked packages (kept in AppLockStatusStore), the apps
 * chosen in the guide that lock once the lock is switched on, and the apps unlocked for now.
 * An unlocked app stays open while it is in front; after it is left (relock mode 0, or any mode
 * with no relock delay) or after the screen goes off (mode 1), it locks again once the relock
 * delay (seconds) has passed.
 */
public class AppLockConfig {

    private static AppLockConfig instance;

    private final List<String> pendingLockApps = new ArrayList<>();
    /** Package → elapsed-realtime until which it stays unlocked. */
    private final Map<String, Long> unlockedUntil = new HashMap<>();
    private AppLockInterface.Stub binder;

    public static synchronized AppLockConfig getInstance() {
        if (instance == null) {
            instance = new AppLockConfig();
        }
        return instance;
    }

    private static Context context() {
        return BatteryPlusApplication.getAppContext();
    }

    public boolean isEnabled() {
        return AppLockSettings.isLockEnabled(context());
    }

    /** Switching on locks the apps chosen in the guide. */
    public synchronized void setEnabled(boolean enabled) {
        AppLockSettings.setLockEnabled(context(), enabled);
        if (enabled) {
            for (String pkg : pendingLockApps) {
                lockPackage(pkg);
            }
            pendingLockApps.clear();
        }
    }

    public synchronized void setPendingLockApps(List<String> packages) {
        pendingLockApps.clear();
        pendingLockApps.addAll(packages);
    }

    public List<String> getLockedPackages() {
        return AppLockStatusStore.getLockedNames(context());
    }

    public boolean isPackageLocked(String pkg) {
        return AppLockStatusStore.getStatus(context(), pkg);
    }

    public synchronized void lockPackage(String pkg) {
        AppLockStatusStore.setStatus(context(), pkg, true);
    }

    /** Takes the package off the lock list. */
    public synchronized void unlockPackage(String pkg) {
        AppLockStatusStore.setStatus(context(), pkg, false);
        unlockedUntil.remove(pkg);
    }

    /** The right code was entered: the package stays open while it is in front. */
    public synchronized void markUnlocked(String pkg) {
        unlockedUntil.put(pkg, Long.MAX_VALUE);
    }

    public synchronized void relock(String pkg) {
        unlockedUntil.remove(pkg);
    }

    public synchronized void relockAll() {
        unlockedUntil.clear();
    }

    public synchronized boolean isUnlocked(String pkg) {
        Long until = unlockedUntil.get(pkg);
        if (until != null && until <= SystemClock.elapsedRealtime()) {
            unlockedUntil.remove(pkg);
            return false;
        }
        return until != null;
    }

    /** The package left the front. */
    public synchronized void onPackageLeft(String pkg) {
        if (unlockedUntil.containsKey(pkg) && (AppLockSettings.getLockMode(context()) == 0
                || AppLockSettings.getResumeTime(context()) == 0)) {
            startRelockDelay(pkg);
        }
    }

    /** The screen went off. */
    public synchronized void onScreenOff() {
        if (AppLockSettings.getLockMode(context()) != 0) {
            for (String pkg : new ArrayList<>(unlockedUntil.keySet())) {
                startRelockDelay(pkg);
            }
        }
    }

    private void startRelockDelay(String pkg) {
        long delay = AppLockSettings.getResumeTime(context()) * 1000L;
        if (delay <= 0) {
            unlockedUntil.remove(pkg);
        } else {
            unlockedUntil.put(pkg, SystemClock.elapsedRealtime() + delay);
        }
    }

    public void setResumeTime(int seconds) {
        AppLockSettings.setResumeTime(context(), seconds);
    }

    /** The lucky dialog on the lock screen was closed: the unlocked app is left to the user. */
    public void onLuckyDialogClosed() {
    }

    /** The binder BatteryPlusService hands out for the APP_LOCK action. */
    public synchronized IBinder getBinder() {
        if (binder == null) {
            binder = new AppLockInterface.Stub() {
                @Override
                public void lockPackage(String pkg) {
                    AppLockConfig.this.lockPackage(pkg);
                }

                @Override
                public void unlockPackage(String pkg) {
                    AppLockConfig.this.unlockPackage(pkg);
                }

                @Override
                public void lockPackages(List<String> pkgs) {
                    for (String pkg : pkgs) {
                        AppLockConfig.this.lockPackage(pkg);
                    }
                }

                @Override
                public void unlockPackages(List<String> pkgs) {
                    for (String pkg : pkgs) {
                        AppLockConfig.this.unlockPackage(pkg);
                    }
                }

                @Override
                public void relockAll() {
                    AppLockConfig.this.relockAll();
                }

                @Override
                public boolean isPackageLocked(String pkg) {
                    return AppLockConfig.this.isPackageLocked(pkg);
                }

                @Override
                public boolean isPackageTrusted(String pkg) {
                    return isUnlocked(pkg);
                }

                @Override
                public boolean isPackageMonitored(String pkg) {
                    return isEnabled() && isPackageLocked(pkg);
                }

                @Override
                public void addTrustedPackage(String pkg) {
                    markUnlocked(pkg);
                }

                @Override
                public void removeTrustedPackage(String pkg) {
                    relock(pkg);
                }

                @Override
                public void setLockMode(int mode) {
                    AppLockSettings.setLockMode(context(), mode);
                }

                @Override
                public void setLockStyle(int style) {
                }

                @Override
                public boolean isLockEnabled() {
                    return isEnabled();
                }

                @Override
                public void startLockService() {
                    AppLockMonitor.start(context());
                }

                @Override
                public void stopLockService() {
                    AppLockMonitor.stop(context());
                }

                @Override
                public boolean isServiceRunning() {
                    return AppLockMonitor.isRunning();
                }

                @Override
                public void setLockEnabled(boolean enabled) {
                    setEnabled(enabled);
                }
            };
        }
        return binder;
    }
}
