/*
 * Tracks each charging session in shared preferences and in the battery_charge table, and keeps
 * lifetime counts of boosts, cools and healthy charges. onChargeConnected resets per-session
 * state, stores the start time and level, and inserts a start row whose id is kept under
 * key_charge_db_id. Boost and cool events bump both lifetime and per-session counters.
 * onChargeStopped writes the end of that row from those counters and then clears the session. The
 * month lists read per-day rows from BatteryRecordDao and keep only days in the current calendar
 * month.
 */
package com.qihoo.batterysaverplus.d;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.BatteryManager;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.db.BatteryRecordDao;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class ChargeManager {
    public static ChargeManager instance;
    private final Context appContext;

    /**
     * Synchronized, so concurrent first calls still build a single instance.
     */
    public static synchronized ChargeManager getInstance() {
        if (instance == null) {
            instance = new ChargeManager();
        }
        return instance;
    }

    /**
     * Every preference and DAO call below uses this application context.
     */
    private ChargeManager() {
        appContext = BatteryPlusApplication.getAppContext();
    }

    /**
     * 充电连接事件
     */
    public void onChargeConnected() {
        // The cool flag describes only the current session, so it is cleared before the new record
        // starts.
        setLastChargeCool(false);
        startChargeRecord();
    }

    /**
     * 充电停止事件
     */
    public void onChargeStopped() {
        long startTime = SharedPref.getLong(appContext, "key_charge_starttime", -1L);
        // Sessions with no stored start (-1) or shorter than 60 s (60,000 ms) are ignored, with
        // Math.abs covering a clock moved backwards. No stats, counters or end row are written for
        // them.
        if (startTime  == -1 || Math.abs(System.currentTimeMillis() - startTime) < 60*1000) {
            return;
        }
        // Only protected-charge sessions count a boost and update the healthy state.
        // updateMonthlyFirstHealthy must run before markHealthyCharge, because it compares against
        // the previous healthy time that markHealthyCharge then overwrites.
        if (isMaintain()) {
            onBoostFinished();
            updateMonthlyFirstHealthy();
            markHealthyCharge();

        }
        // Runs last because it clears key_charge_startlevel, which isHealthyCharge reads in the
        // steps above and again inside endChargeRecord.
        endChargeRecord();
    }

    public boolean isCharging() {
        BatteryInfo info = BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null);
        // A missing BatteryInfo counts as not charging. A full battery counts as charging too.
        if (info == null) {
            return false;
        }

        return info.mChargingStatus == BatteryManager.BATTERY_STATUS_CHARGING || info.mChargingStatus == BatteryManager.BATTERY_STATUS_FULL;
    }

    /**
     * 设置是否开启保护充电，并上报统计
     * @param isMaintain 是否开启保护充电
     * @param reason 上报的统计值
     *
     */
    public void setMaintain(boolean isMaintain, int reason) {
        // Only the flag is persisted; the reason is reported as the value of event 12209.
        SharedPref.setBoolean(appContext, "key_charge_maintain", isMaintain);
        StatsReporter.report(12209, (long)reason);
    }

    public boolean isMaintain() {
        return SharedPref.getBoolean(appContext, "key_charge_maintain", false);
    }

    private void markHealthyCharge() {
        // The stored time is what isRemindDue measures its 7 days from.
        if (isHealthyCharge()) {
            StatsReporter.report(12210, 2L);
            SharedPref.setLong(appContext,
                    "key_last_charge_healthy_time", System.currentTimeMillis());
        }
    }

    private long getLastHealthyTime() {
        return SharedPref.getLong(appContext, "key_last_charge_healthy_time", 0L);
    }

    /**
     * Sets the flag true only when this charge is healthy and the last stored healthy time falls
     * in another month. The default of 0, meaning no healthy charge yet, is never the current
     * month, so a first healthy charge also sets true.
     */
    private void updateMonthlyFirstHealthy() {
        if (isHealthyCharge()) {
            if (isSameMonthAsNow(getLastHealthyTime())) {
                SharedPref.setBoolean(appContext, "key_lastcharge_monthly_first_healthy", false);
            } else {
                SharedPref.setBoolean(appContext, "key_lastcharge_monthly_first_healthy", true);
            }
        } else {
            SharedPref.setBoolean(appContext, "key_lastcharge_monthly_first_healthy", false);
        }
    }

    private static boolean isSameMonthAsNow(long time) {
        Date a = new Date();
        Date b = new Date(time);
        // getYear counts from 1900 and getMonth is 0 based on both sides, so a direct comparison
        // matches calendar year and month in the default time zone.
        return a.getYear() == b.getYear() && a.getMonth() == b.getMonth();
    }

    public boolean isMonthlyFirstHealthy() {
        return SharedPref.getBoolean(appContext, "key_lastcharge_monthly_first_healthy", false);
    }

    private boolean isHealthyCharge() {
        // A charge is healthy only when the battery reads 100 now and the session started at a
        // level from 1 to 19. For example, start 15 and now 100 gives true, while a start of 20 or
        // an unset start (-1) gives false.
        if (BatteryCapacity.getInstance().getBatteryLevel() != 100) {
            return false;
        }
        int level = SharedPref.getInt(appContext, "key_charge_startlevel", -1);
        if (level <= 0 || level >= 20) {
            return false;
        }
        return true;
    }

    public boolean isRemindDue() {
        // A missing install time defaults to 0, far in the past, so the new-user wait is then
        // skipped.
        long installTime = SharedPref.getLong(appContext, "key_new_user_install_time", 0L);
        // 7 days is 604,800,000 ms, which still fits in an int, so this product does not overflow.
        if (Math.abs(System.currentTimeMillis() - installTime) < 7*24*3600*1000) {
            return false;
        }
        // With no healthy charge on record the time is 0, so once the first week has passed a
        // reminder is due. Otherwise it is due when the last healthy charge is over 7 days old.
        long lastHealthyTime = getLastHealthyTime();
        if (Math.abs(System.currentTimeMillis() - lastHealthyTime)
                > 7*24*3600*1000) {
            return true;
        }
        return false;
    }

    public boolean isLastChargeCool() {
        if (SharedPref.getBoolean(appContext,
                "key_last_charge_cool", false)) {
            return true;
        }
        return false;
    }

    public void setLastChargeCool(boolean cool) {
        SharedPref.setBoolean(appContext, "key_last_charge_cool", cool);
    }

    private void onBoostFinished() {
        StatsReporter.report(12210, 0L);
        // The per-session count is what endChargeRecord writes into the open record.
        incrementBoostCount();
        incrementDbBoostCount();
    }

    public void onCoolFinished() {
        StatsReporter.report(12210, 1L);
        // Marks the current session as cooled and counts the cool in both the lifetime and the
        // per-session counters.
        setLastChargeCool(true);
        incrementCoolCount();
        incrementDbCoolCount();

    }

    private void incrementBoostCount() {
        int cnt = SharedPref.getInt(
                appContext, "key_charge_boostcount_total", 0);
        SharedPref.setInt(appContext, "key_charge_boostcount_total", cnt+1);
    }

    public int getBoostCount() {
        return SharedPref.getInt(
                appContext, "key_charge_boostcount_total", 0);
    }

    private void incrementCoolCount() {
        int cnt = SharedPref.getInt(
                appContext, "key_charge_coolcount_total", 0);
        SharedPref.setInt(appContext, "key_charge_coolcount_total", cnt+1);
    }

    public int getCoolCount() {
        return SharedPref.getInt(
                appContext, "key_charge_coolcount_total", 0);
    }

    private void saveStartLevel(int level) {
        SharedPref.setInt(appContext, "key_charge_startlevel", level);
    }

    /**
     * Called from endChargeRecord before clearChargeState, while the session start level is still
     * stored.
     */
    private void incrementHealthyCount() {
        if (isHealthyCharge()) {
            int cnt = SharedPref.getInt(appContext, "key_charge_healthycount_total", 0);
            SharedPref.setInt(appContext, "key_charge_healthycount_total", cnt + 1);
        }
    }

    public int getHealthyCount() {
        return SharedPref.getInt(appContext, "key_charge_healthycount_total", 0);
    }

    /**
     * 持久化正在充电的记录id
     */
    private void saveDbId(int id) {
        SharedPref.setInt(appContext, "key_charge_db_id", id);
    }

    private int getDbId() {
        // -1 means no open record, and endChargeRecord then does nothing.
        return SharedPref.getInt(appContext, "key_charge_db_id", -1);
    }

    private void incrementDbBoostCount() {
        int cnt = getDbBoostCount();
        SharedPref.setInt(appContext, "key_charge_db_boostcount", cnt + 1);
    }

    private int getDbBoostCount() {
        return SharedPref.getInt(appContext, "key_charge_db_boostcount", 0);
    }

    private void incrementDbCoolCount() {
        int cnt = getDbCoolCount();
        SharedPref.setInt(appContext, "key_charge_db_coolcount", cnt + 1);
    }

    private int getDbCoolCount() {
        return SharedPref.getInt(appContext, "key_charge_db_coolcount", 0);
    }

    public void startChargeRecord() {
        // Clearing first zeroes the per-session counters, so boosts or cools from an earlier
        // session are not carried into this one.
        clearChargeState();
        long start = System.currentTimeMillis();
        SharedPref.setLong(appContext, "key_charge_starttime", start);
        int startLevel = BatteryCapacity.getInstance().getBatteryLevel();
        // insertChargeStart returns -1 on failure. That -1 is stored as the id, so the later
        // endChargeRecord skips the update.
        int id = BatteryRecordDao.getInstance(appContext)
                .insertChargeStart(start, startLevel);
        saveDbId(id);
        saveStartLevel(startLevel);
    }

    public void endChargeRecord() {
        int id = getDbId();
        if (id == -1) {
            return;
        }
        // updateChargeEnd drops zero values, so a session with no boost or cool leaves those
        // columns NULL in the record.
        int boostCount = getDbBoostCount();
        int coolCount = getDbCoolCount();

        long endTime = System.currentTimeMillis();
        // The current level becomes endlevel, which the day queries compare with 100.
        int level = BatteryCapacity.getInstance().getBatteryLevel();

        BatteryRecordDao.getInstance(appContext)
                .updateChargeEnd(id, endTime, level, boostCount, coolCount);

        incrementHealthyCount();

        // Resets the id to -1, so a second stop without a new start writes nothing.
        clearChargeState();
    }

    public Cursor queryChargeRecords(
            long startTimeMs, long endTimeMs) {
        // Hands back the DAO cursor as is (null on failure); the caller owns and must close it.
        return BatteryRecordDao.getInstance(appContext)
                .queryRecordsBetween(startTimeMs, endTimeMs);
    }

    private void clearChargeState() {
        SharedPref.setInt(appContext, "key_charge_db_id", -1);
        SharedPref.setInt(appContext, "key_charge_db_boostcount", 0);
        SharedPref.setInt(appContext, "key_charge_db_coolcount", 0);
        SharedPref.setInt(appContext, "key_charge_startlevel", -1);
        SharedPref.setLong(appContext, "key_charge_starttime", (long)-1);
    }

    /**
     * 获取当前月的，并且是从充电优化或充电保护优化的时间戳
     */
    public List<Long> getBoostChargeTimesThisMonth() {
        List<Long> ret = new ArrayList<Long>();
        Cursor c = null;
        try {
            // N天中，开启过充电优化或充电保护或有过过热保护的天数.
            c = BatteryRecordDao.getInstance(appContext).queryBoostChargeDays();
            // Each row holds one endtime in milliseconds per local day, read from column 0.
            if (c != null && c.getCount() > 0) {
                Calendar now = Calendar.getInstance();
                for (;c.moveToNext();) {
                    Long day = c.getLong(0);
                    if (isSameMonth(day, now)) {
                        ret.add(day);
                    }
                }
            }
        } finally {
            // Closing in finally releases the cursor even if reading a row throws.
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    /**
     * 获取当前月中，未达到健康充电条件的充电记录的结束时间（按天分组）
     */
    public List<Long> getFullChargeTimesThisMonth() {
        List<Long> ret = new ArrayList<Long>();
        Cursor c = null;
        try {
            c = BatteryRecordDao.getInstance(appContext).queryFullChargeDays();
            if (c != null && c.getCount() > 0) {
                Calendar now = Calendar.getInstance();
                for (;c.moveToNext();) {
                    Long day = c.getLong(0);
                    if (isSameMonth(day, now)) {
                        ret.add(day);
                    }
                }
            }
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return ret;
    }

    private boolean isSameMonth(long time, Calendar now) {
        // Uses the default time zone, so year and month are local, as is the 'localtime' day
        // grouping in the DAO queries.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date(time));
        if (now.get(Calendar.YEAR) == cal.get(Calendar.YEAR) &&
                now.get(Calendar.MONTH) == cal.get(Calendar.MONTH))
            return true;
        else
            return false;
    }
}
