/*
 * Holds the table names, column names, content URIs and MIME types that the database helper, the
 * provider and the DAO share for three tables. Every URI uses one authority with the table name as
 * its path. That authority and those paths must stay in step with the UriMatcher entries in
 * BatteryProvider. Only ChargeColumns and its content URI are visible outside the package.
 */
package com.qihoo.batterysaverplus.db;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * 数据库中Table的匹配信息
 */
public class BatteryContract {

    /**
     * _ID comes from BaseColumns and becomes the rowid alias in each created table.
     */
    static final class FeatureExtendTimeColumns implements BaseColumns {
        static final String tableName = "task_extendtime";
        static final Uri contentUri =
                Uri.parse("content://com.qihoo.batterysaverplus.battery/task_extendtime");

        static final String type = "type";
        static final String name = "name";
        static final String extendtime = "extendtime";
        static final String runtime = "runtime";
        static final String contentType =
                "vnd.android.cursor.dir/vnd.qihoo.batteryplus.tet";
    }

    public static final class ChargeColumns implements BaseColumns {
        static final String tableName = "battery_charge";
        public static final Uri contentUri =
                Uri.parse(
                        "content://com.qihoo.batterysaverplus.battery/battery_charge");

        /**
         * Times are epoch milliseconds from System.currentTimeMillis. Levels are battery levels
         * that other code compares against 100.
         */
        static final String startTime = "starttime";
        static final String endtime = "endtime";
        static final String startLevel = "startlevel";
        static final String endLevel = "endlevel";
        static final String boostchargeCount = "boostcharge_count";
        static final String temperatureCoolCount = "temperaturecool_count";

        static final String contentType =
                "vnd.android.cursor.dir/vnd.qihoo.batteryplus.bc";
    }

    static final class TempratureColumns implements BaseColumns {
        static final String tableName = "battery_temperature";
        static final Uri contentUri =
                Uri.parse("content://com.qihoo.batterysaverplus.battery/battery_temperature");

        static final String time = "time";
        static final String temperature = "temperature";
        static final String contentType =
                "vnd.android.cursor.dir/vnd.qihoo.batteryplus.bt";
    }

}
