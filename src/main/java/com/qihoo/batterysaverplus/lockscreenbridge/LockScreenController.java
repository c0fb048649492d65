/*
 * Bridges the lock screen SDK's view callbacks to this app's CustomLockScreenView and
 * LockScreenAdCardManager. onShow refreshes the view and starts a fresh ad manager. Battery, power
 * and time callbacks push status onto the view, and onDestroy reports a stat, runs an optimization
 * check and detaches the manager. Screen on and off events share a persisted stamp and the
 * screenOnTime field to decide when a new ad flow starts.
 */
package com.qihoo.batterysaverplus.lockscreenbridge;

import android.content.Context;
import android.content.Intent;
import android.view.View;

import com.seltarix.lockscreen.systemobserver.SystemStatus;
import com.seltarix.lockscreen.sdk.DelayedTask;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.view.lockscreenview.ILockScreenViewCallback;
import com.seltarix.lockscreen.view.lockscreenview.IMobileChargingWrapperView;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.lockscreen.ChargingSettingActivity;
import com.qihoo.batterysaverplus.lockscreen.CustomLockScreenView;
import com.qihoo.batterysaverplus.lockscreen.LockScreenAdCardManager;
import com.qihoo.batterysaverplus.optimization.OptimizationScheduler;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * Every View handed to these callbacks is cast to CustomLockScreenView, so it must be the view
 * built by createView(Context).
 */
public class LockScreenController implements ILockScreenViewCallback {
    private final String logTag = "LockScreenController";
    private final boolean enabled = false;
    private Context appContext;
    /**
     * Despite its name, holds the time of the latest onScreenOff; 0 until one runs after
     * startLockScreen.
     */
    private long screenOnTime;
    /**
     * Non-null from onShow until onDestroy; each onShow replaces it after unregistering the old
     * one.
     */
    private LockScreenAdCardManager lockScreen;

    public LockScreenController() {
        // Application context; the SharedPref stamps and the optimization check in onDestroy use
        // it rather than a callback's context.
        appContext = BatteryPlusApplication.getAppContext();
    }

    @Override
    public View createView(final Context context) {
        CustomLockScreenView view = new CustomLockScreenView(context);
        view.setIMobileChargingWrapperView(new IMobileChargingWrapperView() {
            @Override
            public void onAppBoxClicked() {
            }

            @Override
            public void onPopWindowClicked() {
                // Runs after a 400 ms delay through the SDK's task runner; FLAG_ACTIVITY_NEW_TASK
                // is needed because the context may not be an Activity.
                LockScreenManager.getInstance().runTask(new DelayedTask(400L) {
                    @Override
                    public void run() {
                        Intent i = new Intent(context, ChargingSettingActivity.class);
                        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(i);
                    }
                });
            }
        });
        return view;
    }

    @Override
    public void onShow(Context context, View wrapperView, SystemStatus status) {
        CustomLockScreenView view = (CustomLockScreenView) wrapperView;
        // Refreshes before startLockScreen, so the view shows the current charge before the new ad
        // manager is built around it.
        view.refresh(status.getCharge());
        startLockScreen(view);
    }

    @Override
    public void onDestroy(Context context, View wrapperView, SystemStatus status) {
        // The stat and the optimization check run on each destroy, even when no manager was
        // started.
        StatsReporter.reportEvent(13402);
        OptimizationScheduler.getInstance().checkAndOptimize(appContext);
        if (lockScreen != null) {
            // The ad manager is on the bus; it must stop acting on the view that is gone.
            lockScreen.unregisterBus();
            lockScreen = null;
        }
    }

    @Override
    public void onBatteryChanged(View wrapperView, SystemStatus status) {
        CustomLockScreenView view = (CustomLockScreenView) wrapperView;
        // onPowerConnected and onPowerDisconnected make the same update, so all three redraw from
        // status.getCharge().
        view.updateChargeState(status.getCharge());
    }

    @Override
    public void onWifiChanged(View wrapperView, SystemStatus status) {

    }

    @Override
    public void onPowerConnected(View wrapperView, SystemStatus status) {
        CustomLockScreenView view = (CustomLockScreenView) wrapperView;
        view.updateChargeState(status.getCharge());
    }

    @Override
    public void onPowerDisconnected(View wrapperView, SystemStatus status) {
        CustomLockScreenView view = (CustomLockScreenView) wrapperView;
        view.updateChargeState(status.getCharge());
    }

    @Override
    public void onPhoneSignalChanged(View wrapperView, SystemStatus status) {

    }

    @Override
    public void onScreenOn(View wrapperView) {
        CustomLockScreenView view = (CustomLockScreenView) wrapperView;
        if (lockScreen != null) {
            // Stamps the persisted time that the next onScreenOff compares against
            // getScreenOnInterval.
            SharedPref.putLong(appContext, "key_smartlock_screen_on_time", System.currentTimeMillis());
            // screenOnTime of 0 means onScreenOff has not run since startLockScreen, so no ad starts.
            // With screenOnTime 10,000 ms, now 70,000 and an interval of 30,000, the 60,000
            // elapsed exceeds it and an ad flow starts.
            if (screenOnTime != 0 && System.currentTimeMillis() - screenOnTime > lockScreen.getOffScreenAdInterval()) {
                lockScreen.startAdFlow(false, view);
            }
        }
    }

    @Override
    public void onScreenOff(View wrapperView) {
        if (lockScreen != null) {
            // Stored before the check, so the next onScreenOn measures how long the screen stayed
            // off against getOffScreenAdInterval.
            screenOnTime = System.currentTimeMillis();
            long startTime = SharedPref.getLong(appContext, "key_smartlock_screen_on_time", 0);
            long interval = lockScreen.getScreenOnInterval();
            // A stored 0 means no stamp, so the first onScreenOff after startLockScreen never starts
            // an ad here.
            if (startTime != 0 && System.currentTimeMillis() - startTime > interval) {
                lockScreen.startAdFlow(false, (CustomLockScreenView) wrapperView);
            }
            // Cleared after each check, so the next onScreenOff starts an ad only if an onScreenOn
            // stamped a new time.
            SharedPref.putLong(appContext, "key_smartlock_screen_on_time", 0);

            // Runs on each screen off while a manager exists, whether or not an ad flow started.
            lockScreen.showCardItem();
        }
    }

    @Override
    public void onBluetoothChanged(View wrapperView, boolean on) {

    }

    @Override
    public void onTimeChanged(View wrapperView, String time, String date) {
        CustomLockScreenView view = (CustomLockScreenView) wrapperView;
        view.setDateText(time, date);
    }

    /**
     * 启动锁屏,如果已经运行则会重置，释放原有资源
     */
    private void startLockScreen(CustomLockScreenView view) {
        // Clearing both stamps makes the first onScreenOn and onScreenOff after a restart skip their
        // interval checks.
        screenOnTime = 0;
        SharedPref.putLong(appContext, "key_smartlock_screen_on_time", 0);
        // Unregisters the previous manager first, so a second onShow never leaves two managers on
        // the bus.
        if (lockScreen != null) {
            lockScreen.unregisterBus();
            lockScreen = null;
        }
        // The new manager gets the application context but the current view, and its ad flow
        // starts at once, regardless of the screen on and off intervals.
        lockScreen = new LockScreenAdCardManager(BatteryPlusApplication.getAppContext(), view);
        lockScreen.startAdFlow(false, view);
    }
}
