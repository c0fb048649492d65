/*
 * Declares the host-side operations the lock-screen code relies on: battery info, launching host
 * screens from a given Context, reading and setting feature switches such as smart boost and fast
 * charge, host-built views for remaining time and suggestion cards, formatting of sizes, times and
 * temperatures, and lists of package names. LockScreenSDK.init stores one implementation and
 * getLockScreenHelper hands it out, returning null until init has run.
 */
package com.meldabex.lockscreen.sdk;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.view.View;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;

import java.util.List;

/**
 * getSmartLockAdvRefreshTime returns a boxed Long, so a caller that unboxes the result into a long
 * throws NullPointerException whenever an implementation returns null.
 */
public interface ILockScreenHelper {
    /**
     * 动力锁屏内部获取电池信息方法，所有调用请使用此方法
     */
    public BatteryInfo getBatteryInfo();

    /**
     * 启动安全清理
     */
    public void startClean();

    /**
     * 启动智能锁屏引导页面
     */
    public void startSmartLockGuideActivity(Context context, int type);

    /**
     * 启动一键充电保护引导页面
     *
     * @param context
     */
    public void startOneTapSaveGuideActivity(Context context);

    /**
     * 启动动力MainActivity的跳转逻辑
     */
    public void startMainActivity(Context context);

    /**
     * 判断处于什么状态后点亮，如果是插电进入的则返回true，如果非插电进入返回false
     */
    public boolean isSwitchOnWhenConnectInApp();

    /**
     * 启动充电历史记录Activty
     */
    public void startChargeHistoryActivity(Context con);

    /**
     * 启动自启动activity
     */
    public void startAutoRunActivity(Context con);

    /**
     * 设置智能加速开关状态
     */
    public void setSmartBoostStatus(boolean open, boolean lastStatus);

    /**
     * 非插电点亮锁屏
     */
    public boolean isSwitchonWhenConnectInLauncher();

    /**
     * 判断当前是否是demo版本的进程
     */
    public boolean isDemoProcess();

    /**
     * 启动充电设置页面
     */
    public void startChargingSettingActivity(Context con);

    /**
     * 获取锁屏广告刷新时间
     */
    public Long getSmartLockAdvRefreshTime();

    /**
     * 判断充电锁屏开关是否被开
     */
    public boolean isMobileChargingSwitchOn(Context con);

    /**
     * 将大小格式化为可读字符串（测试用）
     */
    public String getHumanReadableFormattedStringTest(float size);

    /**
     * 通过ps获取进程列表
     */
    public List<ActivityManager.RunningAppProcessInfo> getProcListByPS(PackageManager pm);

    /**
     * 跳转到广告提示页面
     */
    public void skipToAdvToastActivity(Context context, String keywords);

    /**
     * 获取充电锁屏剩余时间的的View
     */

    public View getRemainTimeView(Context context);

    /**
     * 点击清理条后调用，统计用
     */
    public void hasClickCleanBar();

    /**
     * 获取本地化后的安全清理需要清理的大小
     */
    public long getNeedCleanSize();

    /**
     * 获取需要使用的字符串ID
     */
    public int getNeedUseStringId(int type);

    /**
     * 发送一条Toast消息
     */
    public void showToast(CharSequence text, int duration);

    /**
     * 请求新的广告组
     */
    public void beginRequestNewAdGroup(int type);

    /**
     * 获取建议卡片的View
     */
    public View getSuggestCardView(Context context);

    /**
     * 获取温度字符串
     */
    public String getTemperatureStr(int temperature);

    /**
     * 智能加速开关是否打开
     */
    public boolean isOpenSmartBoostSwitch();

    /**
     * 获取本机温度
     */
    public int getIntegerTemperatureCentigrade();

    /**
     * 设置快速充电功能开关
     */
    public void setOpenFastChargeFunc(boolean open, boolean lastStatus);

    /**
     * 将小时和分钟转换为时间字符串
     */
    public String convertTimeStr(int hour, int min);

    /**
     * Returns a delay as a long; this interface does not fix its unit.
     */
    public long getSmartLockGuideDialogDelayTime();

    /**
     * Returns package names as strings, like get2BeKillPkgs and getAlarmPkgs below, and like the
     * list ILcokBoostDataCallBack.onBoostListLoaded receives.
     */
    public List<String> getOtherLockScreenPkgs();

    /**
     * Read side of setOpenFastChargeFunc; isOpenSmartBoostSwitch plays the same role for
     * setSmartBoostStatus. Both setters take a second boolean, lastStatus, besides the new state.
     */
    public boolean isOpenFastChargeFunc();

    /**
     * 获取提示图标
     */
    public int getTipsIcon();

    /**
     * 获取开启保护后的总待机时间
     */
    public int getAllStandbyTimeByProtection();

    /**
     * 是否已开启自启动一键保护
     *
     * @param context
     */
    public boolean isAutorunOneKeyProtect(Context context);

    public List<String> get2BeKillPkgs();

    public List<String> getAlarmPkgs();

    public boolean isDialogActivityIsTopActivity(Context context);

}
