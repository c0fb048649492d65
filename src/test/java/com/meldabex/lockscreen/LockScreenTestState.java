package com.meldabex.lockscreen;

import android.app.Application;
import android.content.Intent;
import android.os.BatteryManager;

import com.meldabex.lockscreen.util.FastDoubleClickUtils;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.view.LayoutData;
import com.qihoo.batterysaverplus.lockscreen.LockScreenBoostManager;
import com.qihoo.batterysaverplus.lockscreen.LockScreenSdkImpl;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;
import com.seltarix.lockscreen.systemobserver.SystemStatusObserver;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Map;

/** Where the lock-screen tests start: charging at 60 % on AC, with fast charge switched on. */
public final class LockScreenTestState {

    public static Application chargingWithFastChargeOn() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        freshTelephony();
        // the status observer passes one battery change a minute (wall clock): an earlier test's may hold this one back
        Field times = SystemStatusObserver.class.getDeclaredField("lastEventTimes");
        times.setAccessible(true);
        ((Map<String, Long>) times.get(SystemStatusObserver.getInstance)).put(Intent.ACTION_BATTERY_CHANGED, 0L);
        app.sendStickyBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED)
                .putExtra(BatteryManager.EXTRA_LEVEL, 60)
                .putExtra(BatteryManager.EXTRA_SCALE, 100)
                .putExtra(BatteryManager.EXTRA_STATUS, BatteryManager.BATTERY_STATUS_CHARGING)
                .putExtra(BatteryManager.EXTRA_PLUGGED, BatteryManager.BATTERY_PLUGGED_AC));
        // the charging screens take no tap within 800 ms (wall clock) of the last, an earlier test's too
        Field tap = FastDoubleClickUtils.class.getDeclaredField("lastClickTime");
        tap.setAccessible(true);
        tap.set(null, 0L);
        // singletons made on an earlier test's application (LayoutData: and its display)
        LayoutData.instance = null;
        ScreenChargingHelper.instance = null;
        SmartLockManager.instance = null;
        // (CardDataHelper: the battery temperature the cool bar reads, from that application's preferences)
        BatteryTemperatureManager.instance = null;
        Field cards = CardDataHelper.class.getDeclaredField("instance");
        cards.setAccessible(true);
        cards.set(null, null);
        // (the host's boost bridge: it scans and ends apps through that application's scanner)
        LockScreenBoostManager.instance = null;
        Field boost = LockScreenSdkImpl.class.getDeclaredField("boostManager");
        boost.setAccessible(true);
        boost.set(LockScreenSDK.getInstance().getLockScreenBooster(), LockScreenBoostManager.getInstance());
        SmartLockManager.getInstance().setFastChargeEnabled(true, 4, true);
        return app;
    }

    /** The telephony singleton of an earlier test's application hears no call of this one, and tells its last call's state. */
    public static void freshTelephony() throws Exception {
        Field telephony = OperatorInterface.class.getDeclaredField("sDefault");
        telephony.setAccessible(true);
        telephony.set(null, null);
    }
}
