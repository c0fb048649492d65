/*
 * Opens battery.db at schema version 1 and creates the three tables when the file is first
 * created. One shared instance serves every BatteryProvider call.
 */
package com.qihoo.batterysaverplus.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.qihoo.batterysaverplus.db.BatteryContract.ChargeColumns;
import com.qihoo.batterysaverplus.db.BatteryContract.FeatureExtendTimeColumns;
import com.qihoo.batterysaverplus.db.BatteryContract.TempratureColumns;

class BatteryDbOpenHelper extends SQLiteOpenHelper {
    private static BatteryDbOpenHelper instance;
    /**
     * Keeps the first context passed in; later calls get the same helper whatever context they
     * pass.
     */
    public static BatteryDbOpenHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryDbOpenHelper(
                    context, "battery.db", 1);
        }
        return instance;
    }

    private BatteryDbOpenHelper(
            Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private BatteryDbOpenHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    /**
     * SQLiteOpenHelper calls this only when the database file does not yet exist.
     */
    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * An empty override means opening a file with a higher version does not raise the default
     * downgrade exception of SQLiteOpenHelper.
     */
    @SuppressLint("Override")
    @Override
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * With the version fixed at 1 this is not reached. The empty body means a version bump would
     * leave existing tables unchanged.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTables(SQLiteDatabase db) {
        // 'Long' is not a built-in SQLite type, so SQLite's affinity rules give these columns
        // NUMERIC affinity, which still stores whole millisecond values as integers. _ID as
        // INTEGER PRIMARY KEY aliases the rowid that db.insert returns.
        final String SQL_CREATE_TASK_EXTENDTIME =
                "CREATE TABLE IF NOT EXISTS " + FeatureExtendTimeColumns.tableName + " ("
                        + FeatureExtendTimeColumns._ID + " INTEGER PRIMARY KEY,"
                        + FeatureExtendTimeColumns.name + " TEXT,"
                        + FeatureExtendTimeColumns.runtime + " Long,"
                        + FeatureExtendTimeColumns.extendtime + " Long,"
                        + FeatureExtendTimeColumns.type + " INTEGER"
                        + ");";
        db.execSQL(SQL_CREATE_TASK_EXTENDTIME);

        String SQL_CREATE_BT = "CREATE TABLE IF NOT EXISTS "
                + TempratureColumns.tableName + " ("
                + TempratureColumns._ID + " INTEGER PRIMARY KEY,"
                + TempratureColumns.temperature + " Integer,"
                + TempratureColumns.time + " Long"
                + ");";
        db.execSQL(SQL_CREATE_BT);

        // Inserts fill only the start columns. End columns and counters stay NULL until
        // updateChargeEnd writes positive values.
        String SQL_CREATE_BC = "CREATE TABLE IF NOT EXISTS "
                + ChargeColumns.tableName + " ("
                + ChargeColumns._ID + " INTEGER PRIMARY KEY,"
                + ChargeColumns.startTime + " Long,"
                + ChargeColumns.endtime + " Long,"
                + ChargeColumns.startLevel + " Integer,"
                + ChargeColumns.endLevel + " Integer,"
                + ChargeColumns.boostchargeCount + " Integer,"
                + ChargeColumns.temperatureCoolCount + " Integer"
                + ");";
        db.execSQL(SQL_CREATE_BC);

    }

}
