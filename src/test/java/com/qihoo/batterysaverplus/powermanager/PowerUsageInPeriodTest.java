/*
 * Checks the power-usage binder that BatteryPlusService returns for the PowerUsageInPeriodAction
 * intent. The one installed, running package should be ranked by its process's CPU time, the
 * system entry should report positive time, and a package with no process should get a pair of -1
 * values.
 */
package com.qihoo.batterysaverplus.powermanager;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.process.ProcessClearManagerTest;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;

import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class PowerUsageInPeriodTest {

    /** The service hub hands out the power-usage binder, which ranks a running app by the CPU its process used. */
    @Test
    public void ranksRunningAppsByTheirProcessesCpuTime() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ProcessClearManagerTest.install("com.example.heavy");
        // the JVM running this test stands in for the app's process: its /proc stat is real
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(
                "com.example.heavy", (int) ProcessHandle.current().pid(), new String[]{"com.example.heavy"});
        // The current JVM's pid is listed as the only running process, so reading its /proc stat
        // gives real, nonzero CPU time.
        Shadows.shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE))
                .setProcesses(Collections.singletonList(process));

        BatteryPlusService service = Robolectric.setupService(BatteryPlusService.class);
        // onBind chooses the binder by the intent's action, and asInterface wraps it in the
        // interface the test calls.
        IPowerUsageInPeriod binder = IPowerUsageInPeriod.Stub.asInterface(
                service.onBind(new Intent("PowerUsageInPeriodAction")));

        List<PowerUsageInfo> list = binder.getPowerUsageList();
        assertEquals(1, list.size());
        assertEquals("com.example.heavy", list.get(0).applicationInfo.packageName);
        // As the only ranked app, it is expected to take the full rate of 100.
        assertEquals(100, list.get(0).powerUsageRate);
        assertTrue(binder.getCpuTimesForPackage(PowerUsageInPeriod.SYS_CPU_USAGE)[0] > 0);
        // A package with no running process gets {-1, -1} instead of times.
        assertArrayEquals(new long[]{-1, -1}, binder.getCpuTimesForPackage("com.example.idle"));
    }
}
