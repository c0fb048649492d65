/*
 * Tests one-tap clearing with ProcessClearManager and provides helpers that other tests reuse.
 * install registers a package with Robolectric's package manager, process builds a running-process
 * entry with a chosen importance, runCachedApp combines the two, and bindServiceHub makes a bind
 * to BatteryPlusService resolve to that service's binder. The test lists one cached process and
 * one foreground process, connects the manager, and pumps the main looper until its listener
 * reports a count. It then connects again to see the second run finish at once.
 */
package com.qihoo.batterysaverplus.process;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.Looper;

import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.service.BatteryPlusService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class ProcessClearManagerTest {

    /**
     * The package name serves as both the process name and its only package, and the importance
     * decides whether the process counts as background.
     */
    public static ActivityManager.RunningAppProcessInfo process(String pkg, int pid, int importance) {
        ActivityManager.RunningAppProcessInfo info = new ActivityManager.RunningAppProcessInfo(pkg, pid, new String[]{pkg});
        info.importance = importance;
        return info;
    }

    public static void install(String pkg) {
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        // The name is set on both the PackageInfo and its ApplicationInfo, so a lookup through
        // either one finds it.
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
    }

    /** com.example.cached installed and running as a cached background app; returns the ActivityManager listing it. */
    public static ActivityManager runCachedApp() {
        install("com.example.cached");
        ActivityManager am = (ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Collections.singletonList(process("com.example.cached", 101,
                ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED)));
        return am;
    }

    /** Binding the service hub (BatteryPlusService, ClientInfo.BIND_ACTION) hands back its binder, as on a phone. */
    public static void bindServiceHub() {
        Application app = RuntimeEnvironment.getApplication();
        Intent bind = new Intent(app, BatteryPlusService.class).setAction(ClientInfo.BIND_ACTION);
        // Robolectric answers a bindService call whose intent equals bind with this component and
        // with the binder from a created service's onBind. The manager therefore connects to the
        // real hub.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName(app, BatteryPlusService.class),
                Robolectric.buildService(BatteryPlusService.class, bind).create().get().onBind(bind));
    }

    /** One-tap clear ends the background app only and reports on the main thread; a second run finds it done. */
    @Test
    public void oneTapClearEndsBackgroundAppsAndReportsOnce() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        install("com.example.cached");
        install("com.example.visible");
        ActivityManager am = (ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE);
        shadowOf(am).setProcesses(Arrays.asList(
                process("com.example.cached", 101, ActivityManager.RunningAppProcessInfo.IMPORTANCE_CACHED),
                process("com.example.visible", 102, ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND)));
        bindServiceHub();

        // One-element arrays let the anonymous listener store results, and -1 marks that no report
        // has arrived yet.
        final int[] result = {-1, -1};
        final boolean[] onMain = {false};
        final boolean[] finished = {false};
        ProcessClearManager manager = new ProcessClearManager(app);
        manager.setListener(new ProcessClearManager.ClearListener() {
            @Override
            public void onClearFinished() {
                finished[0] = true;
            }

            @Override
            public void onClearComplete(int count, int size) {
                result[0] = count;
                onMain[0] = Looper.myLooper() == Looper.getMainLooper();
            }
        });
        manager.connect();
        // The report comes through the main looper, so the loop idles it and sleeps 10 ms, up to
        // 500 times, until a count arrives.
        for (int i = 0; i < 500 && result[0] < 0; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // Only the cached process is counted, and the foreground one is left running.
        assertEquals(1, result[0]);
        assertTrue(onMain[0]);
        // Robolectric's ActivityManager shadow records the package last passed to
        // killBackgroundProcesses, so this names the app that was ended.
        assertEquals("com.example.cached", shadowOf(am).getBackgroundPackage());

        manager.connect();
        // A single idle is enough for the second run to call onClearFinished.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(finished[0]);
    }
}
