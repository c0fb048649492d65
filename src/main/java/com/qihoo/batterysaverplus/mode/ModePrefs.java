/*
 * Wraps SharedPref in static typed getters and setters, all bound to the one preference file
 * "sp_name_mode", and defines the key names the mode package uses. The same file also holds each
 * serialized Mode under its own key, so KEY_DEFAULT_MODE names both the general-mode key and the
 * entry holding its string.
 */
package com.qihoo.batterysaverplus.mode;

import com.qihoo360.mobilesafe.share.SharedPref;

public class ModePrefs {
    
    private static final String MODE_SP_NAME = "sp_name_mode";
    
    /**
     * setActiveKey never writes an empty value to this key.
     */
    static final String KEY_ACTIVE = "mode.active"; // active mode unikey,
    // string
    
    static final String KEY_LAST_DEVICE_STATUS = "mode.last_device_status";
    
    /**
     * Holds the device snapshot taken before general mode is applied, whose own key is set to
     * KEY_LAST_DEVICE_STATUS.
     */
    static final String KEY_LAST_DEVICE_STATUS_BEFORE_PLUS_MODE = "mode.last_device_status_before_plus_mode";
    
    static final String KEY_DEFAULT_MODE = "mode.general";
    
    /**
     * Holds the mode keys joined by ";;", in list order.
     */
    static final String KEY_MODES = "mode.list";
    
    /**
     * Set on the first ModePrefs-backed ModeManager construction so that the default modes are
     * seeded only once.
     */
    static final String KEY_DEFAULT_IMPORTED = "mode.default.imported";
    
    static final String KEY_SHOW_GUIDE_TIME = "mode.key_show_battery_mode_smartlock_guide_show_time";
    
    static final String KEY_HAS_SHOW_GUIDE = "mode.key_has_show_battery_mode_guide";
    
    static final String KEY_MODE_LAST_AUTOMODE_TIME = "mode.key_last_plus_mode_on_time";
    
    static final String KEY_MODE_LAST_BOOST_TIME = "mode.key_last_plus_mode_boost_time";
    
    static final String KEY_MODE_ON_PLUS_MODE_BOOST = "mode.key_is_on_plus_mode_boost";
    
    public static void remove(String key) {
        SharedPref.remove(MODE_SP_NAME, key);
    }
    
    public static final void putString(String key, String value) {
        SharedPref.setString(MODE_SP_NAME, key, value);
    }
    
    public static final String getString(String key, String defValue) {
        return SharedPref.getString(MODE_SP_NAME, key, defValue);
    }
    
    public static final void putBoolean(String key, boolean value) {
        SharedPref.setBoolean(MODE_SP_NAME, key, value);
    }
    
    public static final boolean getBoolean(String key, boolean defValue) {
        return SharedPref.getBoolean(MODE_SP_NAME, key, defValue);
    }
    
    public static final void putInt(String key, int value) {
        SharedPref.setInt(MODE_SP_NAME, key, value);
    }
    
    public static final int getInt(String key, int defValue) {
        return SharedPref.getInt(MODE_SP_NAME, key, defValue);
    }
    
    public static final void putLong(String key, long value) {
        SharedPref.setLong(MODE_SP_NAME, key, value);
    }
    
    public static final long getLong(String key, long defValue) {
        return SharedPref.getLong(MODE_SP_NAME, key, defValue);
    }
}
