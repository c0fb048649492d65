/*
 * Static helpers that decide whether a notification may be shown, record when one was shown, and
 * answer small time, daemon-mode, image and icon questions. The active, exception and recommend
 * gates run the same three checks in the same order: a recent temperature optimization, a battery
 * level below 10, and a refusal from NotifyRulesManager for the given NotifyEnum. The clean and
 * app-lock gates first run a check of their own, then delegate to the exception or recommend gate.
 * Show times are kept in SharedPref under keys built from a category prefix plus the style number,
 * so a "shown recently" query only sees times written by the record method of the same category.
 * Daemon mode is a single boolean preference, written by applyDaemonMode and read by isDaemonMode.
 */
package com.qihoo.batterysaverplus.notify.function;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.format.DateUtils;
import android.text.format.Time;
import android.widget.ImageView;
import android.widget.RemoteViews;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.DaemonMain;
import com.qihoo.batterysaverplus.applock.util.BaseSwitchConfig;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.security.opti.util.OptiCleanHelper;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.PackageUtils;

/*
 * 静态通知工具类。
 */
public class NotifyUtils {

    /**
     * The comparison is strictly greater than KITKAT_WATCH (API 20), so this is true from API 21
     * on.
     */
    public static boolean isLollipopOrLater() {
        return Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT_WATCH;
    }

    /**
     * Returns true as soon as one check hits, so later checks are skipped. With a battery level of
     * 9 the notification is blocked before the rule manager is asked. With a level of 10 the rule
     * manager decides.
     */
    public static boolean isActiveNotifyBlocked(Context context, NotifyEnum type) {
        if (BatteryTemperatureManager.getInstance().isRecentlyOptimized()) {
            return true;
        }
        if (BatteryCapacity.getInstance().getBatteryLevel() < 10) {
            return true;
        }

        if (!NotifyRulesManager.getInstance.canShowNotify(type)) {
            return true;
        }
        return false;
    }

    /**
     * Writes the same current time twice: once under a key shared by all active notices, and once
     * under a key ending in the style number. For example, style 3 writes
     * "key_notice_actived_show_time3".
     */
    public static void recordActiveNotice(Context context, int style) {
        SharedPref.putLong(context, "key_notice_actived_one_day", System.currentTimeMillis());
        SharedPref.putLong(context, "key_notice_actived_show_time" + style, System.currentTimeMillis());
    }

    /**
     * Runs the same checks, in the same order, as isActiveNotifyBlocked. Only the NotifyEnum
     * passed in changes which rule is asked.
     */
    public static boolean isExceptionNotifyBlocked(Context context, NotifyEnum type) {
        if (BatteryTemperatureManager.getInstance().isRecentlyOptimized()) {
            return true;
        }
        if (BatteryCapacity.getInstance().getBatteryLevel() < 10) {
            return true;
        }

        if (!NotifyRulesManager.getInstance.canShowNotify(type)) {
            return true;
        }
        return false;
    }

    /**
     * Reads the time stored by recordExceptionNotice for this style. If nothing was stored, the
     * default of 0 makes the difference the whole epoch time, so the result is false for any
     * realistic number of hours.
     */
    public static boolean isExceptionShownRecently(Context context, int style, int hours) {
        long lastShowTime = SharedPref.getLong(context, "key_notice_exception_show_time" + style, 0L);
        // The cast to long comes before the multiplication, which keeps the product from
        // overflowing int. Above 596 hours, an int product would pass Integer.MAX_VALUE. For
        // example, 24 hours gives 86,400,000 ms.
        long intervalInMills = (long) hours * 60 * 60 * 1000;
        // Math.abs also counts a stored time in the future, such as one left after the clock was
        // set back, as recent when it lies within the interval.
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < intervalInMills) {
            return true;
        }
        return false;
    }

    /**
     * Records the exception notice under a key shared by all exception notices and under a key for
     * this style, matching what isExceptionShownRecently reads. It also flips a per-day counter.
     */
    public static void recordExceptionNotice(Context context, int style) {
        SharedPref.putLong(context, "key_notice_exception_one_day", System.currentTimeMillis());
        SharedPref.putLong(context, "key_notice_exception_show_time" + style, System.currentTimeMillis());

        int showTimes = SharedPref.getInt(context, "key_notice_exception_day_show_times", 0);
        // The counter alternates and never exceeds 2. A stored 1 becomes 2, and any other value (0
        // on first use, or 2) becomes 1, giving 0, 1, 2, 1, 2 and so on.
        if (showTimes == 1) {
            SharedPref.putInt(context, "key_notice_exception_day_show_times", 2);
        } else {
            SharedPref.putInt(context, "key_notice_exception_day_show_times", 1);
        }
    }

    /**
     * Same three checks as the active and exception gates; the caller's NotifyEnum selects the
     * rule.
     */
    public static boolean isRecommendNotifyBlocked(Context context, NotifyEnum type) {
        if (BatteryTemperatureManager.getInstance().isRecentlyOptimized()) {
            return true;
        }
        if (BatteryCapacity.getInstance().getBatteryLevel() < 10) {
            return true;
        }

        if (!NotifyRulesManager.getInstance.canShowNotify(type)) {
            return true;
        }

        return false;
    }

    /**
     * Same logic as isExceptionShownRecently, but it reads the recommend key written by
     * recordRecommendNotice. A style with no stored time is never reported as recent.
     */
    public static boolean isRecommendShownRecently(Context context, int style, int hours) {
        long lastShowTime = SharedPref.getLong(context, "key_notice_recommend_show_time" + style, 0L);
        long intervalInMills = (long) hours * 60 * 60 * 1000;
        if (Math.abs(System.currentTimeMillis() - lastShowTime) < intervalInMills) {
            return true;
        }
        return false;
    }

    /**
     * Pairs with isRecommendShownRecently: the per-style key written here is the one that method
     * reads.
     */
    public static void recordRecommendNotice(Context context, int style) {
        SharedPref.putLong(context, "key_notice_recommend_one_day", System.currentTimeMillis());
        SharedPref.putLong(context, "key_notice_recommend_show_time" + style, System.currentTimeMillis());
    }

    /**
     * True only when the time falls on the current day and its local hour lies in the half-open
     * range from startHour to endHour. With 9 and 22, a time of 21:59 today passes, while 22:00
     * today, or 10:00 yesterday, does not.
     */
    public static boolean isTodayInHours(long time, int startHour, int endHour) {
        Time nowInfo = new Time();
        nowInfo.set(time);
        return DateUtils.isToday(time) && nowInfo.hour >= startHour && nowInfo.hour < endHour;
    }

    /**
     * Delegates with restart set to true.
     */
    public static void setDaemonMode(Context context, boolean daemonMode) {
        applyDaemonMode(context, daemonMode, true);
    }

    /**
     * Stores the mode that isDaemonMode reads, then passes the same value to
     * DaemonMain.clearStoppedFlag.
     */
    public static void applyDaemonMode(Context context, boolean daemonMode, boolean restart) {
        SharedPref.putBoolean(context, "sp_key_process_is_daemon", daemonMode);
        DaemonMain.clearStoppedFlag(daemonMode);
    }

    /**
     * Defaults to false when the preference was never written.
     */
    public static boolean isDaemonMode(Context context) {
        return SharedPref.getBoolean(context, "sp_key_process_is_daemon", false);
    }

    /**
     * Equivalent to isTodayInHours(now, 9, 22): only hours 9 through 21 of the current day count
     * as daytime.
     */
    public static boolean isDaytime(long now) {
        Time nowInfo = new Time();
        nowInfo.set(now);
        boolean today = DateUtils.isToday(now);
        if (today) {
            return nowInfo.hour >= 9 && nowInfo.hour < 22;
        } else {
            return false;
        }
    }

    /**
     * A block from the cleaner helper wins first. Otherwise the exception gate decides, using the
     * clean rule.
     */
    public static boolean isCleanNotifyBlocked(Context context, int style) {
        if (OptiCleanHelper.getInstance().isCleanBlocked()) {
            return true;
        }
        if (isExceptionNotifyBlocked(context, NotifyEnum.NOTIFY_RULE_CLEAN)) {
            return true;
        }
        return false;
    }

    /**
     * Push suppression from BaseSwitchConfig is checked first. Otherwise the recommend gate
     * decides, using the app-lock rule.
     */
    public static boolean isAppLockNotifyBlocked(Context context, int style) {
        if (BaseSwitchConfig.shouldSuppressPush(context)) {
            return true;
        }
        if (isRecommendNotifyBlocked(context, NotifyEnum.NOTIFY_RULE_APPLOCK)) {
            return true;
        }

        return false;
    }

    /**
     * Maps the URL to its local download path and decodes a bitmap from it. The image is set only
     * when both the view and the bitmap are non-null, so a failed load leaves the view's current
     * image in place.
     */
    public static void loadImageView(ImageView imageView, int position, String downloadUrl) {
        String downloadPath = PackageUtils.getDownloadPath(BatteryPlusApplication.getContext(), downloadUrl);
        Bitmap bitmap = NetworkUtil.loadBitmap(downloadPath);
        if (imageView != null && bitmap != null) {
            imageView.setImageBitmap(bitmap);
        }
    }

    /**
     * Same load as loadImageView, but the bitmap is set on the given view id inside RemoteViews.
     * Nothing changes when either the RemoteViews or the bitmap is null.
     */
    public static void loadRemoteImage(RemoteViews contentView, int resId, String downloadUrl) {
        String downloadPath = PackageUtils.getDownloadPath(BatteryPlusApplication.getContext(), downloadUrl);
        Bitmap bitmap = NetworkUtil.loadBitmap(downloadPath);
        if (contentView != null && bitmap != null) {
            contentView.setImageViewBitmap(resId, bitmap);
        }
    }

    /**
     * Returns the main notification icon for a null status and for every status value.
     */
    public static int getStatusIcon(ExamStatus status) {
        if (status == null) {
            return R.mipmap.notify_main_icon;
        }
        switch (status) {
            case EXCELLENT:
                return R.mipmap.notify_main_icon;
            default:
                return R.mipmap.notify_main_icon;
        }
    }

    /**
     * True while fewer than time milliseconds have passed since the stored install time. With no
     * stored time, createTime is 0, so for any realistic window the result is false.
     */
    public static boolean isNewUserWithin(Context context, long time) {
        long createTime = SharedPref.getLong(context, "key_new_user_install_time", 0L);
        long now = System.currentTimeMillis();
        if (now - createTime < time) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Maps each level from 0 to 100 to the icon with the same number. Anything outside that range,
     * such as -1 or 101, falls back to the level-0 icon.
     */
    public static int getBatteryIconRes(int level) {
        switch (level) {
            case 0:
                return R.drawable.battery_icon_show_0;
            case 1:
                return R.drawable.battery_icon_show_1;
            case 2:
                return R.drawable.battery_icon_show_2;
            case 3:
                return R.drawable.battery_icon_show_3;
            case 4:
                return R.drawable.battery_icon_show_4;
            case 5:
                return R.drawable.battery_icon_show_5;
            case 6:
                return R.drawable.battery_icon_show_6;
            case 7:
                return R.drawable.battery_icon_show_7;
            case 8:
                return R.drawable.battery_icon_show_8;
            case 9:
                return R.drawable.battery_icon_show_9;
            case 10:
                return R.drawable.battery_icon_show_10;
            case 11:
                return R.drawable.battery_icon_show_11;
            case 12:
                return R.drawable.battery_icon_show_12;
            case 13:
                return R.drawable.battery_icon_show_13;
            case 14:
                return R.drawable.battery_icon_show_14;
            case 15:
                return R.drawable.battery_icon_show_15;
            case 16:
                return R.drawable.battery_icon_show_16;
            case 17:
                return R.drawable.battery_icon_show_17;
            case 18:
                return R.drawable.battery_icon_show_18;
            case 19:
                return R.drawable.battery_icon_show_19;
            case 20:
                return R.drawable.battery_icon_show_20;
            case 21:
                return R.drawable.battery_icon_show_21;
            case 22:
                return R.drawable.battery_icon_show_22;
            case 23:
                return R.drawable.battery_icon_show_23;
            case 24:
                return R.drawable.battery_icon_show_24;
            case 25:
                return R.drawable.battery_icon_show_25;
            case 26:
                return R.drawable.battery_icon_show_26;
            case 27:
                return R.drawable.battery_icon_show_27;
            case 28:
                return R.drawable.battery_icon_show_28;
            case 29:
                return R.drawable.battery_icon_show_29;
            case 30:
                return R.drawable.battery_icon_show_30;
            case 31:
                return R.drawable.battery_icon_show_31;
            case 32:
                return R.drawable.battery_icon_show_32;
            case 33:
                return R.drawable.battery_icon_show_33;
            case 34:
                return R.drawable.battery_icon_show_34;
            case 35:
                return R.drawable.battery_icon_show_35;
            case 36:
                return R.drawable.battery_icon_show_36;
            case 37:
                return R.drawable.battery_icon_show_37;
            case 38:
                return R.drawable.battery_icon_show_38;
            case 39:
                return R.drawable.battery_icon_show_39;
            case 40:
                return R.drawable.battery_icon_show_40;
            case 41:
                return R.drawable.battery_icon_show_41;
            case 42:
                return R.drawable.battery_icon_show_42;
            case 43:
                return R.drawable.battery_icon_show_43;
            case 44:
                return R.drawable.battery_icon_show_44;
            case 45:
                return R.drawable.battery_icon_show_45;
            case 46:
                return R.drawable.battery_icon_show_46;
            case 47:
                return R.drawable.battery_icon_show_47;
            case 48:
                return R.drawable.battery_icon_show_48;
            case 49:
                return R.drawable.battery_icon_show_49;
            case 50:
                return R.drawable.battery_icon_show_50;
            case 51:
                return R.drawable.battery_icon_show_51;
            case 52:
                return R.drawable.battery_icon_show_52;
            case 53:
                return R.drawable.battery_icon_show_53;
            case 54:
                return R.drawable.battery_icon_show_54;
            case 55:
                return R.drawable.battery_icon_show_55;
            case 56:
                return R.drawable.battery_icon_show_56;
            case 57:
                return R.drawable.battery_icon_show_57;
            case 58:
                return R.drawable.battery_icon_show_58;
            case 59:
                return R.drawable.battery_icon_show_59;
            case 60:
                return R.drawable.battery_icon_show_60;
            case 61:
                return R.drawable.battery_icon_show_61;
            case 62:
                return R.drawable.battery_icon_show_62;
            case 63:
                return R.drawable.battery_icon_show_63;
            case 64:
                return R.drawable.battery_icon_show_64;
            case 65:
                return R.drawable.battery_icon_show_65;
            case 66:
                return R.drawable.battery_icon_show_66;
            case 67:
                return R.drawable.battery_icon_show_67;
            case 68:
                return R.drawable.battery_icon_show_68;
            case 69:
                return R.drawable.battery_icon_show_69;
            case 70:
                return R.drawable.battery_icon_show_70;
            case 71:
                return R.drawable.battery_icon_show_71;
            case 72:
                return R.drawable.battery_icon_show_72;
            case 73:
                return R.drawable.battery_icon_show_73;
            case 74:
                return R.drawable.battery_icon_show_74;
            case 75:
                return R.drawable.battery_icon_show_75;
            case 76:
                return R.drawable.battery_icon_show_76;
            case 77:
                return R.drawable.battery_icon_show_77;
            case 78:
                return R.drawable.battery_icon_show_78;
            case 79:
                return R.drawable.battery_icon_show_79;
            case 80:
                return R.drawable.battery_icon_show_80;
            case 81:
                return R.drawable.battery_icon_show_81;
            case 82:
                return R.drawable.battery_icon_show_82;
            case 83:
                return R.drawable.battery_icon_show_83;
            case 84:
                return R.drawable.battery_icon_show_84;
            case 85:
                return R.drawable.battery_icon_show_85;
            case 86:
                return R.drawable.battery_icon_show_86;
            case 87:
                return R.drawable.battery_icon_show_87;
            case 88:
                return R.drawable.battery_icon_show_88;
            case 89:
                return R.drawable.battery_icon_show_89;
            case 90:
                return R.drawable.battery_icon_show_90;
            case 91:
                return R.drawable.battery_icon_show_91;
            case 92:
                return R.drawable.battery_icon_show_92;
            case 93:
                return R.drawable.battery_icon_show_93;
            case 94:
                return R.drawable.battery_icon_show_94;
            case 95:
                return R.drawable.battery_icon_show_95;
            case 96:
                return R.drawable.battery_icon_show_96;
            case 97:
                return R.drawable.battery_icon_show_97;
            case 98:
                return R.drawable.battery_icon_show_98;
            case 99:
                return R.drawable.battery_icon_show_99;
            case 100:
                return R.drawable.battery_icon_show_100;
            default:
                return R.drawable.battery_icon_show_0;
        }
    }
}
