/*
 * Gives the app static read and write helpers over SharedPreferences so callers never hold an
 * editor. Context forms go to the default file of the application context, name forms go to a
 * private named file; the two stores are separate, so one key can hold different values in each.
 * Every write uses apply(), which updates memory at once and writes to disk in the background.
 * Many methods are aliases: the put forms forward to the set forms, and the getString variants all
 * end in getString(context, key, def).
 */
package com.qihoo360.mobilesafe.share;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

/**
 * The app's settings store. The (Context, key, …) methods use the app's default preference file;
 * the (String name, key, …) methods use the named file through the application context.
 */
public class SharedPref {

    public static final String KEY_BOOST_TIPS1_TIME = "key_boost_tips1_time";
    public static final String KEY_BOOST_TIPS2_TIME = "key_boost_tips2_time";

    public static SharedPreferences getPreferences(Context context) {
        // Mapping to the application context makes any activity or service context reach the same
        // file.
        return PreferenceManager.getDefaultSharedPreferences(context.getApplicationContext() != null
                ? context.getApplicationContext() : context);
    }

    public static SharedPreferences getPreferences(String name) {
        // Uses the application's static context, not the caller's, so it needs no context
        // argument; MODE_PRIVATE keeps the file to this app.
        return BatteryPlusApplication.getAppContext().getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    public static int getInt(Context context, String key, int def) {
        return getPreferences(context).getInt(key, def);
    }

    public static long getLong(Context context, String key, long def) {
        return getPreferences(context).getLong(key, def);
    }

    public static float getFloat(Context context, String key, float def) {
        return getPreferences(context).getFloat(key, def);
    }

    public static boolean getBoolean(Context context, String key, boolean def) {
        return getPreferences(context).getBoolean(key, def);
    }

    public static String getString(Context context, String key) {
        // A missing key answers null.
        return getString(context, key, null);
    }

    public static String getString(Context context, String key, String def) {
        return getPreferences(context).getString(key, def);
    }

    public static String getStringWithDefault(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static String getStringOrDefault(Context context, String key, String def) {
        return getString(context, key, def);
    }

    public static void setInt(Context context, String key, int value) {
        // apply() returns before the disk write; a get right after sees the new value, but a
        // process killed at once may lose it.
        getPreferences(context).edit().putInt(key, value).apply();
    }

    public static void setLong(Context context, String key, long value) {
        getPreferences(context).edit().putLong(key, value).apply();
    }

    public static void setBoolean(Context context, String key, boolean value) {
        getPreferences(context).edit().putBoolean(key, value).apply();
    }

    public static void setString(Context context, String key, String value) {
        getPreferences(context).edit().putString(key, value).apply();
    }

    public static void putInt(Context context, String key, int value) {
        setInt(context, key, value);
    }

    public static void putLong(Context context, String key, long value) {
        setLong(context, key, value);
    }

    public static void putFloat(Context context, String key, float value) {
        // The only float setter; there is no set form for floats.
        getPreferences(context).edit().putFloat(key, value).apply();
    }

    public static void putBoolean(Context context, String key, boolean value) {
        setBoolean(context, key, value);
    }

    public static void putString(Context context, String key, String value) {
        setString(context, key, value);
    }

    /**
     * The overload picks the stored type: put(c, k, 5) stores an int, put(c, k, 5L) a long, and
     * getLong on a key stored as an int throws ClassCastException.
     */
    public static void put(Context context, String key, int value) {
        setInt(context, key, value);
    }

    public static void put(Context context, String key, long value) {
        setLong(context, key, value);
    }

    public static void remove(Context context, String key) {
        // Removing a missing key changes nothing.
        getPreferences(context).edit().remove(key).apply();
    }

    // Named preference files.

    public static int getInt(String name, String key, int def) {
        // Reads the named file; keys written through the Context forms are not seen here.
        return getPreferences(name).getInt(key, def);
    }

    public static long getLong(String name, String key, long def) {
        return getPreferences(name).getLong(key, def);
    }

    public static boolean getBoolean(String name, String key, boolean def) {
        return getPreferences(name).getBoolean(key, def);
    }

    public static String getString(String name, String key, String def) {
        return getPreferences(name).getString(key, def);
    }

    public static void setInt(String name, String key, int value) {
        getPreferences(name).edit().putInt(key, value).apply();
    }

    public static void setLong(String name, String key, long value) {
        getPreferences(name).edit().putLong(key, value).apply();
    }

    public static void setBoolean(String name, String key, boolean value) {
        getPreferences(name).edit().putBoolean(key, value).apply();
    }

    public static void setString(String name, String key, String value) {
        getPreferences(name).edit().putString(key, value).apply();
    }

    public static void putInt(String name, String key, int value) {
        setInt(name, key, value);
    }

    public static void putBoolean(String name, String key, boolean value) {
        setBoolean(name, key, value);
    }

    public static void putLong(String name, String key, long value) {
        setLong(name, key, value);
    }

    public static void putString(String name, String key, String value) {
        setString(name, key, value);
    }

    public static void remove(String name, String key) {
        // Removes only from the named file; the same key in the default file stays.
        getPreferences(name).edit().remove(key).apply();
    }
}
