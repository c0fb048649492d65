/*
 * Implements the lock-screen ad, booster, common and helper interfaces with fixed answers: each
 * method either does nothing or returns a constant such as false, 0, null or a new empty list,
 * except isDemoProcess and isBoostProtectionPeriod, which return true. No method reads or writes
 * stored state, so values passed to the setters are not seen by the getters, and key and default
 * arguments have no effect on results.
 */
package com.meldabex.lockscreen.impl;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.view.View;

import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.sdk.ILockScreenAd;
import com.meldabex.lockscreen.sdk.ILockScreenBooster;
import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.view.LockScreenViewAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 锁屏主APP实现的适配器类
 */
public class MyLockScreenAdapter implements ILockScreenAd, ILockScreenBooster, ILockScreenCommon, ILockScreenHelper {

    private Context context;

    public MyLockScreenAdapter(Context context) {
        this.context = context;
    }

    @Override
    public void onCardShowAll() {

    }

    @Override
    public List<String> getOtherLockScreenPkgs() {
        // A new empty list per call, so a caller that adds to it changes no later result.
        List<String> lockScreenPkgList = new ArrayList<>();
        return lockScreenPkgList;
    }

    @Override
    public List<String> get2BeKillPkgs() {
        // Empty, so no package is reported for killing.
        List<String> killPkgList = new ArrayList<>(); //待kill的进程
        return killPkgList;
    }

    @Override
    public List<String> getAlarmPkgs() {
        // Empty, so no package is treated as an alarm app.
        List<String> alarmPkgs = new ArrayList<>(); //闹铃进程白名单
        return alarmPkgs;
    }

    /**
     * Opens nothing; cleanSize and the flag are ignored.
     */
    @Override
    public void startResultAcitvity(long cleanSize, boolean isSmartLockApp) {
    }

    @Override
    public void beginRequestNewAdGroup(int cardFrom) {
    }

    @Override
    public View bindAdView(Context context, Object adItem, boolean isAdmob) {
        // Always null, so any caller binding an ad must cope with a missing view.
        View view = null;
        return view;
    }

    @Override
    public void beginRequestInserAd() {
    }

    @Override
    public void onClickAd(View adView) {
    }

    @Override
    public void onSlidAd(View adView) {
    }

    @Override
    public boolean needShowAll(Object object) {
        // False for any object, including null.
        return false;
    }

    @Override
    public String convertTimeStr(int hour, int min) {
        // Null for any hour and minute, so callers formatting a time must handle a null string.
        return null;
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean defaultValue) {
        // Returns false even when defaultValue is true; getString, getInt and getLong below
        // likewise ignore their defaults and return null, 0 and 0.
        return false;
    }

    @Override
    public String getString(Context context, String key, String defaultValue) {
        return null;
    }

    @Override
    public int getInt(Context context, String key, int defaultValue) {
        return 0;
    }

    @Override
    public long getLong(Context context, String key, long defaultValue) {
        return 0;
    }

    /**
     * Stores nothing; the same holds for the other setters below.
     */
    @Override
    public void setBoolean(Context context, String key, boolean value) {

    }

    @Override
    public void setString(Context context, String key, String value) {

    }

    @Override
    public void setInt(Context context, String key, int value) {

    }

    @Override
    public void setLong(Context context, String key, long value) {

    }

    /**
     * Both connect-switch queries, here and isSwitchOnWhenConnectInApp below, report off.
     */
    @Override
    public boolean isSwitchonWhenConnectInLauncher() {
        return false;
    }

    @Override
    public int getTipsIcon() {
        return 0;
    }


    @Override
    public long getNewInstallTime() {
        return 0;
    }

    @Override
    public boolean isDemoProcess() {
        // One of the two methods here that return true.
        return true;
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getProcListByPS(PackageManager pm) {
        // Null rather than an empty list, so callers must check before iterating.
        return null;
    }

    /**
     * Reports a clean size of 0.
     */
    @Override
    public long getNeedCleanSize() {
        return 0;
    }

    @Override
    public void showToast(CharSequence msg, int duration) {

    }

    @Override
    public String getHumanReadableFormattedStringTest(float size) {
        return null;
    }

    @Override
    public void startLoadBoost() {

    }

    @Override
    public void startClean() {

    }

    @Override
    public void stopLoadBoost() {

    }


    @Override
    public void forceLoadBoostData() {

    }

    /**
     * Null view; the remaining-time view below is null as well.
     */
    @Override
    public View getSuggestCardView(Context context) {
        return null;
    }

    @Override
    public void openCleanInstallDialog(Intent intent) {

    }

    @Override
    public void startMainActivity(Context context) {

    }

    @Override
    public void startAutoRunActivity(Context context) {

    }

    /**
     * Each getLocalString overload returns null whatever id and arguments are passed.
     */
    @Override
    public String getLocalString(int id) {
        return null;
    }

    @Override
    public String getLocalString(int id, String args) {
        return null;
    }

    @Override
    public String getLocalString(int id, String args1, String args2) {
        return null;
    }

    @Override
    public String getLocalString(int id, String args1, int args2) {
        return null;
    }

    @Override
    public String getLocalString(int id, int args) {
        return null;
    }

    /**
     * Null for any temperature.
     */
    @Override
    public String getTemperatureStr(int temperature) {
        return null;
    }

    @Override
    public BatteryInfo getBatteryInfo() {
        // Null, so no battery figures are available from this adapter.
        return null;
    }

    @Override
    public int getIntegerTemperatureCentigrade() {
        return 0;
    }

    @Override
    public void startChargingSettingActivity(Context context) {

    }

    @Override
    public View getRemainTimeView(Context context) {
        return null;
    }

    @Override
    public void onChargingViewCreate(Context context, LockScreenViewAdapter lockScreenViewAdapter) {

    }

    @Override
    public void onChargingDestory(Context context) {

    }

    /**
     * False for any context, so no dialog activity is reported on top.
     */
    @Override
    public boolean isDialogActivityIsTopActivity(Context context) {
        return false;
    }

    /**
     * All dbLog overloads record nothing.
     */
    @Override
    public void dbLog(int operator) {

    }

    @Override
    public String getExtendtimeString() {
        return null;
    }

    @Override
    public void dbLog(int cid, long searchId) {

    }

    @Override
    public boolean isMobileChargingSwitchOn(Context context) {
        return false;
    }

    @Override
    public void dbLog(int operator, String from, String recommend) {

    }

    @Override
    public void startChargeHistoryActivity(Context context) {

    }

    @Override
    public void dbLog(int operator, String recommend, String downPkg,String extra) {

    }

    @Override
    public void dbLog(int operator, String recommend, String downPkg,long downloadId) {

    }

    @Override
    public boolean isBoostProtectionPeriod() {
        // True regardless of context or time.
        return true;
    }

    @Override
    public void destroyAllResultsIfNeeded() {
    }

    @Override
    public void skipToAdvToastActivity(Context context, String sourceTxt) {
    }

    /**
     * Returns 0, not defaultInt, for any key and scene.
     */
    @Override
    public int getCloudInt(String key, String sceneId, int defaultInt) {
        return 0;
    }

    /**
     * Reports not overdue for any context.
     */
    @Override
    public boolean isOverDue(Context context) {
        return false;
    }


    /**
     * Never binds, so the ServiceConnection passed in receives no connection callbacks; unbinding
     * below does nothing either.
     */
    @Override
    public void bindProcessClearService(String filter, ServiceConnection sc) {

    }

    @Override
    public void unBindProcessService(ServiceConnection sc) {

    }

    @Override
    public void startSmartLockGuideActivity(Context context, int version) {

    }

    @Override
    public int getAllStandbyTimeByProtection() {
        return 0;
    }

    @Override
    public long getSmartLockGuideDialogDelayTime() {
        return 0;
    }

    @Override
    public boolean isSwitchOnWhenConnectInApp() {
        return false;
    }

    /**
     * Reports 0 percent whatever the memory state.
     */
    @Override
    public int getMemoryUsedPercent() {
        return 0;
    }

    /**
     * Returns 0, not the id it is given.
     */
    @Override
    public int getNeedUseStringId(int id) {
        return 0;
    }

    @Override
    public boolean isProtectionPeriodExcellent() {
        return false;
    }

    @Override
    public void setOpenFastChargeFunc(boolean open, boolean applyForAll) {

    }

    /**
     * Reports fast charge off even after setOpenFastChargeFunc(true, ...), since the setter stores
     * nothing; smart boost behaves the same.
     */
    @Override
    public boolean isOpenFastChargeFunc() {
        return false;
    }

    @Override
    public boolean isAutorunOneKeyProtect(Context context) {
        return false;
    }

    /**
     * Boxed zero, never null.
     */
    @Override
    public Long getSmartLockAdvRefreshTime() {
        return 0l;
    }

    @Override
    public boolean isOpenSmartBoostSwitch() {
        return false;
    }

    @Override
    public void setSmartBoostStatus(boolean open, boolean applyForAll) {

    }

    @Override
    public void oneKeyBoost() {

    }

    @Override
    public void hasClickCleanBar() {

    }

    @Override
    public void requestAdvGroup(Context context) {

    }

    @Override
    public void startOneTapSaveGuideActivity(Context context) {

    }

}
