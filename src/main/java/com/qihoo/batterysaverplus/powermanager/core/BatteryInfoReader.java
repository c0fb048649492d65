/*
 * Reads the battery state into a BatteryInfo, formats capacity and temperature for display, and
 * keeps a few time-based checks backed by shared preferences and a temperature table.
 * readBatteryInfo uses the given intent or, when it is null, the last battery-changed broadcast;
 * parseBundle then copies the raw fields and maps the health code to a localized string.
 * saveRecord stores temperatures. isAbnormalDrain compares a new reading with the average that
 * loadAverage computes from recent stored records, and maybeNotify shows a notification when that
 * check passes. One instance, bound to the application context, is shared through getInstance.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.os.BatteryManager;
import android.os.Bundle;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.db.BatteryDataManager;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitEnum;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitPrefs;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

public class BatteryInfoReader {
    /**
     * Lazily created singleton, assigned only in getInstance.
     */
    public static BatteryInfoReader instance = null;
    private final Context context = BatteryPlusApplication.getAppContext();

    /**
     * The synchronized modifier and the inner block both lock the class monitor, so the instance
     * is created at most once.
     */
    public static synchronized BatteryInfoReader getInstance() {
        BatteryInfoReader batteryInfoReader;
        synchronized (BatteryInfoReader.class) {
            if (instance == null) {
                instance = new BatteryInfoReader();
            }
            batteryInfoReader = instance;
        }
        return batteryInfoReader;
    }

    private BatteryInfoReader() {
    }

    public BatteryInfo readBatteryInfo(Intent intent) {
        Bundle extras;
        BatteryInfo batteryInfo = null;
        System.currentTimeMillis();
        // Calling registerReceiver with a null receiver returns the current sticky battery intent
        // without registering a receiver; null is returned when neither intent is available or the
        // intent has no extras.
        if (intent == null && (intent = this.context.registerReceiver(null, new IntentFilter("android.intent.action.BATTERY_CHANGED"))) == null) {
            return null;
        }
        if (!(intent == null || (extras = intent.getExtras()) == null)) {
            batteryInfo = parseBundle(extras);
        }
        return batteryInfo;
    }

    private BatteryInfo parseBundle(Bundle bundle) {
        String health;
        BatteryInfo batteryInfo = new BatteryInfo();
        int level = bundle.getInt("level", -1);
        batteryInfo.mScale = bundle.getInt("scale", -1);
        // Level becomes a whole percentage of scale, truncated and capped at 100; e.g. level 3
        // with scale 7 gives 300 / 7 = 42, and level 210 with scale 200 gives 105, which is stored
        // as 100.
        int scaledLevel = (level * 100) / batteryInfo.mScale;
        batteryInfo.mLevel = scaledLevel <= 100 ? scaledLevel : 100;
        // Temperature is kept in the raw integer form of the broadcast (tenths of a degree
        // Celsius), which formatTemperature later scales.
        batteryInfo.mTemperature = bundle.getInt("temperature", -1);
        batteryInfo.mVoltage = bundle.getInt("voltage", -1);
        // A missing health value counts as good. Unknown, unspecified failure and any unlisted
        // code share one string.
        Integer num = bundle.getInt("health", BatteryManager.BATTERY_HEALTH_GOOD);
        LocaleManager localeManager = LocaleManager.getInstance();
        switch (num.intValue()) {
            case BatteryManager.BATTERY_HEALTH_UNKNOWN:
                health = localeManager.getString(R.string.j9);
                break;
            case BatteryManager.BATTERY_HEALTH_GOOD:
                health = localeManager.getString(R.string.j6);
                break;
            case BatteryManager.BATTERY_HEALTH_OVERHEAT:
                health = localeManager.getString(R.string.j7);
                break;
            case BatteryManager.BATTERY_HEALTH_DEAD:
                health = localeManager.getString(R.string.j5);
                break;
            case BatteryManager.BATTERY_HEALTH_OVER_VOLTAGE:
                health = localeManager.getString(R.string.j8);
                break;
            case BatteryManager.BATTERY_HEALTH_UNSPECIFIED_FAILURE:
                health = localeManager.getString(R.string.j9);
                break;
            default:
                health = localeManager.getString(R.string.j9);
                break;
        }
        batteryInfo.mHealth = health;
        // The remaining time comes from BatteryCapacity, not from the broadcast extras.
        batteryInfo.mRemaining = BatteryCapacity.getInstance().getRemainingTime();
        batteryInfo.mChargingStatus = bundle.getInt("status", -1);
        batteryInfo.mPlugged = bundle.getInt("plugged", -1);
        batteryInfo.mTechnology = bundle.getString("technology", "");
        return batteryInfo;
    }

    public String formatCapacity(int capacity) {
        // Values above 1000 are divided by 1000, then rounded half-up to one decimal place; e.g.
        // 3456 gives 3.5 and 800 gives 800.0, each followed by a localized suffix. Exactly 1000 is
        // not divided.
        float value = capacity > 1000.0f ? Float.valueOf(capacity / 1000.0f).floatValue() : Float.valueOf(capacity).floatValue();
        return new BigDecimal((double) value).setScale(1, RoundingMode.HALF_UP).floatValue() + LocaleManager.getInstance().getString(R.string.dq);
    }

    public String formatTemperature(int temperature) {
        Float degrees;
        // Inputs below 100 are taken as whole degrees and larger ones as tenths, so 356 becomes
        // 35.6.
        if (temperature < 100.0f) {
            degrees = Float.valueOf(temperature);
        } else {
            degrees = Float.valueOf(temperature / 10.0f);
        }
        String text;
        // Only readings from 10 up to just under 70 degrees Celsius are shown as a number. For
        // example, 35.6 in Fahrenheit is 35.6 * 1.8 + 32 = 96.08, shown as "96". Readings outside
        // that range show a fixed localized string, and the unit symbol is appended in both cases.
        if (degrees.floatValue() >= 10.0f && degrees.floatValue() < 70.0f) {
            if (isFahrenheit()) {
                degrees = Float.valueOf(toFahrenheit(degrees.floatValue()));
            }
            text = String.valueOf(Math.round(degrees.floatValue()));
        } else {
            text = LocaleManager.getInstance().getString(R.string.ot);
        }
        return text + getTemperatureUnitSymbol(isFahrenheit());
    }

    /**
     * An explicit unit preference takes precedence; otherwise Fahrenheit is used only for a fixed
     * set of default-locale country codes.
     */
    public boolean isFahrenheit() {
        if (TemperatureUnitPrefs.getTemperatureUnit() == TemperatureUnitEnum.CELSIUS) {
            return false;
        }
        if (TemperatureUnitPrefs.getTemperatureUnit() == TemperatureUnitEnum.FAHRENHEIT) {
            return true;
        }
        String country = Locale.getDefault().getCountry();
        if (country.equalsIgnoreCase("BS") || country.equalsIgnoreCase("BZ") || country.equalsIgnoreCase("KY") || country.equalsIgnoreCase("PW") || country.equalsIgnoreCase("US")) {
            return true;
        }
        return false;
    }

    public float toFahrenheit(float celsius) {
        return (celsius * 1.8f) + 32.0f;
    }

    public String getTemperatureUnitSymbol(boolean fahrenheit) {
        return fahrenheit ? "℉" : "℃";
    }

    public void maybeNotify(int temperature) {
        // Shows the notification, with a null status, only when NetworkUtil.isWithinHours(8, 23)
        // holds and the reading counts as abnormal.
        if (NetworkUtil.isWithinHours(8, 23) && isAbnormalDrain(temperature)) {
            NotifyManager.getInstance().showExamNotification((ExamStatus) null);
        }
    }

    /**
     * Needs temperature > 0, memory use above 75%, and temperature more than 20% over a positive
     * loadAverage. For example, an average of 300 needs temperature above 360.
     */
    public boolean isAbnormalDrain(int temperature) {
        if (temperature > 0 && NetworkUtil.getMemoryUsagePercent() > 75) {
            Float average = getInstance().loadAverage();
            // loadAverage returns 0 when no usable records exist, and that makes this check false.
            if (average > 0.0f && temperature - average > average.floatValue() * 0.2) {
                return true;
            }
        }
        return false;
    }

    /**
     * Any level of 10 or below counts as low, negative values included.
     */
    public boolean isLowBattery(int level) {
        return level <= 10;
    }

    public void saveRecord(float temperature) {
        BatteryDataManager.getInstance(this.context).insertTemperature(temperature, System.currentTimeMillis());
    }

    /**
     * Expects the first cursor row to hold a count in column 0 and a sum in column 1, and returns
     * sum / count; e.g. 4 records summing to 1400 give 350. It returns 0 for a null or empty
     * cursor, a count or sum that is not positive, or a failing query. The cursor is closed on
     * every path, and errors from closing are ignored.
     */
    private float loadAverage() {
        Cursor cursor = null;
        try {
            cursor = BatteryDataManager.getInstance(this.context).queryRecentTemperature();
            if (cursor != null && cursor.moveToNext()) {
                int count = cursor.getInt(0);
                int sum = cursor.getInt(1);
                if (count > 0 && sum > 0) {
                    return (sum * 1.0f) / count;
                }
            }
        } catch (Exception e) {
            return 0.0f;
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return 0.0f;
    }

    public void clearOldRecords() {
        // The expired-data delete runs at most once every 18,000,000 ms (5 hours). With no stored
        // time the default 0 makes the first call delete. The new time is stored before deleting,
        // so a delete that fails is not retried until the next window.
        long b = SharedPref.getLong(this.context, "key_db_clear_time", 0L);
        if (System.currentTimeMillis() - b > 18000000) {
            SharedPref.putLong(this.context, "key_db_clear_time", System.currentTimeMillis());
            BatteryDataManager.getInstance(this.context).deleteExpiredData();
        }
    }

    public boolean isRecentlyProtected() {
        long b = SharedPref.getLong(this.context, "last_protect_time", 0L);
        // True only when a time has been stored and it lies within 600,000 ms (10 minutes) of now
        // on either side, because of the absolute difference.
        return b != 0 && Math.abs(System.currentTimeMillis() - b) < 600000;
    }

    public boolean isRecentlyOptimized() {
        // Within 7,200,000 ms (2 hours) of the stored time; with nothing stored, the default 0
        // lies far in the past, so this is normally false.
        return Math.abs(System.currentTimeMillis() - SharedPref.getLong(this.context, "key_last_opt_time", 0L)) < 7200000;
    }
}
