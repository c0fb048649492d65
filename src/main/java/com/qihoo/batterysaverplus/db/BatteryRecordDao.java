/*
 * Wraps the charge table's content URI in typed calls. ChargeManager inserts a start row, later
 * fills in its end columns by id, and reads back per-day lists and time-ranged rows. All access
 * goes through the ContentResolver to BatteryProvider rather than to the database helper. Each
 * method catches exceptions and reports failure as -1, null or false. The two day queries build
 * their GROUP BY inside the selection string, relying on the provider's query builder wrapping
 * that string in parentheses.
 */
package com.qihoo.batterysaverplus.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public class BatteryRecordDao {
    private static BatteryRecordDao instance;
    private final Context context;

    public static BatteryRecordDao getInstance(Context context) {
        if (instance != null)
            return instance;
        synchronized (BatteryRecordDao.class) {
            if (instance == null) {
                // Keeping the application context means a shorter-lived context passed by the
                // first caller is not retained.
                instance = new BatteryRecordDao(context.getApplicationContext());
            }
        }
        return instance;
    }

    private BatteryRecordDao(Context context) {
        this.context = context;
    }

    /**
     * 清除31天以前的充电记录.
     */
    public void cleanupOldRecords() {
        // The boolean result of the delete is discarded.
        deleteRecordsOlderThanMonth();
    }

    /**
     * 插入一条充电开始的记录，应当在充电一开始调用它.
     * @return 返回插入的记录在数据库中的id，失败时返回-1.
     */
    public int insertChargeStart(long startTime, int startLevel) {
        int id = -1;
        try {
            ContentValues values = new ContentValues();
            values.put((BatteryContract.ChargeColumns.startTime), startTime);
            values.put(BatteryContract.ChargeColumns.startLevel, startLevel);
            Uri uri = context.getContentResolver().insert(
                    BatteryContract.ChargeColumns.contentUri, values);
            if (uri != null) {
                // The provider returns the table URI with the new row id appended. A last segment
                // that is not an int throws and is caught, leaving -1.
                id = Integer.parseInt(uri.getLastPathSegment());
            }
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * 插入充电结束的信息，应当在充电停止后调用.
     * @param id 与insertChargeStart方法的返回值是相匹配的.
     */
    public void updateChargeEnd(int id, long endTime, int endLevel,
            int boostCount, int coolCount) {
        try {
            ContentValues values = new ContentValues();
            // Only positive values are written, so zero counters or a level of 0 leave those
            // columns as they were (NULL after insertChargeStart). The day queries handle that
            // with IFNULL or with comparisons that are false on NULL.
            if (endTime > 0) {
                values.put(BatteryContract.ChargeColumns.endtime, endTime);
            }
            if (endLevel > 0) {
                values.put(BatteryContract.ChargeColumns.endLevel, endLevel);
            }
            if (boostCount > 0) {
                values.put(BatteryContract.ChargeColumns.boostchargeCount,
                        boostCount);
            }
            if (coolCount > 0) {
                values.put(BatteryContract.ChargeColumns.temperatureCoolCount,
                        coolCount);
            }

            // The int id is concatenated into the clause, so id 5 gives "_id= 5".
            String where = BatteryContract.ChargeColumns._ID + "= " + id;
            context.getContentResolver().update(
                    BatteryContract.ChargeColumns.contentUri, values, where, null);
        } catch (Exception e) {
        }
    }

    /**
     * 查询结束时间在指定时间段内的充电记录.
     */
    public Cursor queryRecordsBetween(
            long startTimeMs, long endTimeMs) {
        Cursor cursor = null;
        try {
            // Both bounds are exclusive, and rows whose endtime is still NULL never match, so
            // unfinished sessions are left out.
            String[] where = {String.valueOf(startTimeMs),
                    String.valueOf(endTimeMs)
            };
            cursor = context.getContentResolver().query(
                    BatteryContract.ChargeColumns.contentUri, null,
                    BatteryContract.ChargeColumns.endtime + ">?"
                            + " AND " + BatteryContract.ChargeColumns.endtime + "<?",
                    where, null
                    );
            if (cursor == null)
                return null;
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }

    /**
     * 查询未达到健康充电条件（起始电量不在0-20%之间、未充到100%，且未做过加速或冷却）的充电记录，按天分组.
     */
    public Cursor queryFullChargeDays() {
        Cursor cursor = null;
        try {
            // The builder wraps the selection as WHERE (selection), so the lone ")" before group
            // by closes that wrapper, and the builder's own closing parenthesis ends the group by
            // expression. endtime/1000 turns milliseconds into the seconds 'unixepoch' expects,
            // and SQLite returns the endtime of one row from each day group.
            String[] projection = {
                BatteryContract.ChargeColumns.endtime,
            };

            // 选择条件末尾拼接 group by，按本地日期分组
            cursor = context.getContentResolver().query(
                    BatteryContract.ChargeColumns.contentUri,
                    projection,
                    BatteryContract.ChargeColumns.endtime + ">0"
                            + " AND ( ("
                            + BatteryContract.ChargeColumns.startLevel
                            + "<=0"
                            + " OR "
                            + BatteryContract.ChargeColumns.startLevel
                            + ">=20"
                            + " OR "
                            + BatteryContract.ChargeColumns.endLevel
                            + "<>100"
                            + ") AND ("
                            + "IFNULL(" + BatteryContract.ChargeColumns.boostchargeCount
                            + ", 0)<=0"
                            + " AND "
                            + "IFNULL(" + BatteryContract.ChargeColumns.temperatureCoolCount
                            + ", 0)<=0"
                            + ") )"
                            + " ) group by ("
                            + " date( "
                            + "datetime("
                            + BatteryContract.ChargeColumns.endtime
                            + "/1000"
                            + ", 'unixepoch', 'localtime'" + ")" + " )",
                    null, null
                    );
            // A null cursor from the provider, after a database or SQL failure, is passed on as
            // null.
            if (cursor == null)
                return null;
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }

    /**
     * 查询开启过充电加速、温度冷却，或从0-20%充到100%的充电记录，按天分组.
     */
    public Cursor queryBoostChargeDays() {
        Cursor cursor = null;
        try {
            // Uses the same parenthesis arrangement as queryFullChargeDays. Here NULL counters
            // make the >0 tests false, so no IFNULL is needed, and only the healthy-charge branch
            // requires endtime > 0.
            String[] projection = {
                BatteryContract.ChargeColumns.endtime,
            };
            // 选择条件末尾拼接 group by，按本地日期分组
            cursor = context.getContentResolver().query(
                    BatteryContract.ChargeColumns.contentUri,
                    projection,
                    BatteryContract.ChargeColumns.boostchargeCount + ">0"
                            + " OR "
                            + BatteryContract.ChargeColumns.temperatureCoolCount
                            + ">0"
                            + " OR ("
                            + BatteryContract.ChargeColumns.startLevel + ">0"
                            + " AND "/*充电从0-20%开始的充电*/
                            + BatteryContract.ChargeColumns.startLevel + "<20"
                            + " AND "
                            + BatteryContract.ChargeColumns.endLevel + "=100"
                            + " AND "
                            + BatteryContract.ChargeColumns.endtime
                            + ">0) "
                            + ") group by ("
                            + " date( "
                            + "datetime("
                            + BatteryContract.ChargeColumns.endtime
                            + "/1000"
                            + ", 'unixepoch', 'localtime'" + ")"
                            + " )",
                    null, null
                    );
            if (cursor == null)
                return null;
        } catch (Exception e) {
            return null;
        }
        return cursor;
    }

    /**
     * 删除一个月以前的充电记录.
     */
    private boolean deleteRecordsOlderThanMonth() {
        int count = 0;
        try {
            // 31 days is 2,678,400,000 ms, above the int maximum, so 31L keeps the product in long
            // arithmetic.
            long oneMonthAgo = System.currentTimeMillis()
                    - 31L * 24 * 3600 * 1000;
            // Rows with a NULL endtime, from sessions not yet ended, fail the < test and are kept.
            String where = BatteryContract.ChargeColumns.endtime + "< "
                    + oneMonthAgo;
            count = context.getContentResolver().delete(
                    BatteryContract.ChargeColumns.contentUri,
                    where, null);
        } catch (Exception e) {
        }
        return (count > 0);
    }

}
