/*
 * Reads battery extras into a BatteryInfo, taken from the sticky ACTION_BATTERY_CHANGED broadcast
 * or from a supplied intent, and formats voltage and temperature for display. It also keeps a
 * small SharedPref-backed temperature history used to flag overheating. recordTemperature collects
 * up to four samples per 90-day window as a count and a running total, and isOverheated compares a
 * reading with 115% of their average once four exist. The remaining methods compare stored
 * timestamps with the current time to gate protection, optimization, notifications and database
 * cleanup.
 */
package com.qihoo.batterysaverplus.powermanager.core;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.BatteryManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.db.BatteryRecordDao;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.notify.function.NotifyManager;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitEnum;
import com.qihoo.batterysaverplus.ui.settings.temperatureUnit.TemperatureUnitPrefs;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Locale;

/**
 * 电池电压与温度
 */
public class BatteryTemperatureManager {

    private final Context context;

    public static BatteryTemperatureManager instance;
    public static synchronized BatteryTemperatureManager getInstance(){
        if (null == instance){
            instance = new BatteryTemperatureManager();
        }
        return instance;
    }
    /**
     * Private, so instances come only from getInstance; holds the application context.
     */
    private BatteryTemperatureManager(){

        this.context = BatteryPlusApplication.getContext();
    }

    /**
     * Uses the given intent, or the current sticky battery broadcast when it is null, and returns
     * null if neither yields extras. As a side effect it stores the temperature in whole degrees,
     * since the platform reports tenths (325 becomes 32).
     */
    public BatteryInfo getBatteryInfo(Intent batteryInfoIntent) {

        long startTime = System.currentTimeMillis();
        Intent batteryIntent = null;
        if (batteryInfoIntent == null) {
            IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
            batteryIntent = context.registerReceiver(null, batteryFilter);
            if (batteryIntent == null) {
                return null;
            }
        } else {
            batteryIntent = batteryInfoIntent;
        }
        Bundle extras = batteryIntent.getExtras();
        if (extras == null) {
            return null;
        }
        BatteryInfo info = parseBatteryInfo(extras);
        float temperature = info.mTemperature;
        int batteryTemperature = (int) (temperature >= 100 ? temperature / 10F : temperature);
        SharedPref.putInt(context, "sp_key_battery_temperature", batteryTemperature);
        return info;
    }
    private BatteryInfo parseBatteryInfo(Bundle extras) {
        BatteryInfo info = new BatteryInfo();
        info.mScale = extras.getInt(BatteryManager.EXTRA_SCALE, -1);
        // Level becomes a percent capped at 100. Missing temperature, voltage, status and plug
        // values become -1, and a missing health value becomes BATTERY_HEALTH_GOOD as a string.
        info.mLevel = ((extras.getInt(BatteryManager.EXTRA_LEVEL, -1) * 100) / info.mScale);
        if (info.mLevel > 100) {
            info.mLevel = 100;
        }
        info.mTemperature = extras.getInt(BatteryManager.EXTRA_TEMPERATURE, -1);
        info.mVoltage = extras.getInt(BatteryManager.EXTRA_VOLTAGE, -1);
        info.mHealth = String.valueOf(extras.getInt(BatteryManager.EXTRA_HEALTH, BatteryManager.BATTERY_HEALTH_GOOD));
        info.mChargingStatus = extras.getInt(BatteryManager.EXTRA_STATUS, -1);
        info.mPlugged = extras.getInt(BatteryManager.EXTRA_PLUGGED, -1);
        info.mTechnology = extras.getString(BatteryManager.EXTRA_TECHNOLOGY, "");
        return info;
    }

    public void notifyExamIfNeeded() {
        // Shows the exam notification only when NetworkUtil.isHourBetween(9, 22) holds.
        if (NetworkUtil.isHourBetween(9, 22)) {
            NotifyManager.getInstance().showExamNotification((ExamStatus) null);
        }
    }

    public float toFahrenheit(float celsius) { //摄氏转化为华氏
        return (celsius * 1.8F) + 32.0F;
    }

    public String formatVoltage(int voltage) {

        // Values above 1000 are treated as millivolts and turned into volts, then rounded half-up
        // to one decimal; 4215 gives 4.2 plus the localized unit. On any exception the fixed text
        // 4.2 with the unit is returned.
        float voltageNew = voltage > 1000 ? ((float) voltage) / 1000.0F : (float) voltage;
        try {
            BigDecimal b = new BigDecimal(voltageNew);
            return b.setScale(1, RoundingMode.HALF_UP).floatValue() + LocaleManager.getInstance().getString(R.string.battery_detail_voltage_unit);
        } catch (Exception ex) {
            return TextUtils.isEmpty(null)
                    ? "4.2" + LocaleManager.getInstance().getString(R.string.battery_detail_voltage_unit)
                    : null;
        }
    }

    public String formatTemperature(int temperature) {

        float temperatureNew = (float) temperature;
        // Raw values of 100 or more are treated as tenths of a degree, so 325 becomes 32.5. Only
        // readings from 10 up to below 70 are shown, converted when Fahrenheit applies (32.5
        // becomes 90.5, rounded to 91); anything else gives the unknown text plus the unit.
        if (temperatureNew >= 100) {
            temperatureNew = ((float) temperature) / 10F;
        }
        if ((temperatureNew >= 10F && temperatureNew < 70F)) {
            if (isFahrenheit()) {
                temperatureNew =  toFahrenheit(temperatureNew);
            }
        } else {
            return LocaleManager.getInstance().getString(R.string.result_Battery_temperature_unknow) + getTemperatureUnit(isFahrenheit());
        }
        return Math.round(temperatureNew) + getTemperatureUnit(isFahrenheit());
    }
    public String getTemperatureUnit(boolean fahrenheit) { //温度单位
        return fahrenheit ? "\u2109" : "\u2103";
    }

    public boolean isFahrenheit() {
        boolean ret = false;
        // An explicit Celsius or Fahrenheit preference wins; otherwise the default locale's
        // country decides, and five country codes map to Fahrenheit.
        if (TemperatureUnitPrefs.getTemperatureUnit() == TemperatureUnitEnum.CELSIUS) {
            return false;
        }
        if (TemperatureUnitPrefs.getTemperatureUnit() == TemperatureUnitEnum.FAHRENHEIT) {
            return true;
        }
        String temp = Locale.getDefault().getCountry();
        if (temp.equalsIgnoreCase("BS") || temp.equalsIgnoreCase("BZ") || temp.equalsIgnoreCase("KY") || temp.equalsIgnoreCase("PW") || temp.equalsIgnoreCase("US")) {
            ret = true;
        }
        return ret;
    }
    public boolean isOverheated(BatteryInfo info){
        // True only once exactly four samples are stored and the reading exceeds their average by
        // more than 15%; a total of 1200 averages 300 and needs more than 345. The samples must be
        // in the same unit as mTemperature.
        if (info == null) {
            return false;
        }
        if (SharedPref.getInt(context, "key_temperature_save_times", 0) == 4) {
            float totaltemper = SharedPref.getFloat(context, "key_temperature_save_totalvalues", 0.0F);
            float temperValue = info.mTemperature;
            return temperValue > (totaltemper / (float) 4) * 1.15;
        }
        return false;
    }

    public void recordTemperature(float batteryTemperature) {
        // A first call (stored time 0) or a call more than 90 days after the window start resets
        // the count and the total. A sample is then added only while fewer than four are stored.
        long lastRecordTime = SharedPref.getLong(context, "key_temperature_save_last_time", 0L);
        long curTime = System.currentTimeMillis();
        if (Math.abs(System.currentTimeMillis() - lastRecordTime) > 7776000000L) {//3个月
            SharedPref.putLong(context, "key_temperature_save_last_time", curTime);
            SharedPref.putInt(context, "key_temperature_save_times", 0);
            SharedPref.putFloat(context, "key_temperature_save_totalvalues", 0.0F);
        }
        int recordTime = SharedPref.getInt(context, "key_temperature_save_times", 0);
        if (recordTime >= 4) {
            return;
        }
        int recordTimeNew = recordTime + 1;
        SharedPref.putInt(context, "key_temperature_save_times", recordTimeNew);

        float total = SharedPref.getFloat(context, "key_temperature_save_totalvalues", 0.0F) + batteryTemperature;
        SharedPref.putFloat(context, "key_temperature_save_totalvalues", total);
    }

    public boolean isRecentlyProtected() {
        final long lastProtectTime = SharedPref.getLong(context, "last_protect_time", 0L);
        // A stored 0 means never protected and gives false; because the difference is taken as an
        // absolute value, a stored time in the future also counts as recent.
        if (lastProtectTime == 0L) {
            return false;
        }
        if (Math.abs(System.currentTimeMillis() - lastProtectTime) < 600000L) {//十分钟
            return true;
        }
        return false;
    }

    public boolean isRecentlyOptimized() {
        // True when the last optimization is less than two hours away in either direction; a
        // missing key (0) gives false.
        final long lastOptTime = SharedPref.getLong(this.context, "key_last_opt_time", 0L);
        return Math.abs(System.currentTimeMillis() - lastOptTime) < 7200000L;
    }

    public boolean isTemperatureNormal(int temperature) {
        return temperature <= 10;
    }

    /**
     * 超过31天清理一次
     */
    public void clearOldDbRecords() {
        final long lastClearTime = SharedPref.getLong(this.context, "key_db_clear_time", 0L);
        if (Math.abs(System.currentTimeMillis() - lastClearTime) > 2678400000L) {
            // The new timestamp is written before cleanup runs, so a cleanup that throws is not
            // tried again until the next interval.
            SharedPref.putLong(this.context, "key_db_clear_time", System.currentTimeMillis());
            BatteryRecordDao.getInstance(this.context).cleanupOldRecords();

        }
    }
}
