/*
 * Decides whether the after-call reminder should appear and shows it, either as a floating overlay
 * view or, on newer Android versions where the overlay permission check fails, as a separate
 * activity that carries the call record. shouldShowReminder lets a switch choice the user has
 * explicitly made, stored in shared preferences, take precedence over the remotely configured
 * ad-display gate. The other static helpers format durations and clock times for the reminder's
 * text and launch the dialer or the system call screen.
 */
package com.qihoo.batterysaverplus.calldisplay;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;

import com.meldabex.lockscreen.util.OpsCheckUtil;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.security.adv.AdvShowChecker;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.text.SimpleDateFormat;
import java.util.Date;

public class CallReminderHelper {

    /**
     * Serves as the base 60 both for splitting seconds into minutes and for splitting minutes into
     * hours in formatDuration.
     */
    private static long secondsPerMinute = 60L;
    private static boolean reminderFlag;
    private static boolean reminderEnabled;

    /**
     * Once setUserClickedSwitch(true) has been stored, the stored switch state is returned and the
     * remote gate is skipped. Otherwise the result is whatever AdvShowChecker.canShowAdv returns
     * for the remote value, which defaults to 9999 when the config has no entry.
     */
    public static boolean shouldShowReminder() {
        final Context context = BatteryPlusApplication.getAppContext();
        int delayedTimeMillis = RemoteConfig.getInt("tag_call_reminds", "key_call_reminds_install_time", 9999);
        long installTime = SharedPref.getLong(context, "key_new_user_install_time", 0L);
        long delayedTime = Math.abs(System.currentTimeMillis() - installTime);
        if(isUserClickedSwitch()) {
            return isSwitchOn();
        }

        if (!AdvShowChecker.canShowAdv(context, delayedTimeMillis)) {
            return false;
        }
        return true;
    }

    public static boolean isUserClickedSwitch() {
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), "sp_is_user_click_the_call_reminds_switch", false);
    }
    public static void setUserClickedSwitch(boolean b) {
        SharedPref.setBoolean(BatteryPlusApplication.getAppContext(), "sp_is_user_click_the_call_reminds_switch", b);
    }
    public static boolean isSwitchOn() {
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), "sp_the_call_reminds_switch_status", false);
    }
    public static void setSwitchOn(boolean b) {
        SharedPref.setBoolean(BatteryPlusApplication.getAppContext(), "sp_the_call_reminds_switch_status", b);
    }

    public static void setReminderFlag(boolean flag) {
        reminderFlag = flag;
    }

    /**
     * Splits a count of seconds into hours, minutes and seconds. For example, 3725 gives second 5
     * and tempMinute 62; since 62 is at least 60, minute becomes 2 and hour 1, producing
     * "01:02:05". Values under 60 go straight to seconds. Hours are not capped, so 90000 gives
     * "25:00:00".
     */
    public static String formatDuration(long duration) {
        int second = 0;
        int minute = 0;
        int hour = 0;
        if (duration >= secondsPerMinute) {
            second = (int) (duration % secondsPerMinute);
            long tempMinute = duration / 60L;
            if (tempMinute >= secondsPerMinute) {
                minute = (int) (tempMinute % secondsPerMinute);
                hour = (int) (tempMinute / 60L);
            } else {
                minute = (int) tempMinute;
            }
        } else {
            second = (int) duration;
        }
        return formatClock(second, minute, hour);
    }

    public static String formatClock(int second, int minute, int hour) {
        return padTwoDigits(hour) + ":" + padTwoDigits(minute) + ":" + padTwoDigits(second);
    }

    /**
     * Zero-pads single digits, so 7 becomes "07" and 0 becomes "00", while 12 or 100 are returned
     * unchanged.
     */
    public static String padTwoDigits(int num) {
        return (num == 0) ? "00" : ((num > 9) ? String.valueOf(num) : String.valueOf(0) + String.valueOf(num));
    }

    /**
     * A new SimpleDateFormat with the default locale is built on every call; the reminder view
     * passes "HH:mm".
     */
    public static String formatDate(Date date, String formatStr) {
        SimpleDateFormat dateFormat = new SimpleDateFormat(formatStr);
        return dateFormat.format(date);
    }

    public static boolean getReminderEnabled() {
        return reminderEnabled;
    }

    public static void setReminderEnabled(boolean enabled) {
        reminderEnabled = enabled;
    }

    /**
     * Above API 18, the overlay is used only when OpsCheckUtil reports the system alert window op
     * as allowed, and the activity route is taken otherwise. On API 18 and below, the overlay is
     * always tried.
     */
    public static void showCallReminder(CallLogBean callLog) {
        Context context = BatteryPlusApplication.getAppContext();
        if (Build.VERSION.SDK_INT > 18) {
            if (!OpsCheckUtil.isOpsAllowedSystemAlterWindow(context)) {
                startReminderActivity(callLog);
            } else {
                showFloatReminder(callLog);
            }
        } else {
            showFloatReminder(callLog);
        }
    }

    /**
     * A null record shows nothing. Otherwise a fresh view is built on each call, and setData must
     * fill it before showAssignCategoryView attaches it.
     */
    private static void showFloatReminder(CallLogBean callLog) {
        if (callLog == null) {
            return;
        }
        final Context context = BatteryPlusApplication.getAppContext();
        CallReminderView callReminderView = new CallReminderView(context);
        callReminderView.setData(callLog);
        callReminderView.showAssignCategoryView();
    }

    /**
     * The launch goes through the application context, so FLAG_ACTIVITY_NEW_TASK is needed. The
     * record travels as a Parcelable under the "call_record_data" key, which the receiving
     * activity must read.
     */
    private static void startReminderActivity(CallLogBean callLog) {
        Context context = BatteryPlusApplication.getAppContext();
        Intent intent = new Intent(context, CallReminderActivity.class);
        Bundle bundle = new Bundle();
        bundle.putParcelable("call_record_data", callLog);
        intent.putExtras(bundle);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Opens the dialer with the number prefilled rather than placing the call. A null number
     * yields "tel:null".
     */
    public static void dialNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Fires the CALL_BUTTON action to bring up the system calling UI; the new-task flag lets a
     * non-activity context start it.
     */
    public static void openCallScreen(Context context) {
        Intent intent = new Intent();
        intent.setAction("android.intent.action.CALL_BUTTON");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

}
