package com.qihoo.batterysaverplus.ui;

import android.content.Context;
import android.content.Intent;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.MainActivity;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.optimization.OptimizationNewActivity;
import com.qihoo.batterysaverplus.optimization.OptimizationView;
import com.qihoo.batterysaverplus.optimization.OptimizeType;
import com.qihoo.batterysaverplus.lockscreen.OneTapSaveDialogActivity;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;

import java.util.ArrayList;

/** Starts the app's screens from anywhere (notifications, lock screen, guides, other screens). */
public class UiHelper {

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    /** The optimisation result as a floating view over the screen (overlay permission held). */
    public static void showResult(OptimizeType type) {
        OptimizationView view = new OptimizationView(BatteryPlusApplication.getAppContext());
        view.setData(type);
        view.showOptimizationView();
    }

    /** The optimisation result as a screen, where no overlay may be drawn. */
    public static void showResultWithoutOverlay(OptimizeType type) {
        Context context = BatteryPlusApplication.getAppContext();
        start(context, new Intent(context, OptimizationNewActivity.class).putExtra("optimization_data", type));
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }

    /**
     * The settings of one smart schedule: 0 the power threshold, 1 the time window (the
     * "Smart_Mode" extra SmartModeSettingActivity reads). Named by class name while that screen
     * is not yet in the build.
     */
    public static void openSmartMode(Context context, int smartMode) {
        Intent intent = new Intent().setClassName(context,
                "com.qihoo.batterysaverplus.mode.ui.SmartModeSettingActivity");
        intent.putExtra("Smart_Mode", smartMode);
        start(context, intent);
    }

    /** The mode dialog's "details": the same smart schedule settings as {@link #openSmartMode}. */
    public static void openModeDetail(Context context, int smartMode) {
        openSmartMode(context, smartMode);
    }

    /** The auto-start list (lock screen's entry). Named by class name while it is not in the build. */
    public static void startAutoRunActivity(Context context) {
        start(context, new Intent().setClassName(context,
                "com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity"));
    }

    /** The full-screen push ad (PushAdvActivity's "push_adv_type": 1 the popup). */
    public static void openPushAdv(Context context, int adType) {
        start(context, com.qihoo.batterysaverplus.ui.ads.PushAdvActivity.createIntent(context, adType));
    }

    /** The one-tap-save guide the lock screen offers when the charger is plugged in. */
    public static void startOneTapSaveGuideActivity(Context context) {
        start(context, new Intent(context, OneTapSaveDialogActivity.class));
    }

    /**
     * One-tap save: the result page's one-tap optimise over the top five apps, as the main
     * notification starts it; from is the caller's source ("fromvalue", 2 = the lock screen's guide).
     */
    public static void launchOneTapSave(Context context, int from) {
        Intent intent = new Intent(context, ResultActivity.class)
                .putExtra("result_type", ResultFragment.OptimizeType.ONE_TAP_OPT)
                .putExtra("extend_time", BatteryCapacity.getInstance().getMemoryBoostTime(-1L))
                .putExtra("fromvalue", from)
                .putStringArrayListExtra("one_tap_kill_list",
                        (ArrayList<String>) AppConfig.getInstance(context).getKillList(5));
        start(context, intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP));
    }

    /** The smart-lock guide sheet shown on entering the home page. Named by class name while it is not in the build. */
    public static void showHomeGuideDialog(Context context) {
        start(context, new Intent().setClassName(context,
                "com.qihoo.batterysaverplus.lockscreen.SplashSmartLockGuideDialogActivity"));
    }

    /** The smart-lock guide dialog; "from_extra" 0 is the in-app guide, others the result page's. */
    public static void showResultPageGuideDialog(Context context, int from) {
        start(context, new Intent().setClassName(context,
                "com.qihoo.batterysaverplus.lockscreen.SmartLockGuideDialogActivity").putExtra("from_extra", from));
    }

    /** The lock screen's smart-lock guide (type 0 when the charger is plugged in with the app in front). */
    public static void startSmartLockGuideActivity(Context context, int type) {
        showResultPageGuideDialog(context, type);
    }

    /** The stubborn apps (those that start by themselves): the auto-start list. */
    public static void showStubbornApps(Context context) {
        startAutoRunActivity(context);
    }

    /** The charging lock screen's settings. Named by class name while it waits on SmartLockManager. */
    public static void startChargingSettingActivity(Context context) {
        start(context, new Intent().setClassName(context,
                "com.qihoo.batterysaverplus.lockscreen.ChargingSettingActivity"));
    }

    /** The charge records: HistoryActivity with "from" 2 (1 is the task history). Named by class name while it is not in the build. */
    public static void startChargeHistoryActivity(Context context) {
        start(context, new Intent().setClassName(context,
                "com.qihoo.batterysaverplus.history.HistoryActivity").putExtra("from", 2));
    }

    /**
     * The clean page: the junk the last scan found is cleaned and the result page shows the size
     * freed (ResultActivity as CLEAN_OPT; its clean_size is the size the card showed).
     */
    public static void showCleanPage(Context context) {
        long cleanSize = CardDataHelper.getInstance().getCleanSize();
        CacheScanner.getInstance().applyPendingTrash();
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("result_type", ResultFragment.OptimizeType.CLEAN_OPT);
        intent.putExtra("clean_size", cleanSize);
        start(context, intent);
    }

    /**
     * The lock screen's clean result: ResultActivity as CLEAN_OPT with the size cleaned. With
     * needLeave the page registers with ResultPageManager, so the lock screen can close it again.
     */
    public static void startResultActivity(Context context, long cleanSize, boolean needLeave) {
        Intent intent = new Intent(context, ResultActivity.class);
        intent.putExtra("result_type", ResultFragment.OptimizeType.CLEAN_OPT);
        intent.putExtra("clean_size", cleanSize);
        intent.putExtra("need_leave", needLeave);
        start(context, intent);
    }
}
