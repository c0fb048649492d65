/*
 * Builds and posts the app's system notices from one instance tied to the application context.
 * Each public show method picks its strings and an intent, then goes through notice or post to
 * builder and notify. notice also mirrors some ids into SlideNotifyWindow with the same tap
 * intent. Several show methods then record the shown kind through NotifyUtils or NoticeHelper, and
 * because notify swallows failures, callers get no signal when a post fails.
 */
package com.qihoo.batterysaverplus.notify.function;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.NotificationManagerCompat;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

/**
 * Posts the app's notices. Each notice id is also its event code: a tap goes through
 * NotificationActivity (action MAIN, extra notify_type), which reports the code and opens the
 * app. After a notice is posted its kind is recorded where the gates (NotifyUtils, NoticeHelper)
 * read it back.
 */
public class NotifyManager {
    /**
     * Each id is also the PendingIntent request code, so posting again with the same id replaces
     * the earlier notice.
     */
    public static final int ID_EXAM = 4103;
    public static final int ID_CLEAN = 4104;
    public static final int ID_UPDATE = 4105;
    public static final int ID_ADV = 4108;
    public static final int ID_LOW_BATTERY = 4111;
    public static final int ID_HEAVY_USAGE = 4112;
    public static final int ID_DRAIN_APP_LIST = 4113;
    public static final int ID_BOOST = 4114;
    public static final int ID_DRAIN_APP = 4115;
    public static final int ID_REMAIN_TIME = 4116;
    public static final int ID_LOW_POWER = 4117;
    public static final int ID_SMART_LOCK = 4118;
    public static final int ID_SMART_MODE = 4120;
    public static final int ID_APP_LOCK = 4121;
    public static final int ID_AUTO_RUN = 4122;
    public static final int ID_AUTO_RUN_COUNT = 4123;
    public static final int ID_GAME_BOOST = 4124;

    private static final String ACTION_MAIN = "com.qihoo.batterysaverplus.action.function.MAIN";

    /**
     * Created lazily under the class lock in getInstance and kept for the life of the process.
     */
    private static NotifyManager sInstance;
    private final Context context;
    private final NotificationManagerCompat manager;

    private NotifyManager() {
        context = BatteryPlusApplication.getAppContext();
        manager = NotificationManagerCompat.from(context);
    }

    public static synchronized NotifyManager getInstance() {
        if (sInstance == null) {
            sInstance = new NotifyManager();
        }
        return sInstance;
    }

    public void cancel(int id) {
        manager.cancel(id);
    }

    /** Smart-mode hint at low battery: a tap applies the plus mode. */
    public void show() {
        // Targets its own activity by class name instead of mainIntent, so the tap carries no
        // notify_type.
        Intent intent = new Intent().setClassName(context, "com.qihoo.batterysaverplus.mode.ApplyPlusModeForNotifyActivity");
        post(ID_SMART_MODE, null, getString(R.string.notify_smart_mode_title), getString(R.string.notify_smart_mode_text), intent);
    }

    /** App update available: a tap opens the update dialog with the update's details. */
    public void show(Bundle bundle) {
        Intent intent = new Intent().setClassName(context, "com.qihoo.batterysaverplus.v5.UpdatedDialog");
        // A null bundle adds no extras and leaves the content text empty.
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        // The content text is only the version string, or empty when it is missing or blank.
        String version = bundle == null ? null : bundle.getString("app_version");
        post(ID_UPDATE, null, getString(R.string.notify_update_title), TextUtils.isEmpty(version) ? "" : version, intent);
    }

    public void showExamNotification(ExamStatus status) {
        notice(ID_EXAM, status, getString(R.string.notify_exam_title), getString(R.string.notify_exam_text));
    }

    /** Junk found by the daily scan; sizeText is the formatted size. */
    public void showNotification(int type, String sizeText) {
        // sizeText fills the single format argument of the clean text.
        notice(ID_CLEAN, null, getString(R.string.notify_clean_title), getString(R.string.notify_clean_text, sizeText));
    }

    public void showAdvNotification(String title, String desc, String button, Bitmap icon) {
        // Built directly instead of through notice so the large icon and subtext can be added;
        // this notice never goes to the slide window.
        NotificationCompat.Builder builder = builder(ID_ADV, null, title, desc, mainIntent(ID_ADV));
        builder.setLargeIcon(icon);
        // An empty button label leaves the subtext unset.
        if (!TextUtils.isEmpty(button)) {
            builder.setSubText(button);
        }
        notify(ID_ADV, builder.build());
    }

    // NotifyChecker's notices

    public void showRemainTimeNotify(ExamStatus status, String extraTime) {
        notice(ID_REMAIN_TIME, status, getString(R.string.notify_remain_time_title), getString(R.string.notify_extend_text, extraTime));
    }

    public void showLowPowerNotify(ExamStatus status, String extraTime, String reduced) {
        notice(ID_LOW_POWER, status, getString(R.string.notify_low_power_title), getString(R.string.notify_low_power_text, extraTime, reduced));
        // Recording happens after posting, so a post that notify silently dropped is still
        // recorded as shown.
        NotifyUtils.recordActiveNotice(context, ID_LOW_POWER);
    }

    public void showDrainAppListNotify(ExamStatus status, List<String> pkgs, int event, int memoryPercent) {
        // The caller's event serves as the id; the title gets the package count, for example 3 for
        // three packages.
        notice(event, status, getString(R.string.notify_drain_list_title, pkgs.size()), getString(R.string.notify_memory_text, memoryPercent));
        NotifyUtils.recordActiveNotice(context, event);
    }

    public void showDrainAppNotify(ExamStatus status, String pkg) {
        notice(ID_DRAIN_APP, status, getString(R.string.notify_drain_app_title, appLabel(pkg)), getString(R.string.notify_drain_app_text));
        NotifyUtils.recordExceptionNotice(context, ID_DRAIN_APP);
    }

    public void showAppLockNotify() {
        notice(ID_APP_LOCK, null, getString(R.string.notify_app_lock_title), getString(R.string.notify_app_lock_text));
        NotifyUtils.recordRecommendNotice(context, ID_APP_LOCK);
    }

    public void showGameBoostNotify(List<String> games, String shortcutName) {
        notice(ID_GAME_BOOST, null, getString(R.string.notify_game_boost_title, games.size()), getString(R.string.notify_game_boost_text, shortcutName));
        NotifyUtils.recordRecommendNotice(context, ID_GAME_BOOST);
        // Read-then-write counter, starting from 0 when the key is absent, incremented once per
        // shown game notice.
        SharedPref.setInt(context, "key_app_powersave_have_show_times", SharedPref.getInt(context, "key_app_powersave_have_show_times", 0) + 1);
    }

    public void showSmartLockNotify() {
        notice(ID_SMART_LOCK, null, getString(R.string.notify_smart_lock_title), getString(R.string.notify_smart_lock_text));
        NotifyUtils.recordRecommendNotice(context, ID_SMART_LOCK);
    }

    public void showAutoRunNotify(ExamStatus status, List<String> pkgs) {
        notice(ID_AUTO_RUN, status, getString(R.string.notify_auto_run_title, pkgs.size()), getString(R.string.notify_auto_run_text));
        NotifyUtils.recordExceptionNotice(context, ID_AUTO_RUN);
    }

    public void showAutoRunCountNotify(ExamStatus status, int count) {
        notice(ID_AUTO_RUN_COUNT, status, getString(R.string.notify_auto_run_title, count), getString(R.string.notify_auto_run_text));
        NotifyUtils.recordExceptionNotice(context, ID_AUTO_RUN_COUNT);
    }

    // BatteryNoticeFunction's notices

    public void showLowBatteryNotice(ExamStatus status, String extraTime) {
        notice(ID_LOW_BATTERY, status, getString(R.string.notify_low_battery_title), getString(R.string.notify_extend_text, extraTime));
        NoticeHelper.markActiveNoticeShown(context, ID_LOW_BATTERY);
    }

    public void showHeavyUsageNotice(ExamStatus status, String extraTime) {
        notice(ID_HEAVY_USAGE, status, getString(R.string.notify_heavy_usage_title), getString(R.string.notify_extend_text, extraTime));
        NoticeHelper.markActiveNoticeShown(context, ID_HEAVY_USAGE);
    }

    public void showBoostNotice(ExamStatus status, List<String> pkgs, int event) {
        List<String> appNames = new ArrayList<String>();
        // Package names become app labels, so two packages give text such as "label1, label2".
        for (String pkg : pkgs) {
            appNames.add(appLabel(pkg));
        }
        notice(event, status, getString(R.string.notify_drain_list_title, appNames.size()), TextUtils.join(", ", appNames));
        NoticeHelper.markActiveNoticeShown(context, event);
    }

    public void showBackgroundAppNotice(ExamStatus status, String pkg) {
        // An empty package posts nothing and records nothing.
        if (TextUtils.isEmpty(pkg)) {
            return;
        }
        notice(ID_DRAIN_APP, status, getString(R.string.notify_drain_app_title, appLabel(pkg)), getString(R.string.notify_drain_app_text));
        NoticeHelper.markExceptionNoticeShown(context, ID_DRAIN_APP);
    }

    private void notice(int id, ExamStatus status, String title, String text) {
        Intent intent = mainIntent(id);
        post(id, status, title, text, intent);
        // Only these six ids also appear in the slide window; an event passed to showBoostNotice
        // shows there only if it equals one of them, such as ID_DRAIN_APP_LIST.
        if (id == ID_EXAM || id == ID_HEAVY_USAGE || id == ID_DRAIN_APP_LIST || id == ID_DRAIN_APP
                || id == ID_REMAIN_TIME || id == ID_AUTO_RUN_COUNT) {
            SlideNotifyWindow.getInstance().show(slideView(status, title, text), intent, id);
        }
    }

    private Intent mainIntent(int id) {
        Intent intent = new Intent().setClassName(context, "com.qihoo.batterysaverplus.notify.main.NotificationActivity");
        // Gives each tap the action and notify_type extra that NotificationActivity reads.
        intent.setAction(ACTION_MAIN);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("notify_type", id);
        return intent;
    }

    private void post(int id, ExamStatus status, String title, String text, Intent intent) {
        // A PendingIntent starts the activity outside any task, which needs NEW_TASK; mainIntent
        // sets it already, but the intents built in the two show methods do not.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        notify(id, builder(id, status, title, text, intent).build());
    }

    private NotificationCompat.Builder builder(int id, ExamStatus status, String title, String text, Intent intent) {
        return new NotificationCompat.Builder(context)
                .setSmallIcon(NotifyUtils.getStatusIcon(status))
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(PendingIntent.getActivity(context, id, intent, PendingIntent.FLAG_UPDATE_CURRENT));
    }

    private void notify(int id, Notification notification) {
        try {
            // Any exception from the system is dropped.
            manager.notify(id, notification);
        } catch (Exception ignored) {
            // a refused post shows nothing
        }
    }

    private View slideView(ExamStatus status, String title, String text) {
        // Inflated with no parent, so the slide window supplies the layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.notify_slide, null);
        ((ImageView) view.findViewById(R.id.notify_slide_icon)).setImageResource(NotifyUtils.getStatusIcon(status));
        ((TextView) view.findViewById(R.id.notify_slide_title)).setText(title);
        ((TextView) view.findViewById(R.id.notify_slide_text)).setText(text);
        return view;
    }

    /**
     * Falls back to the raw package name when the package is not installed or any lookup fails.
     */
    private String appLabel(String pkg) {
        PackageManager pm = context.getPackageManager();
        try {
            ApplicationInfo info = pm.getApplicationInfo(pkg, 0);
            return String.valueOf(pm.getApplicationLabel(info));
        } catch (Exception e) {
            return pkg;
        }
    }

    /**
     * Varargs become format arguments; with none the plain string is returned.
     */
    private String getString(int resId, Object... args) {
        return context.getString(resId, args);
    }
}
