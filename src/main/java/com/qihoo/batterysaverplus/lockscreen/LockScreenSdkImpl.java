/*
 * Implements the lock-screen SDK's ad, booster, common and helper interfaces by delegating to the
 * app's own components. Ad calls go to an AdCardController that exists only between
 * onChargingViewCreate and onChargingDestory, so outside that span those methods return null or do
 * nothing. Booster calls go to the LockScreenBoostManager singleton. The rest forward to
 * SharedPref, RemoteConfig, LocaleManager, UiHelper, StatsReporter, battery helpers and three
 * package list loaders created in the constructor. SDK stat codes pass through StatCodeMapper
 * before they are reported.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.view.View;

import com.seltarix.lockscreen.settings.LockScreenSettings;
import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.lockscreen.remaintime.aidl.BatteryInfo;
import com.meldabex.lockscreen.sdk.ILockScreenAd;
import com.meldabex.lockscreen.sdk.ILockScreenBooster;
import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.meldabex.lockscreen.view.LockScreenViewAdapter;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.powermanager.ProcessLookup;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.residual.CleanInstalledApkDialog;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.ui.ads.insert.InsertAdHelper;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultPageManager;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo.security.adv.AdvToastActivity;
import com.qihoo.utils.help.CloudConfigHelper;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;
import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.ArrayList;
import java.util.List;

public class LockScreenSdkImpl implements ILockScreenAd, ILockScreenBooster, ILockScreenCommon,ILockScreenHelper {
    /**
     * Null until onChargingViewCreate and again after onChargingDestory; every ad method checks it
     * before use.
     */
    private AdCardController adCardController;
    private LockScreenBoostManager boostManager;
    /**
     * The context given to the constructor. It is used by methods that take no context, such as
     * the service binding, the activity starts in startResultAcitvity and skipToAdvToastActivity,
     * and the AppConfig lookups.
     */
    private Context context;
    private com.qihoo.batterysaverplus.v5.PackageListLoader alarmPkgFinder;
    private com.qihoo.batterysaverplus.v5.PackageListLoader otherLockPkgFinder;
    private com.qihoo.batterysaverplus.v5.PackageListLoader killPkgFinder;
    /**
     * The boost manager is a singleton built on the application context, so it is shared across
     * instances of this class whatever context is passed here.
     */
    public LockScreenSdkImpl(Context context) {
        this.context = context;
        alarmPkgFinder = com.qihoo.batterysaverplus.v5.PackageListLoaders.createAlarmLoader(context);
        otherLockPkgFinder = com.qihoo.batterysaverplus.v5.PackageListLoaders.createOtherLockScreenLoader(context);
        killPkgFinder = com.qihoo.batterysaverplus.v5.PackageListLoaders.createToBeKilledLoader(context);
        boostManager = LockScreenBoostManager.getInstance();
    }

    @Override
    public boolean isOverDue(Context context) {
        // Answers for mid 56, the same mid that AdCardController requests and handles.
        return AdvDataHelper.isAdCardOverdue(56);
    }

    @Override
    public void requestAdvGroup(Context context) {
        // Only triggers a fetch; the results arrive through the controller's AdvEvent handler.
        if (adCardController != null ) {
            adCardController.requestAd(context);
        }
    }

    @Override
    public View bindAdView(Context context, Object o, boolean b) {
        // Returns null when no controller exists or when the object is not an AdvData.
        if (adCardController != null) {
            return adCardController.createAdView(context, o, b);
        }
        return null;
    }

    /**
     * Releases any existing controller before replacing it, so its EventBus registration and
     * tracked ads do not outlive it. The new controller is bound to the given adapter.
     */
    @Override
    public void onChargingViewCreate(Context context, LockScreenViewAdapter lockScreenViewAdapter) {
        if (adCardController != null ) {
            adCardController.release();
        }
        adCardController = new AdCardController();
        adCardController.init(context, lockScreenViewAdapter);
    }

    /**
     * Nulling the controller after release turns later ad calls into no-ops that return null.
     */
    @Override
    public void onChargingDestory(Context context) {
        if (adCardController != null) {
            adCardController.release();
            adCardController = null;
        }
    }

    @Override
    public boolean needShowAll(Object object) {
        if (object instanceof AdvData) {
            // True only for an AdvData whose drag field equals 1; any other object, including
            // null, gives false.
            return (((AdvData)object).drag == 1);
        } else {
            return false;
        }
    }

    @Override
    public void onSlidAd(View view) {
        // The controller's handleAdClick ignores a null view.
        if(adCardController!=null)
            adCardController.handleAdClick(view);
    }


    @Override
    public void startLoadBoost() {
        boostManager.startListening();
    }

    /**
     * Removes only the scan listener; the auto scan enabled by startLoadBoost stays on.
     */
    @Override
    public void stopLoadBoost() {
        boostManager.stopListening();
    }

    @Override
    public void forceLoadBoostData() {
        boostManager.refreshProcessList();
    }

    /**
     * Both protection period queries read the AppConfig singleton for the constructor's context.
     */
    @Override
    public boolean isBoostProtectionPeriod() {
        return AppConfig.getInstance(context).isBoostProtectionPeriod();
    }

    @Override
    public boolean isProtectionPeriodExcellent() {
        AppConfig appConfig= AppConfig.getInstance(context);
        boolean last= appConfig.isProtectionPeriodExcellent();
        return last;
    }

    @Override
    public void oneKeyBoost() {
        boostManager.oneKeyClean();
    }

    @Override
    public void onCardShowAll() {

    }

    @Override
    public void onClickAd(View view) {

    }

    @Override
    public int getMemoryUsedPercent() {
        return NetworkUtil.getMemoryUsedPercent();
    }

    @Override
    public String getExtendtimeString() {
        return NumberUtils.formatDuration(BatteryCapacity.getInstance().getMemoryBoostTime(-1L));
    }

    /**
     * Each dbLog overload maps the SDK code through StatCodeMapper, then picks the StatsReporter
     * call by argument shape. Three strings go as a triple, two strings and a long as a pair with
     * value, no arguments as an event, one long as a value, and two strings as a pair.
     */
    @Override
    public void dbLog(int code, String arg1, String arg2, String arg3) {
        StatsReporter.reportTriple(StatCodeMapper.mapStatCode(code), arg1, arg2, arg3);
    }

    @Override
    public void dbLog(int code, String arg1, String arg2, long arg3) {
        StatsReporter.reportPairWithValue(StatCodeMapper.mapStatCode(code), arg1, arg2, arg3);
    }

    @Override
    public void dbLog(int code) {
        StatsReporter.reportEvent(StatCodeMapper.mapStatCode(code));
    }

    @Override
    public void dbLog(int code, long arg1) {
        StatsReporter.reportValue(StatCodeMapper.mapStatCode(code), arg1);
    }

    @Override
    public void dbLog(int code, String arg1, String arg2) {
        StatsReporter.reportPair(StatCodeMapper.mapStatCode(code), arg1,arg2);
    }

    /**
     * The typed get and set methods map one-to-one onto SharedPref with the caller's context. The
     * getters pass the caller's default straight through.
     */
    @Override
    public void setInt(Context context, String key, int i) {
        SharedPref.putInt(context, key, i);
    }

    @Override
    public int getInt(Context context, String key, int def) {
        return SharedPref.getInt(context, key, def);
    }

    @Override
    public void setLong(Context context, String key, long i) {
        SharedPref.putLong(context, key, i);
    }

    @Override
    public long getLong(Context context, String key, long def) {
        return SharedPref.getLong(context, key, def);
    }

    @Override
    public void setBoolean(Context context, String key, boolean value) {
        SharedPref.putBoolean(context, key, value);
    }

    @Override
    public boolean getBoolean(Context context, String key, boolean value) {
        return SharedPref.getBoolean(context, key, value);
    }

    @Override
    public String getString(Context context, String key, String def) {
        return SharedPref.getString(context, key, def);
    }

    @Override
    public void setString(Context context, String key, String value) {
        SharedPref.putString(context, key, value);
    }

    @Override
    public String getLocalString(int key) {
        return LocaleManager.getInstance().getString(key);
    }

    @Override
    public String getLocalString(int key, String arg) {
        // A single String argument is wrapped in an Object array, and the overloads below box int
        // arguments with Integer.valueOf before formatting.
        return LocaleManager.getInstance().getFormattedString(key, new Object[]{arg});
    }

    @Override
    public String getLocalString(int key, int arg) {
        return LocaleManager.getInstance().getFormattedString(key, Integer.valueOf(arg));
    }

    @Override
    public String getLocalString(int key, String arg1, String arg2) {
        return LocaleManager.getInstance().getFormattedString(key, arg1, arg2);
    }

    @Override
    public String getLocalString(int key, String arg1, int arg2) {
        return LocaleManager.getInstance().getFormattedString(key, arg1, Integer.valueOf(arg2));
    }

    @Override
    public void startResultAcitvity(long value, boolean needLeave) {
        UiHelper.startResultActivity(context, value, needLeave);
    }

    @Override
    public void bindProcessClearService(String pkg, ServiceConnection conn) {
        // Binds BatteryPlusService with PROCESS_CLEAR_ACTION; BIND_AUTO_CREATE has Android create
        // the service if it is not running. The same connection must be passed to
        // unBindProcessService to release the binding.
        Utils.bindService(context, BatteryPlusService.class, ClientInfo.PROCESS_CLEAR_ACTION, conn, Context.BIND_AUTO_CREATE);
    }

    @Override
    public void unBindProcessService(ServiceConnection conn) {
        Utils.unbindService("LockScreenAdapter", context, conn);
    }

    @Override
    public void destroyAllResultsIfNeeded() {
        ResultPageManager.getInstance().destroyAllIfNeeded();
    }

    @Override
    public void beginRequestInserAd() {
        InsertAdHelper.getInstance();
        InsertAdHelper.requestInsertAdIfAllowed(BatteryPlusApplication.getAppContext(), 927, 0);
    }

    @Override
    public int getCloudInt(String moudle, String key, int def) {
        return RemoteConfig.getInt(moudle, key, def);
    }


    @Override
    public long getNewInstallTime() {
        // Returns 0 when no install time has been stored.
        return SharedPref.getLong(BatteryPlusApplication.getAppContext(),"key_new_user_install_time",0L);
    }

    @Override
    public void openCleanInstallDialog(Intent intent) {
        // A null intent is ignored. Otherwise the caller's intent keeps its extras but is
        // retargeted to CleanInstalledApkDialog and started from the application context.
        if (intent != null) {
            Context context = BatteryPlusApplication.getAppContext();
            intent.setClass(context,CleanInstalledApkDialog.class);
            context.startActivity(intent);
        }
    }

    @Override
    public List<String> getAlarmPkgs() {
        // Each of these three methods builds a new list for its loader to fill, so the caller owns
        // the result.
        List<String> tlist = new ArrayList<String>();
        alarmPkgFinder.load(tlist);
        return tlist;
    }

    @Override
    public List<String> getOtherLockScreenPkgs() {
        List<String> tlist = new ArrayList<String>();
        otherLockPkgFinder.load(tlist);
        return tlist;
    }

    @Override
    public List<String> get2BeKillPkgs() {
        List<String> tlist = new ArrayList<String>();
        killPkgFinder.load(tlist);
        return tlist;
    }

    @Override
    public boolean isDemoProcess() {
        // True only when the current process name equals the package name exactly; a process whose
        // name carries a suffix gives false.
        return   ("com.qihoo.batterysaverplus").equals(BatteryPlusApplication.getCurrentProcessName());
    }


    @Override
    public View getRemainTimeView(Context context) {
        // Returns null while no charging view exists. Otherwise the controller's view is created
        // once and then reused.
        if (adCardController != null) {
            return adCardController.getRemainTimeView(context);
        }
        return null;
    }

    @Override
    public View getSuggestCardView(Context context) {
        // Builds a new SuggestView on every call.
        return new SuggestView(context);
    }


    @Override
    public BatteryInfo getBatteryInfo() {
        return BatteryTemperatureManager.getInstance().getBatteryInfo((Intent) null);
    }

    @Override
    public int getAllStandbyTimeByProtection() {
        return BatteryCapacity.getInstance().getRemainingTime();
    }

    @Override
    public String convertTimeStr(int time, int text) {
        return NumberUtils.formatTime(time, 0);
    }

    @Override
    public String getTemperatureStr(int cjg) {
        return BatteryTemperatureManager.getInstance().formatTemperature(cjg);
    }

    @Override
    public void startChargingSettingActivity(Context context) {
        UiHelper.startChargingSettingActivity(context);
    }

    @Override
    public void startMainActivity(Context context) {
        UiHelper.startMainActivity(context);
    }

    @Override
    public void startAutoRunActivity(Context context) {
        UiHelper.startAutoRunActivity(context);
    }

    @Override
    public boolean isMobileChargingSwitchOn(Context context) {
        return SmartLockManager.getInstance().isMobileChargingEnabled(context);
    }

    @Override
    public void startSmartLockGuideActivity(Context context, int type) {
        UiHelper.startSmartLockGuideActivity(context,type);
    }

    @Override
    public void showToast(CharSequence msg, int time) {
        LocaleToast.getInstance().showMessageWithIcon(msg,time);
    }

    @Override
    public void startOneTapSaveGuideActivity(Context context) {
        UiHelper.startOneTapSaveGuideActivity(context);
    }

    @Override
    public boolean isDialogActivityIsTopActivity(Context context) {
        return SmartLockManager.getInstance().isGuidePageForeground(context);
    }

    @Override
    public List<ActivityManager.RunningAppProcessInfo> getProcListByPS(PackageManager packageManager) {
        return ProcessLookup.listPsProcesses(packageManager);
    }


    @Override
    public boolean isAutorunOneKeyProtect(Context context) {
        return AutorunHelper.isRecentlyFinished(context);
    }

    @Override
    public void startChargeHistoryActivity(Context context) {
        UiHelper.startChargeHistoryActivity(context);
    }

    @Override
    public Long getSmartLockAdvRefreshTime() {
        return CloudConfigHelper.getSmartLockRefreshInterval();
    }

    @Override
    public int getTipsIcon() {
        return R.mipmap.app_icon;
    }

    @Override
    public void beginRequestNewAdGroup(int type) {
        // Only type 1 requests ads, for mid 179, which is the mid skipToAdvToastActivity reads
        // from the cache. Other types do nothing.
        if(type == 1 ) {
            com.qihoo.security.adv.AdvDataLoader.requestAds(179);
        }
    }

    @Override
    public long getNeedCleanSize() {
        // Reads the stored clean size from the lock screen's own preferences, with 0 as the
        // default.
        return LockScreenSharedPref.getLong(context,"sp_key_clear_pre_last_data",0);
    }

    @Override
    public String getHumanReadableFormattedStringTest(float sizeInM) {
        return NetworkUtil.formatSize(sizeInM);
    }

    @Override
    public void startClean() {
        // The cleaner is a singleton, so the callback is set before the scan starts. The result
        // text is formatted into clean_result_str and shown through skipToAdvToastActivity.
        MemoryTrashCleaner cleaner = MemoryTrashCleaner.getInstance();
        cleaner.setCallback(new MemoryTrashCleaner.TrashCleanListener() {
            @Override
            public void onResult(String str) {
                String text = LocaleManager.getInstance().getFormattedString(R.string.clean_result_str, new Object[]{str});
                skipToAdvToastActivity(context,text);
            }
        });
        cleaner.startCleanScan(true);
    }

    @Override
    public int getIntegerTemperatureCentigrade() {
        return CardDataHelper.getInstance().getBatteryTemperature();
    }

    @Override
    public void hasClickCleanBar() {
        MemoryTrashCleaner.getInstance().markPendingReport();
    }

    @Override
    public boolean isOpenSmartBoostSwitch() {
        return LockScreenSettings.isSmartBoostEnabled();
    }

    @Override
    public boolean isOpenFastChargeFunc() {
        return LockScreenSettings.isFastChargeEnabled();
    }

    @Override
    public void setOpenFastChargeFunc(boolean status, boolean needSave) {
        if (needSave) {
            // needSave selects the AndSave setter; otherwise the plain setter is called. Smart
            // boost below makes the same choice.
            LockScreenSettings.setFastChargeEnabledAndSave(status);
        } else {
            LockScreenSettings.setFastChargeEnabled(status);
        }
    }

    @Override
    public void setSmartBoostStatus(boolean status, boolean needSave) {
        if (needSave) {
            LockScreenSettings.setSmartBoostEnabledAndSave(status);
        } else {
            LockScreenSettings.setSmartBoostEnabled(status);
        }
    }

    @Override
    public long getSmartLockGuideDialogDelayTime() {
        // Example: a remote value of 3 gives 259,200,000 ms, and the default of 0 gives 0.
        int delayDay = RemoteConfig.getInt("smartlock","key_smart_lock_guide_dialog_delay_day",0);
        // Days to milliseconds, computed in long
        return 1L * delayDay * 24 * 60 * 60 * 1000;
    }

    @Override
    public boolean isSwitchOnWhenConnectInApp() {
        // The remote switch defaults to 1, so it is on unless remote config sets another value;
        // any value other than 1 turns it off. The launcher switch below follows the same rule.
        int switch_ = RemoteConfig.getInt("smartlock",
                "key_smartlock_guidialog_is_show_when_connect_power_in_app"
               , 1);
        return switch_ == 1;
    }


    @Override
    public boolean isSwitchonWhenConnectInLauncher() {
        int switch_ = RemoteConfig.getInt("smartlock",
                "key_one_tap_save_guidialog_is_show_in_launcher"
               , 1);
        return switch_ == 1;
    }

    @Override
    public void skipToAdvToastActivity(Context mActivity, String text) {
        List<AdvData> platconDataList = new ArrayList<AdvData>();
        // Uses the first cached ad of mid 179, which the request in beginRequestNewAdGroup fills.
        // If one is present, it is handed to AdvToastDataHolder and AdvToastActivity is started
        // with the text and FROM_VALUE 1. An empty cache or a null first entry falls back to a
        // plain toast with the same text.
        com.qihoo.security.adv.AdvDataLoader.getCachedAds(179, platconDataList);
        if (!platconDataList.isEmpty() && platconDataList.get(0) != null) {
            AdvData data = platconDataList.get(0);
            com.qihoo.security.adv.AdvToastDataHolder.getInstance().setData(data);
            Intent intent = new Intent(context, AdvToastActivity.class);
            // NEW_TASK lets the start succeed when the context field is not an Activity.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("title_string", text);
            intent.putExtra("FROM_VALUE", 1);
            context.startActivity(intent);
        } else {
            LocaleToast.getInstance().showMessage(text);
        }
    }

    @Override
    public int getNeedUseStringId(int type) {
        // Type 1 gives the optimal boost text, type 2 the smart lock boost result, and any other
        // type gives 0, which is not a valid resource id.
        if (type == 1) {
            return R.string.boost_finish_text_optimal;
        } else if (type == 2) {
            return R.string.smartlock_boost_result;
        }
        return 0;
    }
}
