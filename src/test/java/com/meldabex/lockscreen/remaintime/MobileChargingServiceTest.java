/*
 * Tests the charging service through its AIDL binder, as a client would. Battery-changed
 * broadcasts become kept samples, a time-to-full pushed to registered watchers, and a
 * charging_data.json file in the cache directory. The service loads its stored samples on a worker
 * thread, so settle() alternates sleeps with main-looper idles after each step. A calc request
 * that arrives before that load ends leaves the estimate at -1.
 */
package com.meldabex.lockscreen.remaintime;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Looper;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.remaintime.aidl.ChargingServiceAidl;
import com.meldabex.lockscreen.remaintime.aidl.RemaintTimeWatcher;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class MobileChargingServiceTest {

    @Test
    public void risingLevelGivesTheWatcherATimeToFullAndIsKept() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        MobileChargingService service = Robolectric.buildService(MobileChargingService.class).create().get();
        // For a binder in the same process, asInterface returns the stub itself, so the calls
        // below run directly, without IPC.
        ChargingServiceAidl binder = ChargingServiceAidl.Stub.asInterface(service.onBind(new Intent()));
        final List<Integer> remaining = new ArrayList<Integer>();
        // Only the remaining-time callback records anything; battery info updates are ignored.
        binder.register(new RemaintTimeWatcher.Stub() {
            @Override
            public void onRemaintTimeChanged(int remainTime) {
                remaining.add(remainTime);
            }

            @Override
            public void onBatteryInfoChanged(BatteryInfo batteryInfo) {
            }
        });
        settle(); // the stored samples load on a worker thread

        app.sendBroadcast(battery(50));
        settle();
        // 2100 ms puts the two levels in different seconds with some margin, so both are kept as
        // separate samples.
        Thread.sleep(2100); // samples are kept per second
        app.sendBroadcast(battery(52));
        settle();

        // One sample for each broadcast: 50 and then 52.
        assertEquals(2, binder.getChargingDatas().chargingDatas.size());
        int last = remaining.get(remaining.size() - 1);
        // 2 % in about 2 s: the 48 % left take about 48 s
        assertTrue("time to full " + last, last > 20 && last < 120);
        // The value polled from the binder equals the last one pushed to the watcher.
        assertEquals(last, binder.getRemaintTime());
        File file = new File(app.getCacheDir(), "charging_data.json");
        // The newest level must be in the file, so the sample was written out and not only kept in
        // memory.
        assertTrue(file.exists() && new String(java.nio.file.Files.readAllBytes(file.toPath()), "UTF-8").contains("\"battery\":52"));
    }

    @Test
    public void aStrategyChosenBeforeTheSamplesLoadIsIgnored() throws Exception {
        MobileChargingService service = Robolectric.buildService(MobileChargingService.class).create().get();
        ChargingServiceAidl binder = ChargingServiceAidl.Stub.asInterface(service.onBind(new Intent()));
        binder.calc(0); // the stored samples are still loading
        settle();
        // -1 means no estimate, so the early calc must have computed nothing.
        assertEquals(-1, binder.getRemaintTime());
    }

    /**
     * Builds the broadcast a charging, AC-plugged device sends at the given level, on a scale of
     * 100.
     */
    private static Intent battery(int level) {
        return new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, level)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC);
    }

    /**
     * Ten rounds of 30 ms, about 300 ms in all, so worker-thread results can post back and run on
     * the main looper.
     */
    private static void settle() throws InterruptedException {
        for (int i = 0; i < 10; i++) {
            Thread.sleep(30);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }
}
