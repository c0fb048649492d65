/*
 * Builds and refreshes a custom battery notification showing level, remaining time and
 * temperature, and handles two actions started from outside. updateBatteryInfo is the entry point.
 * It cancels the notification in daemon mode or when disabled; otherwise it reads battery info if
 * none was passed, rebuilds the RemoteViews in updateRemoteViews and posts under id 257. Posting
 * goes through the NotifyCallback when one was given and through the base class otherwise.
 * updateLevel(0) opens ResultActivity for a one-tap optimisation, and handleMessage2 with what 0
 * runs a process clean and toasts the time gained.
 */
package com.qihoo.batterysaverplus.notify.main;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;
import android.os.Message;
import android.view.View;
import android.widget.RemoteViews;

import com.meldabex.lockscreen.Charge;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.floatview.ui.ChangeBrightness;
import com.qihoo.batterysaverplus.notify.function.NoticeHelper;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryInfoReader;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.process.ProcessClearManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo.batterysaverplus.utils.ScreenStateHelper;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * 电量栏通知条
 */
public class BatteryStatusNotifier extends BaseNotification {

    /**
     * May be null; when set, postNotification hands every notification to it instead of the base
     * class.
     */
    private NotifyCallback listener;

    public BatteryStatusNotifier(Context context, NotifyCallback listener) {
        super(context);
        this.listener = listener;
        buildNotification();
    }

    /**
     * Inflates a fresh contentView on each call, so every field, color and click target below must
     * be set again; a null info changes nothing. The status text a_ and time a9 follow three
     * cases: charging below 100 shows the charger's estimate, charging at 100 or FULL hides the
     * time, and any other status shows info.mRemaining.
     */
    private void updateRemoteViews(BatteryInfo info) {
        if (null != info) {
            notification.contentView = new RemoteViews(appContext.getPackageName(), R.layout.de);
            Charge mCharge = ScreenChargingHelper.getInstance().charge;
            if (info.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
                if (info.mLevel < 100) {
                    notification.contentView.setViewVisibility(R.id.a9, View.VISIBLE);
                    notification.contentView.setTextViewText(R.id.a_, stringProvider.getString(R.string.n7));
                    // The cast truncates the estimate; that same int is both displayed and
                    // persisted.
                    int time = (int) mCharge.getChargingRemainingTime();
                    notification.contentView.setTextViewText(R.id.a9, NumberUtils.formatDuration(time, 0));
                    SharedPref.putInt(appContext, "key_charge_remaining", time);
                } else {
                    notification.contentView.setViewVisibility(R.id.a9, View.GONE);
                    notification.contentView
                            .setTextViewText(R.id.a_, stringProvider.getString(R.string.n6));
                }
            } else if (info.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL) {
                notification.contentView.setViewVisibility(R.id.a9, View.GONE);
                notification.contentView
                        .setTextViewText(R.id.a_, stringProvider.getString(R.string.n6));
            } else {
                notification.contentView.setViewVisibility(R.id.a9, View.VISIBLE);
                notification.contentView.setTextViewText(R.id.a_,
                        stringProvider.getString(R.string.n8));
                notification.contentView.setTextViewText(R.id.a9,
                        NumberUtils.formatDuration(info.mRemaining, 0));
            }
            notification.contentView.setImageViewResource(R.id.ol, getLevelIconRes(info));

            notification.contentView.setTextViewText(R.id.om, info.mLevel + "%");
            notification.contentView.setTextColor(R.id.om, getLevelColor(info));

            // The temperature icon and text switch to the ej/cp pair when isAbnormalDrain flags
            // the temperature.
            if (BatteryInfoReader.getInstance().isAbnormalDrain(info.mTemperature)) {
                notification.contentView.setImageViewResource(R.id.on, R.mipmap.ej);
                notification.contentView.setTextColor(R.id.oo,
                        appContext.getResources().getColor(R.color.cp));
            } else {
                notification.contentView.setImageViewResource(R.id.on, R.mipmap.ei);
                notification.contentView.setTextColor(R.id.oo,
                        appContext.getResources().getColor(R.color.cf));
            }
            notification.contentView.setTextViewText(R.id.oo,
                    BatteryInfoReader.getInstance().formatTemperature(info.mTemperature));
            // Without this override the layout's own colors for status and time stay in place.
            if (ScreenStateHelper.needsCustomTextColor()) {
                notification.contentView.setTextColor(R.id.a_,
                        appContext.getResources().getColor(R.color.cg));
                notification.contentView.setTextColor(R.id.a9,
                        appContext.getResources().getColor(R.color.ch));
            }

            // The click target must be reattached here because the RemoteViews was just replaced.
            notification.contentView
                    .setOnClickPendingIntent(R.id.o, createNotifyPendingIntent(0));
        }

    }

    @Override
    public void updateBatteryInfo(BatteryInfo batteryInfo) {
        if (NoticeHelper.isDaemonMode(appContext) || !enabled) {
            cancelNotification();
            return;
        }
        // A null argument means read the current state; if that read also gives null, nothing is
        // posted.
        if (null == batteryInfo) {
            batteryInfo = BatteryInfoReader.getInstance().readBatteryInfo(null);
        }
        if (batteryInfo != null) {
            updateRemoteViews(batteryInfo);
            // The fixed id makes each update replace the shown notification instead of adding
            // another.
            postNotification(257, notification);
        }
    }

    @Override
    protected void postNotification(int id, Notification notification) {
        // Exceptions from either posting path are caught and dropped, so a failed post leaves the
        // old notification and never reaches the caller.
        try {
            if (null != listener) {
                listener.postNotification(id, notification);
            } else {
                super.postNotification(id, notification);
            }
        } catch (Exception e) {
        }
    }

    /**
     * 获取电池水银柱图片
     */
    private int getLevelIconRes(BatteryInfo batteryInfo) {
        // Bands: up to 20 gives ec, 21–40 ee, 41–60 ef, 61–80 eg, 81–99 eh, and exactly 100 gives
        // ed; for example, level 55 gives ef. Levels above 100 match no band and return 0.
        int level = batteryInfo.mLevel;
        int resId = 0;
        if (level <= 20) {
            resId = R.mipmap.ec;
        } else if (20 < level && level <= 40) {
            resId = R.mipmap.ee;
        } else if (40 < level && level <= 60) {
            resId = R.mipmap.ef;
        } else if (60 < level && level <= 80) {
            resId = R.mipmap.eg;
        } else if (80 < level && level < 100) {
            resId = R.mipmap.eh;
        } else if (level == 100) {
            resId = R.mipmap.ed;
        }
        return resId;
    }

    /**
     * 获取电池电量颜色
     */
    private int getLevelColor(BatteryInfo batteryInfo) {
        // Only the two lowest bands get their own color: up to 20 is co, 21–40 is cp, and 41–100
        // is cf; for example, 35 gives cp.
        int level = batteryInfo.mLevel;
        int colorRes = R.color.cf;
        if (level <= 20) {
            colorRes = R.color.co;
        } else if (20 < level && level <= 40) {
            colorRes = R.color.cp;
        } else if (40 < level && level <= 60) {
            colorRes = R.color.cf;
        } else if (60 < level && level <= 80) {
            colorRes = R.color.cf;
        } else if (80 < level && level < 100) {
            colorRes = R.color.cf;
        } else if (level == 100) {
            colorRes = R.color.cf;
        } else {
            colorRes = 0;
        }
        return appContext.getResources().getColor(colorRes);
    }

    /**
     * index is also the request code, so each index keeps its own PendingIntent;
     * FLAG_CANCEL_CURRENT replaces an earlier one for the same index so that the new extras take
     * effect.
     */
    private PendingIntent createNotifyPendingIntent(int index) {
        Intent intent = new Intent(appContext, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.qihoo.batterysaverplus.action.function.NOTIFICATION");
        intent.putExtra("com.qihoo.batterysaverplus.index.function.notification",
                index);
        return PendingIntent.getActivity(appContext, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    public void updateLevel(int progress) {
        // Only progress 0 acts; all other values are ignored.
        switch (progress) {
            case 0:
                StatsReporter.reportClick(10012);
                StatsReporter.reportStat(31007);
                DensityUtil.clear(appContext);
                // The notify type passed along is the same 257 the notification is posted under.
                Intent intent = createResultIntent(257);
                appContext.startActivity(intent);
                break;
        }
    }

    @Override
    protected void refreshContent() {
    }

    @Override
    public void handleMessage2(Message msg) {
        switch (msg.what) {
            case 0: {
                // Sampled before the clean as the baseline for the gain; it is final because the
                // listener reads it.
                final int remainWithoutClean = BatteryCapacity.getInstance().computeRemainingTime();
                ProcessClearManager client = new ProcessClearManager(appContext);
                client.setListener(new ProcessClearManager.ClearListener() {
                    @Override
                    public void onClearComplete(int clearedCount, int releasedMemory) {

                        // Gain is the time for the released memory minus the baseline, and zero or
                        // negative becomes 20. For example, 150 − 130 gives 20, and 120 − 130
                        // gives −10, which becomes 20.
                        int extendTime = BatteryCapacity.getInstance().getTimeForLevel(releasedMemory)
                                - remainWithoutClean;
                        if (extendTime <= 0) {
                            extendTime = 20;
                        }
                        String str = stringProvider.getString(R.string.mw, extendTime + "m");

                        if (ScreenStateHelper.shouldChangeBrightness()) {
                            Intent intent5 = new Intent(appContext, ChangeBrightness.class).addFlags(
                                    Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent5.putExtra("light", 112233);
                            appContext.startActivity(intent5);
                        }

                        // Only this path stores the gain; onClearFinished shows a fixed message
                        // and stores nothing.
                        SharedPref.putInt(appContext, "last_extend_time", extendTime);
                        LocaleToast.getInstance().show(str);
                        StatsReporter.reportShow(22011);
                    }

                    @Override
                    public void onClearFinished() {
                        if (ScreenStateHelper.shouldChangeBrightness()) {
                            Intent intent4 = new Intent(appContext, ChangeBrightness.class)
                                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent4.putExtra("light", 112233);
                            appContext.startActivity(intent4);
                        }

                        LocaleToast.getInstance().show(R.string.iy);
                        StatsReporter.reportShow(22011);
                    }
                });
                client.connect();
                break;
            }
        }
    }

    /**
     * Builds the ONE_TAP_OPT result intent with extend_time from getMemoryBoostTime(-1L) and the
     * notify type. one_tap_kill_list is added only when getTopApps(5) returns a non-empty list.
     */
    private Intent createResultIntent(int notifyType) {
        List<String> list = AppConfig.getInstance(appContext).getTopApps(5);
        Intent intent2 = new Intent(appContext, ResultActivity.class);
        int extentTime = BatteryCapacity.getInstance().getMemoryBoostTime(-1L);
        intent2.putExtra("result_type", ResultFragment.OptimizeType.ONE_TAP_OPT);
        intent2.putExtra("extend_time", extentTime);
        intent2.putExtra("notify_type", notifyType);
        if (null != list && !list.isEmpty()) {
            intent2.putStringArrayListExtra("one_tap_kill_list", (ArrayList<String>) list);
        }
        // CLEAR_TOP brings an existing ResultActivity forward by closing activities above it
        // instead of stacking a second one.
        intent2.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent2;
    }

    public static interface NotifyCallback {
        void postNotification(int id, Notification notification);
    }
}
