/*
 * Opens the SQLite file battery.db at schema version 1 and, when the file is first created, builds
 * three tables for task run times, temperature samples and charge sessions. One helper is kept in
 * a static field and returned on every later getInstance call.
 */
package com.qihoo.batterysaverplus.db;

import android.annotation.SuppressLint;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

class BatteryDbHelper extends SQLiteOpenHelper {
    private static final String DATABASE_NAME = "battery.db";
    private static final int DATABASE_VERSION = 1;
    private static BatteryDbHelper instance = null;

    public static BatteryDbHelper getInstance(Context context) {
        if (instance == null) {
            instance = new BatteryDbHelper(context, DATABASE_NAME, DATABASE_VERSION);
        }
        return instance;
    }

    private BatteryDbHelper(Context context, String name, SQLiteDatabase.CursorFactory factory, int version) {
        super(context, name, factory, version);
    }

    private BatteryDbHelper(Context context, String name, int version) {
        this(context, name, null, version);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        createTables(db);
    }

    /**
     * Both version callbacks are empty, so raising DATABASE_VERSION, or opening a file with a
     * higher version, alters no table.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    @Override
    @SuppressLint("Override")
    public void onDowngrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    private void createTables(SQLiteDatabase db) {
        // IF NOT EXISTS makes each statement harmless when the table already exists. Columns
        // declared Long get NUMERIC affinity under SQLite's type rules, which still stores whole
        // millisecond times as integers.
        db.execSQL("CREATE TABLE IF NOT EXISTS task_extendtime (_id INTEGER PRIMARY KEY,name TEXT,runtime Long,extendtime Long,type INTEGER);");
        db.execSQL("CREATE TABLE IF NOT EXISTS battery_temperature (_id INTEGER PRIMARY KEY,temperature Integer,time Long);");
        db.execSQL("CREATE TABLE IF NOT EXISTS battery_charge (_id INTEGER PRIMARY KEY,starttime Long,endtime Long,startlevel Integer,endlevel Integer,boostcharge_count Integer,temperaturecool_count Integer);");
    }
}
