/*
 * Shows the app's persistent battery notification and runs the one-tap optimization started from
 * it. updateBatteryInfo builds a fresh custom layout in refreshContent with the charge state, time
 * left, level icon and color, temperature and the clean button, then posts it under id 257 through
 * the callback or the base class. onLevelChanged with 0 records the click time, subscribes to
 * EventBus and opens MainNotifyClickActivity. The boost result arriving in onEventMainThread
 * unsubscribes and sends its code to the handler, and dispatchMessage with code 0 clears processes
 * and shows the time gained in a toast.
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
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.eventbus.IntTriple;
import com.qihoo.batterysaverplus.floatview.ui.ChangeBrightness;
import com.qihoo.batterysaverplus.process.ProcessClearManager;
import com.qihoo.batterysaverplus.notify.function.NotifyUtils;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.main.util.ExamTimeHelper;
import com.qihoo.batterysaverplus.utils.ScreenStateHelper;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.StatusBarHelper;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import de.greenrobot.event.EventBus;

public class MainNotifyController extends BaseNotification {
    /**
     * Receives every posted notification when set; when null, posting goes through the base class.
     */
    private NotifyCallback callback;

    /**
     * Lets the owner post the notification itself, for example as a service's foreground
     * notification, instead of the base class doing it.
     */
    public interface NotifyCallback {
        void onNotification(int id, Notification notification);
    }

    /**
     * The notification is built here once so it exists before the first battery update arrives.
     */
    public MainNotifyController(Context context, NotifyCallback callback) {
        super(context);
        this.callback = callback;
        buildNotification();
    }

    /**
     * Entry point for battery changes; a null info means "no fresh reading", and the current one
     * is then read from BatteryTemperatureManager.
     */
    @Override
    public void updateBatteryInfo(BatteryInfo info) {
        // In daemon mode, or with the notification switched off, any shown notification is
        // removed, not just left stale.
        if (NotifyUtils.isDaemonMode(this.context) || !this.notificationEnabled) {
            cancelNotification();
            return;
        }
        if (info == null) {
            info = BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null);
        }
        // With no reading available the method returns without cancelling, so any notification
        // already shown stays as it is.
        if (info == null) {
            return;
        }
        // Any failure while filling or posting the layout is swallowed, which leaves the
        // previously posted notification on screen.
        try {
            refreshContent(info);
            postNotification(257, this.notification);
        } catch (Exception e) {
        }
    }

    /**
     * Each refresh rebuilds the notification and starts from a new RemoteViews, so no setting from
     * an earlier refresh carries over and every view must be set again here.
     */
    private void refreshContent(BatteryInfo batteryInfo) {
        if (batteryInfo == null) {
            return;
        }
        buildNotification();
        this.notification.contentView = new RemoteViews(this.context.getPackageName(), R.layout.notify_main);
        Charge charge = ScreenChargingHelper.getInstance().charge;
        // Charging below 100% shows the charge time left and caches it under
        // "key_charge_remaining". At 100%, and when full, the time view is hidden.
        if (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING) {
            if (batteryInfo.mLevel < 100) {
                this.notification.contentView.setViewVisibility(R.id.notify_time, View.VISIBLE);
                this.notification.contentView.setTextViewText(R.id.notify_title, this.localeHelper.getString(R.string.notify_main_charging_summary));
                int chargingRemainingTime = (int) charge.getChargingRemainingTime();
                this.notification.contentView.setTextViewText(R.id.notify_time, NumberUtils.formatTime(chargingRemainingTime, 0));
                SharedPref.put(this.context, "key_charge_remaining", chargingRemainingTime);
            } else {
                this.notification.contentView.setViewVisibility(R.id.notify_time, View.GONE);
                this.notification.contentView.setTextViewText(R.id.notify_title, this.localeHelper.getString(R.string.notify_main_charging_complete));
            }
        } else if (batteryInfo.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL) {
            this.notification.contentView.setViewVisibility(R.id.notify_time, View.GONE);
            this.notification.contentView.setTextViewText(R.id.notify_title, this.localeHelper.getString(R.string.notify_main_charging_complete));
        } else {
            this.notification.contentView.setViewVisibility(R.id.notify_time, View.VISIBLE);
            this.notification.contentView.setTextViewText(R.id.notify_title, this.localeHelper.getString(R.string.notify_main_disconnected_summary));
            // A missing estimate (0 or less) is replaced by BatteryCapacity's figure and written
            // back into the passed info object.
            if (batteryInfo.mRemaining <= 0) {
                batteryInfo.mRemaining = BatteryCapacity.getInstance().getRemainingTime();
            }
            this.notification.contentView.setTextViewText(R.id.notify_time, NumberUtils.formatTime(batteryInfo.mRemaining, 0));
        }
        // The level icon and color are picked by the same ranges in getLevelIcon and
        // getLevelColor.
        this.notification.contentView.setImageViewResource(R.id.level_image, getLevelIcon(batteryInfo));
        this.notification.contentView.setTextViewText(R.id.level_text, batteryInfo.mLevel + "%");
        this.notification.contentView.setTextColor(R.id.level_text, getLevelColor(batteryInfo));
        // The temperature icon and text color are fixed; only the formatted value changes with the
        // reading.
        this.notification.contentView.setImageViewResource(R.id.temperature_image, R.mipmap.notify_temp_good);
        this.notification.contentView.setTextColor(R.id.temperature_text, this.context.getResources().getColor(R.color.notify_blue));
        this.notification.contentView.setTextViewText(R.id.temperature_text, BatteryTemperatureManager.getInstance().formatTemperature(batteryInfo.mTemperature));
        updateBatteryIcon();
        // These colors are set after the defaults above so they override them on screens that need
        // them.
        if (ScreenStateHelper.needsCustomTextColor()) {
            this.notification.contentView.setTextColor(R.id.notify_title, this.context.getResources().getColor(R.color.notify_color_b_fa));
            this.notification.contentView.setTextColor(R.id.notify_time, this.context.getResources().getColor(R.color.notify_color_summary));
        }
        // Index 0 is the request code and extra that NotificationActivity receives for the clean
        // button.
        this.notification.contentView.setOnClickPendingIntent(R.id.notify_clean, createClickIntent(0));
    }

    /**
     * Maps the level to one of six icons: 0–20 gives power_10, 21–40 power_30, 41–60 power_50,
     * 61–80 power_70, 81–99 power_90 and exactly 100 power_100; any level above 100 gives 0. For
     * example, 55 fails the first two tests and lands on power_50.
     */
    private int getLevelIcon(BatteryInfo batteryInfo) {
        int level = batteryInfo.mLevel;
        return level <= 20 ? R.mipmap.notify_power_10 : (20 >= level || level > 40) ? (40 >= level || level > 60) ? (60 >= level || level > 80) ? (80 >= level || level >= 100) ? level == 100 ? R.mipmap.notify_power_100 : 0 : R.mipmap.notify_power_90 : R.mipmap.notify_power_70 : R.mipmap.notify_power_50 : R.mipmap.notify_power_30;
    }

    /**
     * Uses the same ranges as getLevelIcon: red up to 20, yellow for 21–40 and blue from 41 to
     * 100, with 0 passed for levels above 100. For example, 35 gives yellow and 85 gives blue.
     */
    private int getLevelColor(BatteryInfo batteryInfo) {
        int level = batteryInfo.mLevel;
        return this.context.getResources().getColor(level <= 20 ? R.color.notify_red : (20 >= level || level > 40) ? (40 >= level || level > 60) ? (60 >= level || level > 80) ? (80 >= level || level >= 100) ? level == 100 ? R.color.notify_blue : 0 : R.color.notify_blue : R.color.notify_blue : R.color.notify_blue : R.color.notify_yellow);
    }

    /**
     * Picks the optimize button icon: during a recent exam it is always the normal icon, otherwise
     * the age of the last optimize click decides.
     */
    private void updateBatteryIcon() {
        if (!ExamTimeHelper.isRecentExam(BatteryPlusApplication.getAppContext())) {
            // A missing timestamp reads as 0, so a user who never optimized is always far past the
            // limit and sees the warning icon.
            long lastClickTime = SharedPref.getLong(this.context, "key_charge_lastclick_optimizetime", 0L);
            // Show the warning icon when the last optimization click is more than 8 hours ago
            if (Math.abs(System.currentTimeMillis() - lastClickTime) > 28800000L) {
                this.notification.contentView.setImageViewResource(R.id.notify_battery_imageview, R.drawable.main_notify_icon_dangerselector);
                return;
            } else {
                this.notification.contentView.setImageViewResource(R.id.notify_battery_imageview, R.drawable.main_notify_icon_selector);
                return;
            }
        }
        this.notification.contentView.setImageViewResource(R.id.notify_battery_imageview, R.drawable.main_notify_icon_selector);
    }

    /**
     * The index is also the request code, so each index keeps its own PendingIntent.
     * FLAG_CANCEL_CURRENT replaces any earlier intent with the same code. The intent also needs
     * FLAG_ACTIVITY_NEW_TASK because it is launched outside an activity.
     */
    private PendingIntent createClickIntent(int index) {
        Intent intent = new Intent(this.context, NotificationActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction("com.qihoo.batterysaverplus.action.function.NOTIFICATION");
        intent.putExtra("com.qihoo.batterysaverplus.index.function.notification", index);
        return PendingIntent.getActivity(this.context, index, intent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    @Override
    protected void postNotification(int id, Notification notification) {
        try {
            if (this.callback != null) {
                this.callback.onNotification(id, notification);
            } else {
                super.postNotification(id, notification);
            }
        } catch (Exception e) {
        }
    }

    @Override
    public void onLevelChanged(int level) {
        // Only level 0 acts; it is the optimize click, stamped here so updateBatteryIcon shows the
        // normal icon for the next eight hours.
        if (level == 0) {
            SharedPref.put(this.context, "key_charge_lastclick_optimizetime", System.currentTimeMillis());
            StatsReporter.countEvent(10012);
            StatsReporter.logEvent(31007);
            StatusBarHelper.collapse(this.context);
            // The boost it opens (NotifyBoostActivity, boost type 0) posts its end on EventBus.
            if (!EventBus.getDefault().isRegistered(this)) {
                EventBus.getDefault().register(this);
            }
            this.context.startActivity(createMainIntent(257));
        }
    }

    /** The notification's boost ended: unless backed out (202), message 0 runs its clear and toast. */
    public void onEventMainThread(IntTriple boost) {
        // Unsubscribing first means each click handles exactly one boost result, even when the
        // result code is skipped below.
        EventBus.getDefault().unregister(this);
        if (boost.second != 202) {
            handler.sendEmptyMessage(boost.first);
        }
    }

    @Override
    public void dispatchMessage(Message message) {
        // Message 0 is the only code handled; any other value sent through the handler does
        // nothing here.
        if (message.what == 0) {
            // The estimate is taken before clearing so onClearComplete can report the difference
            // the clear made.
            final int remainingTime = BatteryCapacity.getInstance().computeRemainingTime();
            ProcessClearManager processClearManager = new ProcessClearManager(this.context);
            processClearManager.setListener(new ProcessClearManager.ClearListener() {
                @Override
                public void onClearFinished() {
                    if (ScreenStateHelper.shouldChangeBrightness()) {
                        Intent brightnessIntent = new Intent(MainNotifyController.this.context, ChangeBrightness.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        brightnessIntent.putExtra("light", 112233);
                        MainNotifyController.this.context.startActivity(brightnessIntent);
                    }
                    LocaleToast.getInstance().show(R.string.float_shortcut_result_perfect);
                    StatsReporter.countEvent(22011);
                }

                @Override
                public void onClearComplete(int count, int max) {
                    // Minutes gained are the estimate for the level reported by max minus the time
                    // measured before clearing. For example, 300 minus 290 shows "10m", while 280
                    // minus 290 gives -10 and falls back to "20m".
                    int timeForLevel = BatteryCapacity.getInstance().getTimeForLevel(max) - remainingTime;
                    if (timeForLevel <= 0) {
                        timeForLevel = 20;
                    }
                    String message = MainNotifyController.this.localeHelper.getString(R.string.notify_battery_optimize, new Object[]{timeForLevel + "m"});
                    if (ScreenStateHelper.shouldChangeBrightness()) {
                        Intent brightnessIntent = new Intent(MainNotifyController.this.context, ChangeBrightness.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        brightnessIntent.putExtra("light", 112233);
                        MainNotifyController.this.context.startActivity(brightnessIntent);
                    }
                    // The reported gain is kept under "last_extend_time" for other screens to
                    // read.
                    SharedPref.put(MainNotifyController.this.context, "last_extend_time", timeForLevel);
                    LocaleToast.getInstance().show(message);
                    StatsReporter.countEvent(22011);
                }
            });
            // The listener is set before connect so clear results always have somewhere to go.
            processClearManager.connect();
        }
    }

    /**
     * Opens the screen that runs the notification's optimization; NEW_TASK is needed because the
     * context is not an activity.
     */
    private Intent createMainIntent(int from) {
        Intent intent = new Intent(this.context, MainNotifyClickActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        return intent;
    }

    /**
     * Left empty, so the base class's default notification is never shown by this controller.
     */
    @Override
    protected void showDefaultNotification() {
    }
}
