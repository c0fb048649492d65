/*
 * Holds the string keys that the lock-screen module stores its counters, timestamps and flags
 * under, plus static typed get and set helpers for them. Each helper does no storage work itself:
 * it fetches the ILockScreenCommon held by the LockScreenSDK singleton and forwards the context,
 * key and value or default to the matching typed method there. Nothing is cached, so every read or
 * write reaches whichever common instance the SDK returns at that moment.
 */
package com.meldabex.lockscreen.util;

import android.content.Context;

import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

/**
 * 锁屏模块使用的存储键及读写方法
 * 
 *
 */

public class LockScreenSharedPref {
  
  /**
   * 快速充电引导display次数
   */
  public static final String FAST_CHARGE_GUIDE_DIALOG_DISPLAY_TIMES = "fast_charge_guide_dialog_display_times";
  
  /**
   * 上次快速充电引导dialog显示时间
   */
  public static final String FAST_CHARGE_GUIDE_DIALOG_LAST_DISPLAY_TIME = "fast_charge_guide_dialog_last_display_time";
  
  /**
   * Key for the fast-charge feature switch state. Keys here carry no value type, so the typed
   * setter and getter pair that callers pick decides it; keep one pair per key so reads match
   * writes.
   */
  public static final String FAST_CHARGE_FUNCTION_SWITCH_STATUS = "fast_charge_function_switch_status";
  
  /**
   * 充电状态页面一键加速点击次数
   */
  public static final String CLICK_BATTERY_SHOW_IN_BATTERY_LIST_COUNT = "click_battery_show_in_battery_list_count";
  
  /**
   * 菜单界面一键加速点击次数
   */
  public static final String CLICK_BATTERY_SHOW_IN_MAIN_COUNT = "click_battery_show_dialog_count";
  
  
  /**
   * 充电状态页面一键加速dialog上次显示时间
   */
  public static final String BATTERY_SHOW_DIALOG_TIME_IN_BATTERY_LIST = "battery_show_dialog_time_in_battery_list";
  
  /**
   * 主界面一键加速dialog上次显示时间
   */
  public static final String BATTERY_SHOW_DIALOG_TIME_IN_MAIN = "battery_show_dialog_time_in_main";
  
  /**
   * 电量管理界面去google play下载一键加速按钮点击次数
   */
  public static final String CLICK_TO_GP_DOWNLOAD_BATTERY_IN_BATTERY_LIST = "click_to_gp_download_battery_in_battery_list";
  
  /**
   * 主界面去google play下载一键加速按钮点击次数
   */
  public static final String CLICK_TO_GP_DOWNLOAD_BATTERY_IN_MAIN = "click_to_gp_download_battery_in_main";
  
  
  /**
   * 用户初次插入充电按钮上次显示时间（充电按钮插拔）
   */
  public static final String CONNECT_OR_DISCONNECT_POWER_FAST_CHARGE_LAST_SHOW_TIME = "connect_or_disconnect_power_fast_charge_last_show_time";
  
  /**
   * 用户初次插入充电按钮上次显示时间（开关屏）
   */
  public static final String SCREEN_ON_OR_SCREEN_OFF_FAST_CHARGE_LAST_SHOW_TIME = "screen_on_or_screen_off_fast_charge_last_show_time";
  
  /**
   * 用户主动选择开启
   */
  public static final String IS_USER_TAKE_THE_INITIATIVE_TO_OPEN = "is_user_take_the_initiative_to_open";
  
  /**
   * 用户主动关闭
   */
  public static final String IS_USER_TAKE_THE_INITIATIVE_TO_CLOSE = "is_user_take_the_initiative_to_close";

  /**
   * 开机首次插充电
   */

  public static final String THE_FIRST_START_CHARGING_CONDITION = "the_first_start_charging_condition";
  
  /**
   * The misspelling is part of the stored key string. Correcting it would make later reads miss
   * entries saved under the old key.
   */
  public static final String MOBILE_CHARING_ALARM = "mobile_charing_alarm";
  
  /**
   * 电量管理界面 电量温度
   */
  public static final String SP_KEY_BATTERY_TEMPERATURE = "sp_key_battery_temperature";
  
  /**
   *  一键加速功能入口点击
   */
  public static final String SP_KEY_FAST_CHARGE_FUNCTION_BOOSTER_TIME = "sp_key_fast_charge_function_booster_time";
  
  /**
   * 代表当前相似照片是否已经展示过
   */
  public static final String SP_KEY_PHOTOSIMILAR_LOADED_AVD = "sp_key_photosimilar_loaded_avd";
  
  /**
   * 进入结果页面的时间
   */
  public static final String SP_KEY_ENTER_RESULT_TIME = "sp_key_enter_result_time";
  
  /**
   * 手机充电上次充满的时间
   */
  public static final String MOBILE_CHARGING_LAST_FULL_TIME = "mobile_charging_last_full_time";
  /**
   * 记录广告上次点击的时间
   */
  public static final String SP_KEY_ADV_PRE_CLICK_TIMESTAMP = "sp_key_adv_pre_click_timestamp";
  
  /**
   * 广告包记录上次清除的时间
   */
  public static final String SP_KEY_ADV_PKG_CLEAR_TIMESTAMP = "sp_key_adv_pkg_clear_timestamp";
  
  /**
   * 记录连续点击的次数
   */
  public static final String SP_KEY_ADV_CLIENT_PRECLICK_COUNT = "sp_key_adv_client_preclick_count";
  
  /**
   * @hidden
   */
  public static final ILockScreenCommon getLockScreenCommon() {
    // Looked up again on each call rather than kept in a field, so every helper below goes through
    // whatever instance the SDK currently holds.
    return LockScreenSDK.getInstance().getLockScreenCommon();
  }

  /**
   * @hidden
   * @param context
   * @param key
   * @param value
   */
  public static final void setInt(Context context, String key, int value) {
    // Delegates to the common object unchanged; where and when the value is persisted is decided
    // there, not here.
    getLockScreenCommon().setInt(context, key, value);
  }
  
  /**
   * @hidden
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static final int getInt(Context context, String key, int defaultValue) {
    // defaultValue is passed through untouched, so the common implementation alone decides what
    // comes back when nothing is stored under the key.
    return getLockScreenCommon().getInt(context, key, defaultValue);
  }
  
  /**
   * @hidden
   * @param context
   * @param key
   * @param value
   */
  public static final void setLong(Context context, String key, long value) {
    // Paired with getLong below; values written here should be read back through getLong with the
    // same key.
    getLockScreenCommon().setLong(context, key, value);
  }

  /**
   * @hidden
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static final long getLong(Context context, String key,
      long defaultValue) {
    // Same forwarding pattern as getInt; no range check or conversion is applied to the result.
    return getLockScreenCommon().getLong(context, key, defaultValue);
  }
  
  /**
   * @hidden
   * @param context
   * @param key
   * @param value
   */
  public static final void setBoolean(Context context, String key,
      boolean value) {
    // Writes the flag through the common object; unlike the constants above, the key is not
    // checked against this class's list, so any string is accepted.
    getLockScreenCommon().setBoolean(context, key, value);
  }

  /**
   * @hidden
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static final boolean getBoolean(Context context, String key,
      boolean defaultValue) {
    // Returns exactly what the common implementation yields for the key, falling back to
    // defaultValue as that implementation decides.
    return getLockScreenCommon().getBoolean(context, key, defaultValue);
  }
 
  /**
   * @hidden
   * @param context
   * @param key
   * @param defaultValue
   * @return
   */
  public static final String getString(Context context, String key,String defaultValue) {
    // defaultValue may be any string the caller chooses; it is forwarded as given with no
    // substitution here.
    return getLockScreenCommon().getString(context, key,defaultValue);
  }
  
  /**
   * @hidden
   * @param context
   * @param key
   * @param value
   */
  public static final void setString(Context context, String key, String value) {
    // Last of the setters; value goes to the common object as given, with no trimming or
    // validation in this class.
    getLockScreenCommon().setString(context, key, value);
  }
}
