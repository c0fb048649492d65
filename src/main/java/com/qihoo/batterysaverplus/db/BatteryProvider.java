/*
 * Exposes the three tables through a ContentProvider. A UriMatcher maps each table path to a code,
 * and each operation picks its table from that code, calls the signature permission check, then
 * runs SQLite through the shared BatteryDbOpenHelper. Writes call notifyChange and query cursors
 * register on their URI, so observers learn of changes. Failures to open the database or run SQL
 * come back as null or 0 rather than as exceptions. The exceptions are query and getType, which
 * throw for an unknown URI.
 */
package com.qihoo.batterysaverplus.db;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;

import com.qihoo.batterysaverplus.db.BatteryContract.ChargeColumns;
import com.qihoo.batterysaverplus.db.BatteryContract.FeatureExtendTimeColumns;
import com.qihoo.batterysaverplus.db.BatteryContract.TempratureColumns;
import com.qihoo360.common.utils.PermissionUtil;

/**
 * 电池数据提供者
 */
public class BatteryProvider extends ContentProvider {
    private BatteryDbOpenHelper dbHelper;
    private PackageManager packageManager;
    private static final UriMatcher uriMatcher;
    static {
        // Paths are registered without a "/#" id segment, so a table URI with an appended id
        // matches NO_MATCH and falls to the default branches.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("com.qihoo.batterysaverplus.battery",
                "task_extendtime", 1);

        uriMatcher.addURI("com.qihoo.batterysaverplus.battery",
                "battery_temperature", 2);

        uriMatcher.addURI("com.qihoo.batterysaverplus.battery",
                "battery_charge", 3);
    }
    public BatteryProvider() {

    }

    @Override
    public boolean onCreate() {
        // SQLiteOpenHelper opens the file only on the first getReadableDatabase or
        // getWritableDatabase call, so this does no disk work.
        dbHelper = BatteryDbOpenHelper.getInstance(getContext());
        packageManager = getContext().getPackageManager();
        return true;
    }

    @Override
    public Cursor query(
            Uri uri, String[] projection, String selection, String[] selectionArgs,
            String sortOrder) {
        SQLiteQueryBuilder builder = new SQLiteQueryBuilder();
        switch (uriMatcher.match(uri)) {
            case 1:
                PermissionUtil.ensureCallerPermissionBySignature(
                        "BatteryProvider", packageManager);
                builder.setTables(FeatureExtendTimeColumns.tableName);
                break;
            case 2:
                PermissionUtil.ensureCallerPermissionBySignature(
                        "BatteryProvider", packageManager);
                builder.setTables(TempratureColumns.tableName);
                break;
            case 3:
                PermissionUtil.ensureCallerPermissionBySignature(
                        "BatteryProvider", packageManager);
                builder.setTables(ChargeColumns.tableName);
                break;
            default:
                // Unlike the failure paths below, an unknown URI here throws to the caller instead
                // of returning null.
                throw new IllegalArgumentException("Unknown URI " + uri);
        }

        SQLiteDatabase db;
        try {
            // If the database cannot be opened the result is null, so callers must handle a null
            // cursor.
            db = dbHelper.getReadableDatabase();
        } catch (Exception e) {
            return null;
        }
        Cursor cursor;
        try {
            // groupBy and having are null here. The DAO day queries put their GROUP BY inside the
            // selection text instead.
            cursor = builder.query(db, projection, selection,
                    selectionArgs, null, null, sortOrder);
        } catch (Exception e) {
            return null;
        }
        // Observers on the cursor are then told whenever insert, update or delete calls
        // notifyChange for this URI.
        cursor.setNotificationUri(getContext().getContentResolver(), uri);
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        switch (uriMatcher.match(uri)) {
            case 1: return FeatureExtendTimeColumns.contentType;
            case 2: return TempratureColumns.contentType;
            case 3: return ChargeColumns.contentType;
            default: throw new IllegalArgumentException("Unknown URI " + uri);
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        int match = uriMatcher.match(uri);
        try {
            // The database is opened before the URI is checked, so even an unknown URI opens it
            // before returning null.
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            long rowId;
            switch (match) {
                case 1: {
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    rowId = db.insert(FeatureExtendTimeColumns.tableName, null,
                            values);
                    break;
                }
                case 2: {
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    rowId = db.insert(TempratureColumns.tableName, null,
                            values);
                    break;
                }
                case 3: {
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    rowId = db.insert(ChargeColumns.tableName, null,
                            values);
                    break;
                }
                default: {
                    return null;
                }
            }
            // db.insert returns -1 on failure, so only a real row id builds a result URI such as
            // .../battery_charge/5. BatteryRecordDao parses that last segment back into the id.
            if (rowId > 0) {
                Uri resultUri = ContentUris.withAppendedId(uri, rowId);
                // Notifies the row URI, which table-URI observers registered for descendants also
                // receive.
                getContext().getContentResolver().notifyChange(resultUri, null);
                return resultUri;
            }
        } catch (Exception e) {
        }
        // Reached when the insert fails or an exception is caught.
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    count = db.delete(FeatureExtendTimeColumns.tableName, selection,
                            selectionArgs);
                    break;
                case 2:
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    count = db.delete(TempratureColumns.tableName, selection,
                            selectionArgs);
                    break;
                case 3:
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    count = db.delete(ChargeColumns.tableName, selection,
                            selectionArgs);
                    break;
                default:
                    // This throw is inside the try, so the catch below takes it and the method
                    // returns 0.
                    throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // Notifies even when no row was deleted.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
        }
        return count;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        int count = 0;
        try {
            SQLiteDatabase db = dbHelper.getWritableDatabase();
            switch (uriMatcher.match(uri)) {
                case 1:
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    count = db.update(FeatureExtendTimeColumns.tableName, values,
                            selection, selectionArgs);
                    break;
                case 2:
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    count =  db.update(TempratureColumns.tableName, values,
                            selection, selectionArgs);
                    break;
                case 3:
                    PermissionUtil.ensureCallerPermissionBySignature(
                            "BatteryProvider", packageManager);
                    count = db.update(ChargeColumns.tableName, values,
                            selection, selectionArgs);
                    break;
                // The catch below takes this like any other exception here, leaving count at 0.
                default: throw new IllegalArgumentException("Unknown URI " + uri);
            }
            // updateChargeEnd reaches this with a where clause on _ID, and observers of the table
            // URI are notified.
            getContext().getContentResolver().notifyChange(uri, null);
        } catch (Exception e) {
        }
        return count;
    }

}
