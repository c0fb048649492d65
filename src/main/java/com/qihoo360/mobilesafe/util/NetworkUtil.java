package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.common.utils.Utils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Calendar;
import java.util.Locale;

/**
 * Device state helpers: network and SIM, memory in use, the battery time that memory costs,
 * sizes and durations as text, packages.
 */
public class NetworkUtil {

    /** Minutes a full battery lasts under an average load; the base of every estimate here. */
    private static final int FULL_BATTERY_MINUTES = 600;

    public static boolean isConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static boolean isWifiConnected(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    public static boolean isNetworkAvailable(Context context) {
        return isConnected(context);
    }

    public static boolean hasSimCard(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return tm != null && tm.getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    /** Whether the device has a mobile radio whose data can be switched. */
    public static boolean isGsmSupported(Context context) {
        return context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_TELEPHONY);
    }

    /** Whether the hour of day now is in [fromHour, toHour). */
    public static boolean isWithinHours(int fromHour, int toHour) {
        int hour = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        return hour >= fromHour && hour < toHour;
    }

    public static boolean isHourBetween(int fromHour, int toHour) {
        return isWithinHours(fromHour, toHour);
    }

    public static PackageInfo getPackageInfo(Context context, String packageName) {
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }

    public static boolean isPackageInstalled(Context context, String packageName) {
        return getPackageInfo(context, packageName) != null;
    }

    /**
     * Opens the system's app-info screen of the package, where the user taps "Force stop" (the
     * callers lay StopGuide over it).
     */
    public static void stopPackage(Context context, String packageName) {
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS,
                Uri.fromParts("package", packageName, null));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(intent);
        } catch (Exception ignored) {
        }
    }

    /** The drawable drawn into a bitmap of its own size; null for null. */
    public static Bitmap toBitmap(Drawable drawable) {
        if (drawable == null) {
            return null;
        }
        if (drawable instanceof BitmapDrawable && ((BitmapDrawable) drawable).getBitmap() != null) {
            return ((BitmapDrawable) drawable).getBitmap();
        }
        int width = Math.max(1, drawable.getIntrinsicWidth());
        int height = Math.max(1, drawable.getIntrinsicHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, width, height);
        drawable.draw(canvas);
        return bitmap;
    }

    /** The MD5 of the file as lower-case hex; null when it can't be read. */
    public static String getMd5(String path) {
        InputStream in = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            in = new FileInputStream(path);
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) > 0) {
                md.update(buffer, 0, n);
            }
            StringBuilder sb = new StringBuilder();
            for (byte b : md.digest()) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    public static Bitmap loadBitmap(String path) {
        return path == null ? null : BitmapFactory.decodeFile(path);
    }

    /** Memory in use, in KB. */
    public static long getUsedMemory() {
        return Math.max(0L, Utils.getMemoryTotalKb() - Utils.getMemoryAvailableKb());
    }

    /** Memory the system can hand out now, in KB. */
    public static long getFreeMemory() {
        return Utils.getMemoryAvailableKb();
    }

    /** Memory in use, in percent of the total. */
    public static int getMemoryUsedPercent() {
        long total = Utils.getMemoryTotalKb();
        return total <= 0 ? 0 : (int) (getUsedMemory() * 100 / total);
    }

    public static int getMemoryUsagePercent() {
        return getMemoryUsedPercent();
    }

    /**
     * Minutes of battery that memoryKb costs at this battery level, where memoryKb and otherKb
     * together are the memory in question: the level's share of a full battery, times memoryKb's
     * share.
     */
    private static int minutesFor(int level, long memoryKb, long otherKb) {
        long all = Math.max(1L, memoryKb + otherKb);
        return (int) (Math.max(0, level) * FULL_BATTERY_MINUTES / 100L * Math.max(0L, memoryKb) / all);
    }

    /** Minutes gained by releasing releasableKb when freeKb is free already. */
    public static int estimateDelayMinutes(int level, long freeKb, long releasableKb) {
        return minutesFor(level, releasableKb, freeKb);
    }

    /** {value, unit} of the battery time that memoryKb costs, otherKb being the rest. */
    public static String[] estimateRemainingTime(int level, long otherKb, long memoryKb) {
        return splitMinutes(minutesFor(level, memoryKb, otherKb));
    }

    /** Minutes gained by ending apps that hold appsKb of the usedKb in use. */
    public static int estimateExtraMinutes(int level, long usedKb, long appsKb) {
        return minutesFor(level, appsKb, Math.max(0L, usedKb - appsKb));
    }

    /** {value, unit} of estimateExtraMinutes. */
    public static String[] formatExtraTime(int level, long usedKb, long appsKb) {
        return splitMinutes(estimateExtraMinutes(level, usedKb, appsKb));
    }

    /** {minutes, unit} gained by freeing the used memory. */
    public static String[] getRemainTime(int level, long freeKb, long usedKb) {
        return new String[]{String.valueOf(minutesFor(level, usedKb, freeKb)), "min"};
    }

    /**
     * {value, unit} of the battery time left at this level when usagePercent of memory is in use
     * and reducedPercent of it could be freed.
     */
    public static String[] getRemainTimeTexts(int level, long usagePercent, long reducedPercent) {
        long kept = Math.max(0L, usagePercent - reducedPercent);
        int minutes = (int) (Math.max(0, level) * FULL_BATTERY_MINUTES / 100L * (200L - kept) / 200L);
        return splitMinutes(minutes);
    }

    private static String[] splitMinutes(int minutes) {
        if (minutes >= 60) {
            return new String[]{String.format(Locale.US, "%.1f", minutes / 60f), "h"};
        }
        return new String[]{String.valueOf(minutes), "min"};
    }

    /** Minutes as "1h 05min" or "45min". */
    public static String formatDuration(float minutes) {
        int total = Math.round(minutes);
        if (total >= 60) {
            return String.format(Locale.US, "%dh %02dmin", total / 60, total % 60);
        }
        return total + "min";
    }

    /** {value, unit} of a size in bytes: {"1.5", "GB"}. */
    public static String[] formatSize(long bytes) {
        String[] units = {"B", "KB", "MB", "GB", "TB"};
        double value = Math.max(0L, bytes);
        int unit = 0;
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        return new String[]{unit == 0 ? String.valueOf((long) value) : String.format(Locale.US, "%.1f", value), units[unit]};
    }

    /** A size in bytes as one text: "1.5GB". */
    public static String formatSize(float bytes) {
        String[] parts = formatSize((long) bytes);
        return parts[0] + parts[1];
    }
}
