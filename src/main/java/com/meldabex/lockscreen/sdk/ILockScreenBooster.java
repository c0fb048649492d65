package com.meldabex.lockscreen.sdk;

/**
 * 动力锁屏数据接口
 *
 */
public interface ILockScreenBooster {

    /**
     * 开始加载boost数据
     */
    public void startLoadBoost();
    
    /**
     * 停止加载boost数据
     */
    public void stopLoadBoost();
    
    /**
     * 请求boost数据
     */
    public void forceLoadBoostData();
    
    /**
     * 数字加速的时间
     */
    public String getExtendtimeString();
    
    /**
     * 内存使用百分比
     */
    public int getMemoryUsedPercent();
    
    /**
     * 是否在防护时间内
     */
    public boolean isBoostProtectionPeriod();

    /**
     * 是否内存已优化
     */
    public boolean isProtectionPeriodExcellent();
    
    /**
     * 加速球一键清理
     */
    public void oneKeyBoost();
    
}
