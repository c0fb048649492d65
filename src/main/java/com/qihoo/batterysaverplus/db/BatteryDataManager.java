/*
 * Wraps a ContentResolver in a process-wide singleton that writes and reads three tables: task run
 * records, temperature samples and charge sessions. Every call goes through the provider URIs from
 * BatteryContract. Each method catches its own exceptions and answers -1, 0, false or null instead
 * of throwing. Charge rows are built in two steps: insertChargeStart returns the new row id, which
 * the caller keeps and later passes to updateChargeEnd. Methods that return a Cursor hand it to
 * the caller, who must close it, and deleteExpiredData is the public entry to the three age-based
 * purges.
 */
package com.qihoo.batterysaverplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class BatteryDataManager {

    /**
     * Shared instance, created lazily by getInstance and kept for the life of the process.
     */
    private static BatteryDataManager instance = null;

    private final Context context;

    private BatteryDataManager(Context context) {
        this.context = context;
    }

    /**
     * Returns the existing instance without locking; otherwise it re-checks under the class lock,
     * so a thread that waited there reuses the instance another thread just built. The application
     * context is stored, so the singleton does not keep the caller's own context alive.
     */
    public static BatteryDataManager getInstance(Context context) {
        if (instance != null) {
            return instance;
        }
        synchronized (BatteryDataManager.class) {
            if (instance == null) {
                instance = new BatteryDataManager(context.getApplicationContext());
            }
        }
        return instance;
    }

    /*---------------------------------------------------------------表Task操作---------------------------------*/

    public int insertTaskRecord(String name, int type, long runtime, long extendtime) {
        // The id comes from the last path segment of the Uri the provider returns for the new row.
        // A null name, a null Uri, or a segment that is not a number (the NumberFormatException is
        // caught) all yield -1.
        try {
            if (name != null) {
                ContentValues values = new ContentValues();
                values.put(BatteryContract.FeatureExtendTimeColumns.name, name);
                values.put(BatteryContract.FeatureExtendTimeColumns.type, type);
                values.put(BatteryContract.FeatureExtendTimeColumns.runtime, runtime);
                values.put(BatteryContract.FeatureExtendTimeColumns.extendtime, extendtime);
                Uri uri = context.getContentResolver().insert(BatteryContract.FeatureExtendTimeColumns.contentUri, values);
                if (uri != null) {
                    return Integer.parseInt(uri.getLastPathSegment());
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // 查询指定type的taskinfo记录在7天内的count
    public int countRecentTasks(int type) {
        Cursor cursor = null;
        try {
            String[] projection = {"COUNT(*)"};
            // The cutoff is 7 days back: 7 * 24 * 3600000 = 604,800,000 ms before now, and the L
            // suffix keeps the product in long arithmetic. Only rows whose runtime is strictly
            // later than that are counted.
            long start = System.currentTimeMillis() - 7 * 24 * 3600000L;
            String selection = BatteryContract.FeatureExtendTimeColumns.type + "=?"
                    + " AND " + BatteryContract.FeatureExtendTimeColumns.runtime + ">?";
            String[] selectionArgs = {String.valueOf(type), String.valueOf(start)};
            cursor = context.getContentResolver().query(
                    BatteryContract.FeatureExtendTimeColumns.contentUri,
                    projection,
                    selection,
                    selectionArgs,
                    null);
            if (cursor != null) {
                // COUNT(*) yields a single row, so the loop returns on its first pass; a null or
                // empty cursor falls through to 0.
                while (cursor.moveToNext()) {
                    return cursor.getInt(0);
                }
            }
        } catch (Exception e) {
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Exception e) {
                }
            }
        }
        return 0;
    }

    // 删除所有 过期的 taskinfo记录
    private boolean deleteOldTasks() {
        int rows = 0;
        try {
            // The cutoff is 8 days (691,200,000 ms) back, one day wider than the 7-day window
            // countRecentTasks reads, so no row that could still be counted is removed.
            long now = System.currentTimeMillis() - 8 * 24 * 3600000L;
            String selection = BatteryContract.FeatureExtendTimeColumns.runtime + "< " + now;
            rows = context.getContentResolver().delete(
                    BatteryContract.FeatureExtendTimeColumns.contentUri,
                    selection,
                    null);
        } catch (Exception e) {
        }
        // True only when at least one row was deleted; an exception leaves rows at 0 and gives
        // false.
        return rows > 0;
    }

    /*---------------------------------------------------------------表 Temperature  操作--------------------------------*/

    // 插入一条 温度、时间 记录
    public int insertTemperature(float temper, long time) {
        // Uses the same id extraction as insertTaskRecord and returns -1 when the Uri is null or
        // the insert throws.
        try {
            ContentValues values = new ContentValues();
            values.put(BatteryContract.TempratureColumns.temperature, temper);
            values.put(BatteryContract.TempratureColumns.time, time);
            Uri uri = context.getContentResolver().insert(BatteryContract.TempratureColumns.contentUri, values);
            if (uri != null) {
                return Integer.parseInt(uri.getLastPathSegment());
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // 查询(当前时间 - 30min)之前1小时内的 记录条数(count) 和 温度的和(sum)
    public Cursor queryRecentTemperature() {
        Cursor cursor = null;
        try {
            // The result row holds COUNT and SUM; with no samples in the window, COUNT is 0 and
            // SUM is SQL NULL.
            String[] projection = {"COUNT(*)", "SUM(" + BatteryContract.TempratureColumns.temperature + ")"};
            long now = System.currentTimeMillis();
            // The window ends 30 minutes ago and starts one hour before that. With now at 10:00,
            // it covers samples strictly between 08:30 and 09:30.
            long time = now - 30 * 60000L;
            String selection = BatteryContract.TempratureColumns.time + ">?"
                    + " AND " + BatteryContract.TempratureColumns.time + "<?";
            String[] selectionArgs = {String.valueOf(time - 60 * 60000), String.valueOf(time)};
            cursor = context.getContentResolver().query(
                    BatteryContract.TempratureColumns.contentUri,
                    projection,
                    selection,
                    selectionArgs,
                    null);
            if (cursor != null) {
                // The caller owns the returned cursor and must close it.
                return cursor;
            }
        } catch (Exception e) {
        }
        return null;
    }

    // 删除3小时之前的 表temperature记录
    private boolean deleteOldTemperatures() {
        int rows = 0;
        try {
            // Keeps only the last 3 hours (3 * 3600000 = 10,800,000 ms), which covers the span
            // from 90 to 30 minutes ago that queryRecentTemperature reads.
            long now = System.currentTimeMillis() - 3 * 3600000L;
            String selection = BatteryContract.TempratureColumns.time + "< " + now;
            rows = context.getContentResolver().delete(
                    BatteryContract.TempratureColumns.contentUri,
                    selection,
                    null);
        } catch (Exception e) {
        }
        return rows > 0;
    }

    // 删除无用的  表记录
    public void deleteExpiredData() {
        // The three purges run in sequence. Each one catches its own exceptions, so a failure in
        // one does not stop the next, and their boolean results are ignored.
        deleteOldTasks();
        deleteOldTemperatures();
        deleteOldCharges();
    }

    /*---------------------------------------------------表charge操作---------------*/

    // 插入一条 充电开始信息
    public int insertChargeStart(long time, int level) {
        // Only start time and level are written here; the end columns stay empty until
        // updateChargeEnd fills them for the returned id.
        try {
            ContentValues values = new ContentValues();
            values.put(BatteryContract.ChargeColumns.startTime, time);
            values.put(BatteryContract.ChargeColumns.startLevel, level);
            Uri uri = context.getContentResolver().insert(BatteryContract.ChargeColumns.contentUri, values);
            if (uri != null) {
                return Integer.parseInt(uri.getLastPathSegment());
            }
        } catch (Exception e) {
        }
        return -1;
    }

    // 更新一条记录
    public void updateChargeEnd(int id, long time, int level, int boostCount, int coolCount) {
        try {
            ContentValues values = new ContentValues();
            // Each field is written only when it is positive, so 0 or a negative value leaves that
            // column as it is. For example, updateChargeEnd(id, 0, 0, 2, 0) sets only the boost
            // count column.
            if (time > 0) {
                values.put(BatteryContract.ChargeColumns.endtime, time);
            }
            if (level > 0) {
                values.put(BatteryContract.ChargeColumns.endLevel, level);
            }
            if (boostCount > 0) {
                values.put(BatteryContract.ChargeColumns.boostchargeCount, boostCount);
            }
            if (coolCount > 0) {
                values.put(BatteryContract.ChargeColumns.temperatureCoolCount, coolCount);
            }
            // The id is concatenated into the selection, so only the row with that _ID is updated.
            String selection = BatteryContract.ChargeColumns._ID + "= " + id;
            context.getContentResolver().update(
                    BatteryContract.ChargeColumns.contentUri,
                    values,
                    selection,
                    null);
        } catch (Exception e) {
        }
    }

    // 查询endTime在区间(start, end)内的   所有充电记录
    public Cursor queryChargeBetween(long start, long end) {
        Cursor cursor = null;
        try {
            // Both bounds are exclusive: a charge that ended exactly at start or at end is not
            // returned. The null projection returns every column.
            String[] selectionArgs = {String.valueOf(start), String.valueOf(end)};
            String selection = BatteryContract.ChargeColumns.endtime + ">?"
                    + " AND " + BatteryContract.ChargeColumns.endtime + "<?";
            cursor = context.getContentResolver().query(
                    BatteryContract.ChargeColumns.contentUri,
                    null,
                    selection,
                    selectionArgs,
                    null);
            if (cursor != null) {
                return cursor;
            }
        } catch (Exception e) {
        }
        return null;
    }

    // 查询非正常的充电记录(按天分组)
    public Cursor queryAbnormalChargeDays(){
        // Abnormal means the charge has ended (endtime > 0), both counts are 0 or unset, and the
        // start level is outside 1..19 or the end level is not 100. The result has one row per
        // local calendar day of endtime. For example, endtime 86,400,000 ms becomes 86,400 s for
        // 'unixepoch'. The endtime returned comes from one row of that day.
        Cursor cursor = null;
        try {
            String[] projection  ={BatteryContract.ChargeColumns.endtime};
            // 末尾多出的括号闭合 SQLiteQueryBuilder 给 selection 加的 "(", group by 借此拼入查询
            String selection =BatteryContract.ChargeColumns.endtime + ">0"
                    + " AND ( (" + BatteryContract.ChargeColumns.startLevel + "<=0"
                    + " OR " + BatteryContract.ChargeColumns.startLevel + ">="
                    + 20
                    + " OR " + BatteryContract.ChargeColumns.endLevel + "<>"
                    + 100
                    + ") AND (IFNULL(" + BatteryContract.ChargeColumns.boostchargeCount + ", 0)<=0"
                    + " AND IFNULL(" + BatteryContract.ChargeColumns.temperatureCoolCount + ", 0)<=0"
                    + ") ) ) group by ( date( datetime("
                    + BatteryContract.ChargeColumns.endtime
                    + "/1000, 'unixepoch', 'localtime') )";
            // No selectionArgs are passed, because the level limits 20 and 100 are written
            // directly into the selection text.
            cursor = context.getContentResolver().query(
                    BatteryContract.ChargeColumns.contentUri,
                    projection,
                    selection,
                    null,
                    null);
            if (cursor != null) {
                return cursor;
            }
        } catch (Exception e) {
        }
        return null;
    }

    // 查询满足条件的充电记录(按天分组)
    public Cursor queryEffectiveChargeDays() {
        Cursor cursor = null;
        try {
            String[] projection  ={BatteryContract.ChargeColumns.endtime};
            // A day counts as effective when a row has a positive boost or cool count, or has a
            // start level in 1..19 with an end level of 100. The endtime > 0 test sits only inside
            // that third branch, so a row with a positive count is kept even without an end time.
            // The unbalanced parentheses before group by rely on the same wrapping as
            // queryAbnormalChargeDays, and rows are grouped by local calendar day of endtime.
            String selection =BatteryContract.ChargeColumns.boostchargeCount + ">0"
                    + " OR " + BatteryContract.ChargeColumns.temperatureCoolCount
                    + ">0 OR (" + BatteryContract.ChargeColumns.startLevel
                    + ">0 AND " + BatteryContract.ChargeColumns.startLevel
                    + "<" + 20
                    + " AND " + BatteryContract.ChargeColumns.endLevel + "="
                    + 100
                    + " AND " + BatteryContract.ChargeColumns.endtime + ">0"
                    + ") ) group by ( date( datetime(" + BatteryContract.ChargeColumns.endtime
                    + "/1000, 'unixepoch', 'localtime') )";
            cursor = context.getContentResolver().query(
                    BatteryContract.ChargeColumns.contentUri,
                    projection,
                    selection,
                    null,
                    null);
            if (cursor != null) {
                return cursor;
            }
        } catch (Exception e) {
        }
        return null;
    }

    // 删除31天之前的 表charge记录
    private boolean deleteOldCharges() {
        int rows = 0;
        try {
            // 31 days is 31 * 24 * 3600000 = 2,678,400,000 ms, which is above the int maximum of
            // 2,147,483,647, so the L suffix keeps the product from wrapping. Rows with a null
            // endtime fail the < test and are not deleted.
            long now = System.currentTimeMillis() - 31 * 24 * 3600000L;
            String selection = BatteryContract.ChargeColumns.endtime + "< " + now;
            rows = context.getContentResolver().delete(
                    BatteryContract.ChargeColumns.contentUri,
                    selection,
                    null);
        } catch (Exception e) {
        }
        return rows > 0;
    }
}
