/*
 * Holds the settings that control automatic optimization, read from local shared preferences and
 * from remote config. shouldAutoOptimize combines them: an explicit user choice on the switch
 * wins, and otherwise the remote config decides whether optimization starts and how many days
 * after install. The threshold getters supply the limits that the planner compares each device
 * reading against, and each getter has its own default.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.Context;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo360.mobilesafe.share.SharedPref;

/**
 * 该类主要维护与自动优化相关的配置
 */

public class OptimizationConfig {

    /**
     * 判断当前是否允许自动优化
     * 1. 用户点击过开关时，以开关状态为准
     * 2. 云控中未设置安装后天数（云控时间为9999）时不允许
     * 3. 已经达到了可以自动优化的时间
     *
     * @return 是否允许自动优化
     */
    public static boolean shouldAutoOptimize() {
        Context mContext = BatteryPlusApplication.getAppContext();
        // Once the user has touched the switch, only the switch state decides, and the remote day
        // count is no longer read.
        if (isUserClickedSwitch()) {        //用户点击过这个开关
            return isSwitchOpened();        //根据开关判定是否可以优化
        }
        //获取云控设置安装后多久可以自动优化的时间
        int cloudDay = RemoteConfig.getInt("tag_optimization",
                "key_auto_optimization_open_after_installation_cloud_days", 9999);
        // 9999 is also the default, so a missing remote value keeps automatic optimization off.
        if (cloudDay == 9999) {
            return false;   //云控时间为9999时，不进行自动优化
        }
        //获取用户安装时间
        long userInstallTime = SharedPref.getLong(mContext, "key_new_user_install_time", (long) 0);
        //获取当前时间
        long currentTime = System.currentTimeMillis();
        //计算用户已安装时间
        long differLong = Math.abs(currentTime - userInstallTime);
        //如果已安装时间大于等于云控设置时间，进行自动优化
        return differLong >= cloudDay * 24L * 60 * 60 * 1000;
    }

    public static boolean isUserClickedSwitch() {
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), "key_is_user_click_optimization_siwtch", false);
    }

    public static void setUserClickedSwitch(boolean value) {
        SharedPref.putBoolean(BatteryPlusApplication.getAppContext(), "key_is_user_click_optimization_siwtch", value);
    }

    public static boolean isSwitchOpened() {
        // The switch is stored as an int, and only the value 1 counts as open.
        return SharedPref.getInt(BatteryPlusApplication.getAppContext(), "key_optimization_switch_hasopen", 0) == 1;
    }

    /**
     * Callers must pass 1 to open the switch; any other value reads back as closed.
     */
    public static void setSwitchOpened(int value) {
        SharedPref.putInt(BatteryPlusApplication.getAppContext(), "key_optimization_switch_hasopen", value);
    }

    public static boolean isSettingButtonShown() {
        // Remote flag; the button shows only when the value is exactly 1, and the default 0 hides
        // it.
        return RemoteConfig.getInt("tag_optimization", "key_auto_optimization_is_show_setting_btn", 0) == 1;
    }

    /**
     * 获取降温阈值
     *
     * @param context 上下文
     * @return 温度、默认30度
     */
    public static int getCoolingValue(Context context) {
        // The planner skips this check entirely when the stored value is -1; the same holds for
        // the other three thresholds below.
        return SharedPref.getInt(context, "key_optimization_intelligent_cooling_value", 30);
    }

    /**
     * 获取加速阈值
     *
     * @param context 上下文
     * @return 内存、默认60%
     */
    public static int getBoostValue(Context context) {
        return SharedPref.getInt(context, "key_optimization_intelligent_boost_value", 60);
    }

    /**
     * 获取清理建议阈值
     *
     * @param context 上下文
     * @return 缓存大小(MB)、默认50MB
     */
    public static int getCleanupValue(Context context) {
        return SharedPref.getInt(context, "key_optimization_intelligent_cleanup_value", 50);
    }

    /**
     * 获取省电阈值
     *
     * @param context 上下文
     * @return 默认10
     */
    public static int getSaveBatteryValue(Context context) {
        return SharedPref.getInt(context, "key_optimization_intelligent_savebattery_value", 10);
    }
}
