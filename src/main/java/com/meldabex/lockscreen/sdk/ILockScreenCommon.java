/*
 * Declares the services a host app hands to the lock-screen code: localized strings by int id
 * (some overloads add an int or String argument), cloud-configured ints with a fallback, typed
 * key-value storage, result and cleanup screens, binding of a process-clearing service, and dbLog
 * statistics. LockScreenSDK.init stores one implementation and getLockScreenCommon returns it.
 * Each static LockScreenReport.dbLog overload forwards to the overload here with the same
 * parameters.
 */
package com.meldabex.lockscreen.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

/**
 * Every method is abstract, so behaviour such as where stored values live or where dbLog records
 * go is decided by the implementation passed to LockScreenSDK.init.
 */
public interface ILockScreenCommon {
    /**
     * 获取本地String值
     *
     * @param Id
     */
    public String getLocalString(int Id);

    /**
     * 获取本地String值
     *
     * @param id
     * @param arg
     */
    public String getLocalString(int id, int arg);

    /**
     * 获取本地String值
     *
     * @param id
     * @param arg
     */
    public String getLocalString(int id, String arg);

    /**
     * 获取本地String值
     *
     * @param id
     * @param arg
     * @param arg1
     */
    public String getLocalString(int id, String arg, String arg1);

    /**
     * 获取本地String值
     *
     * @param id
     * @param arg
     * @param arg1
     */
    public String getLocalString(int id, String arg, int arg1);

    /**
     * 获取云端配置的int值
     *
     * @param module
     * @param name
     * @param defaultvalue
     */
    public int getCloudInt(String module, String name, int defaultvalue);

    /**
     * Getters and setters come in pairs per type (String, boolean, int, long). A value is read
     * back through the getter of the same type and key, and each getter also takes a default of
     * its own type.
     */
    public String getString(Context context, String key, String defValue);

    public void setString(Context context, String key, String value);

    public boolean getBoolean(Context context, String key, boolean defValue);

    public void setBoolean(Context context, String key, boolean value);

    public void setInt(Context context, String key, int value);

    public int getInt(Context context, String key, int defValue);

    public void setLong(Context context, String key, long value);

    public long getLong(Context context, String key, long defValue);

    public void beginRequestInserAd();

    /**
     * 清理安装的app时触发
     */
    public void openCleanInstallDialog(Intent autoRunIntentStart);

    /**
     * 用于打开精简页面
     */
    public void startResultAcitvity(long needCleanSize, boolean smartLockIsROpen);

    public long getNewInstallTime(); // 获取新安装的APP的第一次安装的时间 

    /**
     * 销毁所有结果
     */
    public void destroyAllResultsIfNeeded();

    /**
     * 绑定进程清理service
     *
     * @param processName
     * @param conn
     */
    public void bindProcessClearService(String processName, ServiceConnection conn);

    /**
     * 解绑进程清理service
     *
     * @param conn
     */
    public void unBindProcessService(ServiceConnection conn);

    /**
     * dbLog用于表明当前的统计状态
     *
     */
    public void dbLog(int key, String valueType, String value);

    /**
     * dbLog用于表明当前的统计状态和相关的值
     *
     */
    public void dbLog(int key, String statObject, String statType, String statValue);

    /**
     * dbLog用于表明当前的统计状态和相关的值
     *
     */
    public void dbLog(int key, String statObject, String statType, long statValue);

    /**
     * dbLog用于表明当前的统计状态
     *
     */
    public void dbLog(int key);

    /**
     * dbLog用于表明当前的统计状态和相关的值
     *
     */
    public void dbLog(int key, long statValue);
}
