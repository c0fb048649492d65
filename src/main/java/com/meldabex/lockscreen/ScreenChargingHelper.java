/*
 * Decides when to launch the charging screen, guide dialogs or guide bars, based on screen on/off,
 * power connect/disconnect and call-state events. getInstance builds one shared instance. Its
 * constructor caches system services and reads the current battery state. When isDemoProcess
 * holds, it also registers a call listener and posts an init step to a background thread. Delayed
 * decisions run as messages on the main looper through handleMessage, while activity starts and
 * process kills run on the background thread through handleBgMessage. The shared Charge snapshot,
 * the last call state, the off-screen time and the weakly held charging activity are read across
 * these paths, and persistent flags and timestamps live in LockScreenSharedPref keys. Before a
 * launch, alarmReject and full-screen detection can veto it.
 */
package com.meldabex.lockscreen;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.os.BatteryManager;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.meldabex.lockscreen.activity.MobileChargingActivity;
import com.meldabex.lockscreen.fullscreen.FullScreenCallBack;
import com.meldabex.lockscreen.fullscreen.FullScreenDetector;
import com.meldabex.lockscreen.remaintime.StaticHandler;
import com.meldabex.lockscreen.report.LockScreenReport;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.AndroidApiHelper;
import com.meldabex.lockscreen.util.AppUtils;
import com.meldabex.lockscreen.util.IntentSkip;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.core.clock.ClockAppMatcher;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;
import com.qihoo360.mobilesafe.core.toppackage.TopPackageListsUtil;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * Implements FullScreenCallBack so FullScreenDetector.checkFullScreen reports back through
 * onFullScreenDetected, and StaticHandler.MessageHandler so messages posted to mStaticHandler
 * arrive in handleMessage on the main looper.
 */
public class ScreenChargingHelper implements FullScreenCallBack, StaticHandler.MessageHandler {
    public static final String TAG = "MobileChargingHelper";
    public static final boolean DEBUG = false;
    /**
     * Set lazily by getInstance; public and non-final, so other code can read or replace it
     * directly.
     */
    public static ScreenChargingHelper instance;
    /**
     * Shared battery snapshot filled by getCharge through refreshChage; isCharging and the
     * handlers read it as of the last refresh, so callers refresh it first when the answer
     * matters.
     */
    public Charge charge = new Charge();
    private Context mContext;
    private ILockScreenHelper mLockScreenAdapter;
    private PowerManager powerManager;
    private ArrayList<String> mInstalledHomeLauncherList;
    private ActivityManager mAm;
    private PowerManager mPm;
    private TopPackageListsUtil mGetTopPackageListsUtil;
    private SafeCoreHelper mGetTopPackageUtil;
    // 记录首次灭屏的时间，亮屏的时候可以判断时间间隔打开铁柱接口
    private long mOffScreenTime;
    /**
     * Codes for mBgHandler, dispatched by handleBgMessage on the "mc" background thread.
     */
    private static final int BACKGROUND_MSG_INIT = 0;
    private static final int BACKGROUND_MSG_START_ACTIVITIES = 1;
    private static final int BACKGROUND_MSG_KILL_OTHERS = 2;
    private DualPhoneStateListener mCallPhoneStateListener;
    /**
     * Values of connectState; a disconnect event is ignored while the state is already
     * STATE_DISCONNECT.
     */
    private static final int STATE_DISCONNECT = 0;
    private static final int STATE_CONNECT = 1;
    /**
     * 3,600,000 ms; ONE_DAY is 86,400,000 ms and TIME_SEVEN_DAY is 604,800,000 ms, the minimum gap
     * between guide dialogs.
     */
    private static final long ONE_HOUR = 1000 * 60 * 60;
    private static final long ONE_DAY = ONE_HOUR * 24;
    private static final long TIME_SEVEN_DAY = ONE_DAY * 7;
    /**
     * Action used when onBatteryStatusChanged rebroadcasts the battery intent.
     */
    public static final String QIHOO_ACTION_BATTERY_CHANGED = "qihoo_action_battery_changed";
    //第一级超时
    public static final long DELAY_CHECK_OTHER_MOBILE_CHARGING_APPS = 1000 * 3;//最快3秒以后
    //记录灭屏时间，45分钟后可以显示充电屏
    public static final long OFF_SCREEN_TIME_INTERVAL = 1000 * 60 * 45;
    //可见充电屏，必须超过这个时间
    public static final long SHOW_MOBILE_CHARGE_INTERVAL_TIME = 1000*0;
    //显示其他充电屏，必须超过这个时间
    public static final long SHOW_MOBILE_CHARGE_INTERVAL_TIME_OTHER = 1000 * 30;
    //最多增加依次前台应用查询
    public static final int MAX_RECENTLY_PROCESS = 3;


    /**
     * Guide bar types stored under "cur_show_guide_bar_type"; checkIsShowGuideBars tries speed,
     * then cool, then clean, and stores the first that qualifies.
     */
    public static final int SHOW_SPEEDBAR = 1;
    public static final int SHOW_COOLBAR = 2;
    public static final int SHOW_CLEANBAR = 3;


    //超时消息
    private static final int MSG_SCREENON = 0;
    /**
     * Main-looper message codes handled in handleMessage; MSG_CHECK_TOP_APP forms a repeating
     * poll, and MSG_SHOW_CHARGING carries the show entry in arg1.
     */
    private static final int MSG_CHECK_TOP_APP = 2;
    private static final int MSG_SHOW_CHARGING = 3;
    private boolean isScreenOn = true;
    private long lastFullTime = -1;
    /**
     * Both are written by checkIsForcedOpenOrShowGuideDialog just before isNeedForcedOpen reads
     * them; a call to isNeedForcedOpen from elsewhere sees the values from the last such run.
     */
    private boolean isCurrentClose;
    private boolean mIsNeedForcedOpen;
    /**
     * Set by removeScreenOnMeesage; MSG_SCREENON is dropped while less than 3 s have passed since
     * this time.
     */
    private long mChargingDestoryTime;
    /**
     * Runs once on the next onUserPresent and is then cleared.
     */
    private Runnable clickTask;
    /**
     * Seeded from the sticky battery intent in initConnectState and updated by power connect and
     * disconnect events.
     */
    private int connectState = STATE_DISCONNECT;//连接状态，0未连接，1连接
    /**
     * Last call state reported by the listener; any value other than CALL_STATE_IDLE blocks the
     * screen-on, screen-off and power-event launches.
     */
    private int state = TelephonyManager.CALL_STATE_IDLE;
    /**
     * Show entry (1 or 2) remembered while a full-screen check is pending; onFullScreenDetected
     * launches with it and resets it to -1.
     */
    private int mCheckFullScreenFrom = -1;
    /**
     * Set by onShowButScreenOff; checkSendMessage keeps polling only within 60 s of this time.
     */
    private long stopTime;
    /**
     * Held weakly so this long-lived singleton does not keep a destroyed activity in memory.
     */
    private WeakReference<Activity> mChargingActivity;
    private LockScreenSDK mLockScreenSDK;


    /**
     * Only getInstance calls this. A NullPointerException inside initData is printed and
     * swallowed, so fields assigned after the failing step stay null for the life of the
     * singleton.
     */
    private ScreenChargingHelper(Context context) {
        mContext = context;
        try {
            initData(mContext);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }

    }

    /**
     * The SDK helper is fetched first because almost every later decision asks mLockScreenAdapter.
     * The call listener and background init are set up only when isDemoProcess holds.
     * getChargeLevel runs last to seed the charge level.
     */
    private void initData(Context context) {
        mLockScreenSDK = LockScreenSDK.getInstance();
        mLockScreenAdapter = mLockScreenSDK.getLockScreenHelper();
        AlarmMatcher.initArams(context);
        mAm = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        mPm = (PowerManager) mContext.getSystemService(Context.POWER_SERVICE);
        powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        initConnectState(context);
        mGetTopPackageListsUtil = new TopPackageListsUtil(mContext);
        mGetTopPackageUtil = new SafeCoreHelper(mContext);
        // mCompnentFilter is initialized at its declaration, which runs before the constructor
        // body, so it exists here. It keeps MobileChargingActivity out of the last-used lookup in
        // showCharging.
        mCompnentFilter.add(new ComponentName(mContext, MobileChargingActivity.class));
        // Only records the call state for the later checks; each case of the switch leaves
        // everything else unchanged.
        mCallPhoneStateListener = new DualPhoneStateListener() {
            @Override
            public void onCallStateChanged(int state, String incomingNumber, int slot) {
                ScreenChargingHelper.this.state = state;
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:

                        break;
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                    case TelephonyManager.CALL_STATE_RINGING:
                        break;
                    default:
                        break;
                }
            }
        };

        // Main-looper handler that routes messages back to handleMessage through the
        // MessageHandler interface.
        mStaticHandler = new StaticHandler(this, Looper.getMainLooper());
        // The thread must be started before getLooper is called; no code here quits it, so it
        // lives as long as the process.
        HandlerThread mBgThread = new HandlerThread("mc");
        mBgThread.start();
        mBgHandler = new Handler(mBgThread.getLooper()) {
            @Override
            public void handleMessage(Message msg) {
                handleBgMessage(msg);
            }
        };

        // Outside this process the listener is never registered, so state stays CALL_STATE_IDLE,
        // and initBg never runs.
        if (mLockScreenAdapter.isDemoProcess()) {
            try {
                // Any failure to register is ignored, which leaves the call state at idle.
                OperatorInterface.getDefault(LockScreenSDK.getInstance().getContext()).listen(mCallPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
            } catch (Throwable e) {
            }
            mBgHandler.sendEmptyMessage(BACKGROUND_MSG_INIT);
        }
        //初始化电量等级
        getChargeLevel(charge);
    }

    /**
     * Runs on the background thread at startup. If the screen is already off or the keyguard is
     * locked, onScreenOff is replayed so the off time and charging checks happen as if the event
     * had just arrived.
     */
    private void initBg() {
        boolean isScreenOn = powerManager.isScreenOn();
        if (!isScreenOn || AndroidApiHelper.isKeyguardLocked(mContext, false)) {
            onScreenOff();
        }
    }

    private Set<ComponentName> mCompnentFilter = new HashSet<ComponentName>();
    private StaticHandler mStaticHandler;
    private Handler mBgHandler;
    /**
     * Every exception is swallowed, so a failed activity start or process kill leaves the
     * background looper running.
     */
    private void handleBgMessage(Message msg) {
        try {
            switch (msg.what) {
                case BACKGROUND_MSG_INIT:
                    initBg();
                    break;
                case BACKGROUND_MSG_START_ACTIVITIES: {
                    // Home first, then the last used activity (showCharging's) on top of it.
                    List<Intent> intents = (List<Intent>) msg.obj;
                    for (Intent intent : intents) {
                        // mContext is not necessarily an Activity, and starting activities from a
                        // non-activity context needs FLAG_ACTIVITY_NEW_TASK.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    }
                    mContext.startActivities(intents.toArray(new Intent[intents.size()]));
                    break;
                }
                case BACKGROUND_MSG_KILL_OTHERS: {
                    // Kills run only when fast charge or smart boost is on; the package list comes
                    // from the adapter, and killBackgroundProcesses needs the
                    // KILL_BACKGROUND_PROCESSES permission.
                    if (isOpenFastChargeFunc() || isOpenSmartBoostSwitch()) {
                        List<String> pkgs = mLockScreenAdapter.get2BeKillPkgs();
                        for (String p : pkgs) {
                            mAm.killBackgroundProcesses(p);
                        }
                    }

                    break;
                }
            }
        } catch (Exception e) {

        }
    }

    public void setChargingActivity(Activity activity) {
        mChargingActivity = new WeakReference<Activity>(activity);
    }

    /**
     * Returns null when no activity was set, when it has been garbage-collected, or when it is
     * finishing, so callers treat a closing screen as absent.
     */
    public Activity getChargingActivity() {
        if (mChargingActivity != null) {
            Activity activity = mChargingActivity.get();
            if (activity != null && !activity.isFinishing()) {
                return activity;
            }
        }
        return null;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
            case MSG_SCREENON:

                // Continues only if smart boost is on or the device is charging.
                if (!isOpenSmartBoostSwitch() && !charge.isCharging()) return;

                if (state != TelephonyManager.CALL_STATE_IDLE) return;
                //充电屏销毁不足3秒则不处理
                if (Math.abs(mChargingDestoryTime - System.currentTimeMillis()) < 3 * 1000) return;
                Activity activity = getChargingActivity();
                // With the charging screen visible, an active alarm or a clock app among the
                // recent top packages closes it; otherwise the same relaunch checks as the else
                // branch run, without the alarmReject veto.
                if (activity != null) {
                    List<String> top3Packages = getTopProcess(MAX_RECENTLY_PROCESS);
                    if (AlarmMatcher.isCurrentAlarm()) {//有闹钟的话,充电屏出现时如果存在闹钟，就直接关闭充电屏。
                        finishChargingActivity(activity, AlarmMatcher.alarmToString());
                        return;
                    }
                    for (String packageName : top3Packages) {
                        // A package closes the screen only if it is not in the adapter's alarm
                        // package list and isClockOrAlarmApp matches it.
                        if (!TextUtils.isEmpty(packageName) && !mLockScreenAdapter.getAlarmPkgs().contains(packageName) && isClockOrAlarmApp(packageName)) {
                            finishChargingActivity(activity, packageName);
                            return;
                        }
                    }
                    // The 45-minute relaunch check runs before the other-lock-screen check, so
                    // both can launch, with entries 10 and 6.
                    checkIsReloadonScreenon();
                    if (isOtherMobileCharging()) {
                        if (isOpenFastChargeFunc() || isOpenSmartBoostSwitch()) {//只有开了铁柱功能才会调起
                            IntentSkip.skipToBatteryCharging(mContext, 6);
                        }
                    }
                } else {
                    checkIsReloadonScreenon();
                    if (isOtherMobileCharging()) {
                        //只有开了铁柱功能才会调起，检查有无闹钟，如果有的话就不调起充电屏
                        if ((isOpenFastChargeFunc() || isOpenSmartBoostSwitch()) && !alarmReject(6)) {
                            IntentSkip.skipToBatteryCharging(mContext, 6);
                        }
                    }
                }
                break;
            case MSG_CHECK_TOP_APP:
                // checkSendMessage reposts this same message 3 s later while the 60 s window,
                // charging and screen-off still hold, so the top app is polled about every 3 s.
                checkShowTop();
                checkSendMessage();
                break;
            // arg1 carries the show entry given to showCharging.
            case MSG_SHOW_CHARGING:
                showCharging(msg.arg1);
                break;
        }
    }

    /**
     * Launches with entry 10 when the screen was off longer than 45 minutes. Example: off 50
     * minutes ago gives 3,000,000 ms > 2,700,000 ms, so it launches if fast charge is on. A value
     * of 0 means clearOffScreenTime reset it, so nothing happens.
     */
    private void checkIsReloadonScreenon() {
        if (mOffScreenTime != 0) {
            long dis = System.currentTimeMillis() - mOffScreenTime;
            if (dis > OFF_SCREEN_TIME_INTERVAL) {
                if (isOpenFastChargeFunc()) {
                    IntentSkip.skipToBatteryCharging(mContext, 10);
                }
            }
        }
    }

    /**
     * Logs event 31033 with entry 9 and the matched package before closing the charging screen.
     */
    private void finishChargingActivity(Activity activity, String packageName) {
        LockScreenReport.dbLog(31033, String.valueOf(9), packageName);
        activity.finish();
    }

    /**
     * Registering a null receiver returns the sticky battery intent without subscribing. CHARGING
     * or FULL counts as connected, and a missing intent leaves STATE_DISCONNECT.
     */
    private void initConnectState(Context context) {
        Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
        if (batteryStatus == null) return;
        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;
        connectState = isCharging ? STATE_CONNECT : STATE_DISCONNECT;
    }

    /**
     * Records the screen-on time, refreshes the charge and, if charging with no call, refreshes
     * alarms, cancels the screen-off top-app poll and posts MSG_SCREENON 3 s later. The delay lets
     * the top package settle before isOtherMobileCharging inspects it.
     */
    public void onScreenOn() {
        if (!mLockScreenAdapter.isMobileChargingSwitchOn(mContext)) {
            return;
        }
        recordScreenOnTime(System.currentTimeMillis());
        refreshChage();
        if (charge.isCharging() && state == TelephonyManager.CALL_STATE_IDLE) {
            AlarmMatcher.refreshAlarm(mContext);
            LockScreenReport.dbLog(31024);
            mStaticHandler.removeMessages(MSG_CHECK_TOP_APP);
            mStaticHandler.sendEmptyMessageDelayed(MSG_SCREENON, DELAY_CHECK_OTHER_MOBILE_CHARGING_APPS);
        }
    }

    public void recordScreenOnTime(long time) {
        LockScreenSharedPref.setLong(mContext, "key_smartlock_screen_on_time", time);
    }

    public String getTop5AppName() {
        return mGetTopPackageListsUtil.getTopAppNames(5);
    }

    /**
     * Matches by substring in either direction, so "com.a" and "com.a.locker" match each other.
     * Empty list entries are skipped, and an empty top package gives false.
     */
    private boolean isOtherMobileCharging() {
        String packageName = mGetTopPackageUtil.getTopPackageName();
        if (!TextUtils.isEmpty(packageName)) {
            List<String> mobileChargingAppsPackages = mLockScreenAdapter.getOtherLockScreenPkgs();
            for (String pkg : mobileChargingAppsPackages) {
                if (!TextUtils.isEmpty(pkg) && (pkg.contains(packageName) || packageName.contains(pkg))) {
                    return true;
                }
            }
        }
        return false;
    }

    public Runnable getClickTask() {
        return clickTask;
    }

    public void setClickTask(Runnable clickTask) {
        this.clickTask = clickTask;
    }

    /**
     * One-shot: the task is cleared after running, so a second unlock does nothing until
     * setClickTask is called again.
     */
    public void onUserPresent() {
        if (clickTask != null) {
            clickTask.run();
            clickTask = null;
        }
    }

    /**
     * Opens the 60 s polling window that checkSendMessage and MSG_CHECK_TOP_APP keep alive.
     */
    public void onShowButScreenOff() {
        stopTime = System.currentTimeMillis();
        refreshChage();
        checkSendMessage();
    }

    /**
     * Example: 45 s after stopTime, charging, with the screen off, a poll is scheduled 3 s later;
     * at 61 s the window is closed and polling stops. The window is 60,000 ms even though the
     * variable name mentions 30 s.
     */
    private void checkSendMessage() {
        long curTime = System.currentTimeMillis();
        boolean isIn30sCharging = stopTime > 0 && Math.abs(curTime - stopTime) < 1000 * 60;
        if (!isIn30sCharging) return;

        boolean isScreenOn = powerManager.isScreenOn();
        if (isCharging() && !isScreenOn) {
            mStaticHandler.removeMessages(MSG_CHECK_TOP_APP);
            mStaticHandler.sendEmptyMessageDelayed(MSG_CHECK_TOP_APP, DELAY_CHECK_OTHER_MOBILE_CHARGING_APPS);
        }
    }

    /**
     * Unlike isOtherMobileCharging, this needs an exact package match in the other-lock-screen
     * list, and it launches with entry 5 only while the screen is off and alarmReject(5) allows
     * it.
     */
    private void checkShowTop() {
        if (!charge.isCharging()) return;
        List<String> otherMobileChargingPackages = mLockScreenAdapter.getOtherLockScreenPkgs();
        boolean isScreenOn = powerManager.isScreenOn();
        String packageName = mGetTopPackageUtil.getTopPackageName();
        if (!isScreenOn && !TextUtils.isEmpty(packageName) && otherMobileChargingPackages.contains(packageName) && !alarmReject(5)) {
            IntentSkip.skipToBatteryCharging(mContext, 5);
        }
    }

    public void refreshChage() {
        getCharge(mContext, charge);
    }

    /**
     * The off time is recorded only after the switch, charging or boost, and call checks pass. Any
     * pending MSG_SCREENON is cancelled so a screen-on decision cannot fire after the screen went
     * off. isScreenOnOrOffNeedShowBatCha always returns true, so entry 3 is tried whenever fast
     * charge or smart boost is on.
     */
    public void onScreenOff() {
        if (!mLockScreenAdapter.isMobileChargingSwitchOn(mContext)) {
            return;
        }
        refreshChage();
        if (!isOpenSmartBoostSwitch() && !charge.isCharging()) return;

        if (state != TelephonyManager.CALL_STATE_IDLE) return;
        mOffScreenTime = System.currentTimeMillis();
        AlarmMatcher.refreshAlarm(mContext);
        mStaticHandler.removeMessages(MSG_SCREENON);
        LockScreenReport.dbLog(31025);
        if (isScreenOnOrOffNeedShowBatCha() && (isOpenFastChargeFunc() || isOpenSmartBoostSwitch())) {
            rejectIfFullScreenOrAlarm(3);
        }
    }

    public boolean isCurScreenLandscape() {
        return mContext.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public String getTopAppPackageName() {
        return mGetTopPackageUtil.getTopPackageName();
    }

    /**
     * Only runs when isDemoProcess holds and the charging switch is on. The charge and alarms are
     * refreshed before the action is inspected, so the logged charge value reflects the new state.
     */
    public void onBatteryConnectChanged(Intent intent) {
        boolean isDemoProgress = mLockScreenAdapter.isDemoProcess();
        if (!isDemoProgress || !mLockScreenAdapter.isMobileChargingSwitchOn(mContext)) {
            return;
        }
        getCharge(mContext, charge);
        AlarmMatcher.refreshAlarm(mContext);
        String action = intent.getAction();
        if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            LockScreenReport.dbLog(31029, "" + charge.getChargingValue(), "" + System.currentTimeMillis());//充电动作:DisConnect充电量:Charge
            // Repeated disconnects are ignored. If a call is active, this returns before
            // connectState is reset, so the state stays STATE_CONNECT until a later disconnect.
            if (connectState == STATE_DISCONNECT) {
                return;
            }
            if (state != TelephonyManager.CALL_STATE_IDLE) return;

            checkIsShowSmartLockGuideDialog();

            // Entry 2 is skipped in landscape; isNeedShowBatteryCharge uses a 0 ms interval, so it
            // only fails when the stored timestamp equals the current millisecond.
            if (isNeedShowBatteryCharge() && (isOpenFastChargeFunc() || isOpenSmartBoostSwitch()) && !isCurScreenLandscape()) {
                rejectIfFullScreenOrAlarm(2);
            }

            connectState = STATE_DISCONNECT;
        }
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            // The state is set before the call check, so a connect during a call is still recorded
            // even though nothing is shown.
            connectState = STATE_CONNECT;
            LockScreenReport.dbLog(31028, "" + charge.getChargingValue(), "" + System.currentTimeMillis());//充电动作:Connect充电量:Charge时间
            if (state != TelephonyManager.CALL_STATE_IDLE) return;

            checkIsShowSmartLockGuideDialog();
            boolean isScreenOn = powerManager.isScreenOn();
            // Entry 1 needs the screen on in addition to the switch and portrait checks.
            if (isNeedShowBatteryCharge() && isScreenOn) {
                if ((isOpenFastChargeFunc() || isOpenSmartBoostSwitch()) && !isCurScreenLandscape()) {
                    rejectIfFullScreenOrAlarm(1);
                }
            }
            //判断是否需要弹出弹框?
            boolean launcherFront = checkAtHome(mContext);
            // The forced-open and guide dialog check runs first and may turn on fast charge or
            // open the tips activity; because of short-circuiting, the one-tap guide is considered
            // only when it returned false.
            boolean isNeedShowOneTabSaveGuideDialog = !checkIsForcedOpenOrShowGuideDialog(true, launcherFront)
                    && checkIsNeedShowOneTabSaveGuideDialog(launcherFront);

            if (isNeedShowOneTabSaveGuideDialog) {

                LockScreenSDK.getInstance().getLockScreenCommon().dbLog(13311);
                mLockScreenAdapter.startOneTapSaveGuideActivity(mContext);
            }
        }
    }

    // 对匹配规则中的值进行判断，不能超过次数
    private boolean checkIsNeedShowOneTabSaveGuideDialog(boolean launcherFront) {
        // Every condition must hold: the launcher switch on, both features off, the launcher in
        // front, not the first start, the install delay passed, more than 7 days since the last
        // guide display (a key shared with the smart lock guide), fewer than 3 displays, and a
        // non-empty running-app list. A null or empty app list returns false at once.
        boolean isDialogShow = isOneTapDiaShowWhenConnPower();
        long lastTime = LockScreenSharedPref.getLong(mContext, "smart_lock_app_internal_guide_dialog_last_display_time", 0);
        long timeOffset = Math.abs(System.currentTimeMillis() - lastTime);
        long time = getSmartLockGuideDialogDelayTime();
        boolean isTimeCompare = Math.abs(System.currentTimeMillis() - getAppInstallTime()) >= time;
        int count = LockScreenSharedPref.getInt(mContext, "one_tap_save_guide_dialog_display_times", 0);//max 3次
        List<String> packageNames = AppUtils.getRunningAppPkgs(mContext);
        boolean appsCn = false;
        if (packageNames == null || packageNames.isEmpty()) {
            return false;
        } else {
            appsCn = packageNames.size() > 0;
        }
        return isDialogShow
                && !isOpenFastChargeFunc()
                && !isOpenSmartBoostSwitch()
                && launcherFront//桌面在前台
                && !isTheFirstStartApp()
                && isTimeCompare
                && timeOffset > TIME_SEVEN_DAY
                && count < 3
                && appsCn;
    }

    /**
     * A null intent is ignored; nothing else in the intent is checked before the copy is sent.
     */
    public void onBatteryStatusChanged(Intent intent) {
        if (intent == null) return;
        // Rebroadcasts a copy under this SDK's own action; the given intent may be the sticky
        // battery broadcast itself, which later readers still look up by its own action.
        mContext.sendBroadcast(new Intent(intent).setAction(QIHOO_ACTION_BATTERY_CHANGED));
    }

    public boolean isNeedForcedOpenSmartLock(Context context) {
        return LockScreenSharedPref.getBoolean(context, "smartlock_func_switch_is_forced_open", false);
    }

    /**
     * Reads false when the key was never written.
     */
    public boolean isTheFirstStartApp() {
        return LockScreenSharedPref.getBoolean(mContext, "the_first_start_app", false);
    }

    /**
     * Opens the smart lock guide (argument 0) only while this app itself is the top package, the
     * guide is not already on top, both features are off, the user has not closed fast charge, the
     * install delay has passed and more than 7 days have gone by since the last display.
     */
    public void checkIsShowSmartLockGuideDialog() {
        String topPackage = mGetTopPackageUtil.getTopPackageName();
        boolean isDialogShow = isSwitchOnWhenConnectInApp();
        //引导弹框是否已在最上层
        boolean isDialogShowing = mLockScreenAdapter.isDialogActivityIsTopActivity(mContext);
        //引导弹框上次显示的时间
        long lastTime = LockScreenSharedPref.getLong(mContext, "smart_lock_app_internal_guide_dialog_last_display_time", 0);
        long timeOffset = Math.abs(System.currentTimeMillis() - lastTime);
        long time = getSmartLockGuideDialogDelayTime();
        boolean installTime = Math.abs(System.currentTimeMillis() - getAppInstallTime()) >= time;

        if (!isDialogShowing
                && isDialogShow
                && !isOpenFastChargeFunc()
                && !isOpenSmartBoostSwitch()
                && !isTheFirstStartApp()
                && topPackage.equals(mContext.getPackageName())
                && !isUserCloseFastChargeFunc()
                && installTime
                && timeOffset > TIME_SEVEN_DAY) {
            //start activity
            mLockScreenAdapter.startSmartLockGuideActivity(mContext, 0);
        }
    }

    public void setScreenOnOrOffInterTime() {
        LockScreenSharedPref.setLong(mContext, "screen_on_or_screen_off_fast_charge_last_show_time", System.currentTimeMillis());
    }

    /**
     * Timestamp read by isNeedShowBatteryCharge; onFullScreenDetected writes it after each launch
     * that passes the full-screen check.
     */
    public void setIntervalTime() {
        LockScreenSharedPref.setLong(mContext, "connect_or_disconnect_power_fast_charge_last_show_time", System.currentTimeMillis());
    }

    /**
     * With SHOW_MOBILE_CHARGE_INTERVAL_TIME at 0, any difference from the stored time passes,
     * including an unset key read as 0.
     */
    public boolean isNeedShowBatteryCharge() {
        long lastTime = LockScreenSharedPref.getLong(mContext, "connect_or_disconnect_power_fast_charge_last_show_time", 0);
        long timeOffsert = Math.abs(System.currentTimeMillis() - lastTime);
        return timeOffsert > SHOW_MOBILE_CHARGE_INTERVAL_TIME;
    }

    /**
     * Returns true only on the first call ever, because that call writes the flag that makes every
     * later call return false.
     */
    public boolean isFirstEntCharge() {
        boolean isFirst = LockScreenSharedPref.getBoolean(mContext, "the_first_start_charging_condition", false);
        if (!isFirst) {
            LockScreenSharedPref.setBoolean(mContext, "the_first_start_charging_condition", true);
        }
        return !isFirst;
    }

    /**
     * True only when the forced-open flag is set, fast charge is currently off, the user did not
     * close it, and the last refreshed charge says charging.
     */
    public boolean isNeedForcedOpen() {
        return mIsNeedForcedOpen && isCurrentClose &&
                !isUserCloseFastChargeFunc() && isCharging();
    }

    public boolean isGuiDiaShowWhenInLauncher(Context context) {
        return LockScreenSharedPref.getBoolean(context, "smartlock_guidialog_is_show_in_launcher", false);
    }

    /**
     * Stored days times ONE_DAY; for example 2 gives 172,800,000 ms, and an unset key gives 0.
     */
    public Long getOneTapSaveDelayDay() {
        return LockScreenSharedPref.getLong(mContext, "key_one_tap_save_guide_dialog_delay_day", 0) * ONE_DAY;
    }

    public boolean isOneTapDiaShowWhenConnPower() {
        return mLockScreenAdapter.isSwitchonWhenConnectInLauncher();
    }

    /**
     * Reloads the launcher list on every call and compares it with the top package; an empty top
     * package counts as not at home.
     */
    public boolean checkAtHome(Context context) {
        boolean isAtHome;
        mInstalledHomeLauncherList = Utils.getHomeLauncherPackages(context);
        String topPackage = mGetTopPackageUtil.getTopPackageName();
        if (!TextUtils.isEmpty(topPackage)) {
            isAtHome = mInstalledHomeLauncherList.contains(topPackage);
        } else {
            isAtHome = false;
        }
        return isAtHome;
    }

    /**
     * The charge is refreshed first because isNeedForcedOpen reads isCharging. Forced open
     * switches fast charge on through the adapter with isManual false; otherwise the guide check
     * runs, with the launcher flag as isDialogShow and the caller's flag as isChargingConn.
     */
    public boolean checkIsForcedOpenOrShowGuideDialog(boolean isDialogShow, boolean isAtHome) {
        refreshChage();
        //判断强制打开开关
        mIsNeedForcedOpen = this.isNeedForcedOpenSmartLock(mContext);
        isCurrentClose = !this.isOpenFastChargeFunc();

        if (this.isNeedForcedOpen()) {
            ScreenChargingHelper.getInstance()
                    .setOpenFastChargeFunc(true, false);
            return true;
        } else if (this.checkIsNeedShowGuideDialog(
                this.isGuiDiaShowWhenInLauncher(mContext), isDialogShow,
                isAtHome)) {
            return true;
        }
        return false;
    }

    /**
     * 判断是否需要显示智能加速充电开关引导唤醒
     */
    public boolean checkIsNeedShowGuideDialog(boolean isDialogShow, boolean isChargingConn,
                                              boolean isAtHome) {
        long time = getSmartLockGuideDialogDelayTime();
        boolean isTimeCompare = Math.abs(System.currentTimeMillis() - getAppInstallTime()) >= time;
        if (isDialogShow
                && !isOpenFastChargeFunc()
                && !isOpenSmartBoostSwitch()
                && !isTheFirstStartApp()
                && isTimeCompare
                && isChargingConn
                && isAtHome) {
            int count = LockScreenSharedPref.getInt(mContext, "fast_charge_guide_dialog_display_times", 0);
            long lastTime = LockScreenSharedPref.getLong(mContext, "smart_lock_app_internal_guide_dialog_last_display_time",
                    0);
            long timeOffset = System.currentTimeMillis() - lastTime;
            if (count < 3 && timeOffset > ONE_DAY * 7) {
                IntentSkip.skipToFastChargeTipsActivity(mContext);
                return true;
            }
        }
        return false;
    }

    /**
     * Reads the sticky battery intent without subscribing; a missing intent leaves chargeo
     * unchanged, and exceptions are printed and swallowed.
     */
    public static void getCharge(Context context, Charge chargeo) {
        try {
            Intent batteryStatus = context.registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
            if (batteryStatus == null) return;
            getCharge(batteryStatus, chargeo);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Example: level 45 and scale 100 give 0.45, marked valid. Level -1 and scale 100 give -0.01,
     * which falls outside 0 to 1, so 0.5 is used and marked invalid.
     */
    public static void getCharge(Intent batteryStatus, Charge chargeo) {
        final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = level / (float) scale;
        boolean isChargingLevelValid = true;

        if (batteryPct < 0f || batteryPct > 1f) {
            batteryPct = 0.5f;
            isChargingLevelValid = false;
        }

        int status = batteryStatus.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
        boolean isCharging = status == BatteryManager.BATTERY_STATUS_CHARGING
                || status == BatteryManager.BATTERY_STATUS_FULL;

        final int chargePlug = batteryStatus.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
        Charge.ChargingType type = null;
        if (chargePlug == BatteryManager.BATTERY_PLUGGED_USB)
            type = Charge.ChargingType.USB;
        else if (chargePlug == BatteryManager.BATTERY_PLUGGED_AC)
            type = Charge.ChargingType.AC;
        // A USB or AC plug marks charging even when the status extra says otherwise; any other
        // plug value, wireless included, leaves the type null and relies on the status extra
        // alone.
        isCharging |= (type != null);
        chargeo.setCharging(isCharging);
        chargeo.setChargingType(type);
        chargeo.setChargingValueAndCalc(batteryPct, isChargingLevelValid);
    }

    /**
     * Same ratio as getCharge, but it only sets the level: an out-of-range value becomes 0.5
     * without any validity flag, and a missing intent changes nothing.
     */
    public void getChargeLevel(Charge chargeo) {
        IntentFilter ifilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
        Intent batteryStatus = mContext.registerReceiver(null, ifilter);
        if (batteryStatus == null) return;
        final int level = batteryStatus.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
        final int scale = batteryStatus.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
        float batteryPct = level / (float) scale;

        if (batteryPct < 0f || batteryPct > 1f) {
            batteryPct = 0.5f;
        }
        chargeo.setChargingLevel(batteryPct);
    }

    /**
     * Synchronized so that concurrent first calls build only one instance, using the SDK's
     * context.
     */
    public static synchronized ScreenChargingHelper getInstance() {
        if (instance == null) {
            instance = new ScreenChargingHelper(LockScreenSDK.getInstance().getContext());
        }
        return instance;
    }

    public boolean isCharging() {
        return charge.isCharging();
    }

    /**
     * Writes the local pref key directly, while the two-argument overload delegates to the
     * adapter. isOpenFastChargeFunc reads the adapter, not this key.
     */
    public void setOpenFastChargeFunc(boolean isOpen) {
        LockScreenSharedPref.setBoolean(mContext, "fast_charge_function_switch_status", isOpen);
    }

    public void setOpenFastChargeFunc(boolean isOpen, boolean isManual) {
        mLockScreenAdapter.setOpenFastChargeFunc(isOpen, isManual);
    }

    public void setSmartBoostStatus(boolean isOpen, boolean isManual) {
        mLockScreenAdapter.setSmartBoostStatus(isOpen, isManual);
    }


    public void setUserCloseFastChargeFunc(boolean isUserClose) {
        LockScreenSharedPref.setBoolean(mContext, "is_user_take_the_initiative_to_close", isUserClose);
    }

    public boolean isUserCloseFastChargeFunc() {
        return LockScreenSharedPref.getBoolean(mContext, "is_user_take_the_initiative_to_close", false);
    }

    public void setUserOpenFastChargeFunc(boolean isUserOpen) {
        LockScreenSharedPref.setBoolean(mContext, "is_user_take_the_initiative_to_open", isUserOpen);
    }

    public boolean isUserOpenFastChargeFunc() {
        return LockScreenSharedPref.getBoolean(mContext, "is_user_take_the_initiative_to_open", false);
    }

    public boolean isOpenFastChargeFunc() {
        return mLockScreenAdapter.isOpenFastChargeFunc();
    }

    public boolean isOpenSmartBoostSwitch() {
        return mLockScreenAdapter.isOpenSmartBoostSwitch();
    }

    /**
     * Does nothing with the added package.
     */
    public void onPackageAdd(String s) {
        //nothing todo
    }

    /**
     * Does nothing with the removed package.
     */
    public void onPackageRemove(String s) {
        //nothing todo
    }

    /**
     * An unset key gives 0, so the install-delay checks measure from the epoch and pass.
     */
    public long getAppInstallTime() {
        return LockScreenSharedPref.getLong(mContext, "key_new_user_install_time", 0);
    }


    /**
     * Cancels the pending screen-on decision, stamps the destroy time for the 3 s guard and drops
     * the weak activity reference.
     */
    public void onChargingDestory() {
        removeScreenOnMeesage();
        if (mChargingActivity != null) {
            mChargingActivity.clear();
            mChargingActivity = null;
        }
    }


    /**
     * Besides cancelling MSG_SCREENON, it records the time that makes handleMessage ignore
     * screen-on messages for the next 3 s.
     */
    public void removeScreenOnMeesage() {
        mStaticHandler.removeMessages(MSG_SCREENON);
        mChargingDestoryTime = System.currentTimeMillis();
    }

    /**
     * 是否是闹钟应用
     */
    public boolean isClockOrAlarmApp(String topActivity) {
        if (TextUtils.isEmpty(topActivity)) return false;
        List<String> packageList = ClockAppReaderHelper.getInstance().getClockList();
        if (ClockAppMatcher.isClockApp(topActivity)) return true;
        if (packageList == null || packageList.size() == 0) return false;
        return packageList.contains(topActivity);
    }

    /**
     * 获取最近前台的包名列表，失败时返回空集合
     */
    private LinkedHashSet<String> getTopPackageLists(int num) {
        LinkedHashSet<String> result = new LinkedHashSet<>();
        try {
            result = mGetTopPackageListsUtil.getTopPackageLists(num);
        } catch (Throwable e) {
            return new LinkedHashSet<String>();
        }
        return result;
    }

    /**
     * 获得topN的进程列表（截止到桌面之前）
     */
    public List<String> getTopProcess(int maxRecentlyProcess) {
        long curTime = System.currentTimeMillis();
        List<String> top5 = new ArrayList<String>();
        List<String> mInstalledHomeLauncherList = Utils.getHomeLauncherPackages(mContext);
        LinkedHashSet<String> lists = getTopPackageLists(maxRecentlyProcess);
        List<String> top10 = new ArrayList<String>();
        top10.addAll(lists);
        int limit = top10.size() - 1;
        for (String l : mInstalledHomeLauncherList) {
            int index = top10.indexOf(l);
            if (index > -1) {
                limit = index - 1;
                break;
            }
        }
        for (int i = 0; i <= limit; i++) {
            top5.add(top10.get(i));
        }
        return top5;
    }

    /**
     * 闹钟拦截 充电屏 or 加速屏
     */
    private boolean alarmReject(int showEntry) {
        if (AlarmMatcher.isCurrentAlarm()) {
            LockScreenReport.dbLog(31032, AlarmMatcher.alarmToString(), AlarmMatcher.currentTimeString());
            return true;
        }
        List<String> top3Packages = getTopProcess(MAX_RECENTLY_PROCESS);
        List<String> clockPkgs = mLockScreenAdapter.getAlarmPkgs();
        for (String packageName : top3Packages) {
            if (!TextUtils.isEmpty(packageName) 
					&& !clockPkgs.contains(packageName)
					&& isClockOrAlarmApp(packageName)) {
                LockScreenReport.dbLog(31033, String.valueOf(showEntry), packageName);
                return true;
            }
        }
        return false;
    }

    /**
     * Entries 3 and 5 go to checkFuckOther, entries 1 and 2 start a full-screen check whose result
     * arrives in onFullScreenDetected, and any other entry launches directly.
     */
    private void rejectIfFullScreenOrAlarm(int showEntry) {
        if (alarmReject(showEntry)) return;
        switch (showEntry) {
            case 3:
            case 5:
                checkFuckOther(showEntry);
                break;
            case 1:
            case 2:
                FullScreenDetector.checkFullScreen(mContext, this); //监测游戏中加速条不能显示。
                mCheckFullScreenFrom = showEntry;
                break;
            default:
                IntentSkip.skipToBatteryCharging(mContext, showEntry);
                break;

        }
    }

    /**
     * With no other lock-screen packages configured, it launches at once and logs 31035 with "0".
     * Otherwise MSG_SHOW_CHARGING carries the entry in arg1 and fires 2000 ms later through
     * showCharging.
     */
    private void checkFuckOther(int msgType) {
        //检测有无其他锁屏应用，没有则直接显示充电屏
        if (mLockScreenAdapter.getOtherLockScreenPkgs().isEmpty()) {
            LockScreenReport.dbLog(31035, "0", "");
            IntentSkip.skipToBatteryCharging(mContext, msgType);
        } else {
            Message message = mStaticHandler.obtainMessage(MSG_SHOW_CHARGING, msgType, 0);
            mStaticHandler.sendMessageDelayed(message, 2000);
        }
    }

    /**
     * Resolves the home activity and the last used activity, with the other lock-screen packages
     * as the whitelist and MobileChargingActivity filtered out. If both are found and the
     * permission check passes, home and then that activity are started on the background thread;
     * if the last used activity is home itself, only home is sent. Any other outcome logs 31035
     * and launches the charging screen directly.
     */
    private void showCharging(int msgType) {
        Intent host = new Intent(Intent.ACTION_MAIN);
        host.addCategory(Intent.CATEGORY_HOME);
        ComponentName deskCn = AndroidApiHelper.getBestActivity(mContext, host);

        if (deskCn != null) {
            host.setComponent(deskCn);
            List<String> otherFuckPkgs = mLockScreenAdapter.getOtherLockScreenPkgs();
            Set<String> whiteList = new HashSet<String>();
            whiteList.addAll(otherFuckPkgs);
            ComponentName otherCn = AndroidApiHelper.getLastUsedActivity(mContext, whiteList, mCompnentFilter);
            if (otherCn != null) {
                // Drops a queued start sequence so that only the newest one runs.
                mBgHandler.removeMessages(BACKGROUND_MSG_START_ACTIVITIES);
                if (!AndroidApiHelper.checkComponentPermission(mContext, otherCn)) {
                    LockScreenReport.dbLog(31035, "1", "1", otherCn.toString());
                    IntentSkip.skipToBatteryCharging(mContext, msgType);
                    return;
                }
                LockScreenReport.dbLog(31035, "2", deskCn.toString(), otherCn.toString());
                List<Intent> intents = new ArrayList<Intent>();
                intents.add(host);
                if (!otherCn.equals(deskCn)) {
                    Intent lastUsed = new Intent();
                    lastUsed.setComponent(otherCn);
                    lastUsed.addCategory(Intent.CATEGORY_LAUNCHER);
                    lastUsed.setAction(Intent.ACTION_MAIN);
                    intents.add(lastUsed);
                }
                mBgHandler.sendMessage(mBgHandler.obtainMessage(BACKGROUND_MSG_START_ACTIVITIES, intents));
                return;
            }
        }
        LockScreenReport.dbLog(31035, "1", "0");
        IntentSkip.skipToBatteryCharging(mContext, msgType);
    }


    /**
     * Flags 0 and 2 launch with the remembered entry and stamp the interval time, while flag 1
     * only logs 31031 with the top package. Every flag resets mCheckFullScreenFrom to -1
     * afterward.
     */
    @Override
    public void onFullScreenDetected(int flag) {
        switch (flag) {
            case 0:
            case 2:
                IntentSkip.skipToBatteryCharging(mContext, mCheckFullScreenFrom);
                setIntervalTime();
                break;
            case 1: {
                String currentApp = mGetTopPackageUtil.getTopPackageName();
                LockScreenReport.dbLog(31031, String.valueOf(mCheckFullScreenFrom), currentApp);
                break;
            }
            default:
                break;
        }
        mCheckFullScreenFrom = -1;
    }

    /**
     * Posts the kill step to the background thread, which re-checks the feature switches before
     * killing anything.
     */
    public void killOthers() {
        mBgHandler.sendEmptyMessage(BACKGROUND_MSG_KILL_OTHERS);
    }

    /**
     * True when autorun one-key protect is off and more than 2 days, 172,800,000 ms, have passed
     * since the card was last shown; that product fits in int, whose limit is 2,147,483,647.
     */
    public boolean checkIsAddSuggestCard() {
        boolean autoRunClosed = LockScreenSDK.getInstance().getLockScreenHelper().isAutorunOneKeyProtect(mContext);
        Long lastShownTime = LockScreenSharedPref.getLong(mContext, "the_suggest_card_last_show_time", 0);
        long timeOffsert = Math.abs(System.currentTimeMillis() - lastShownTime);
        return !autoRunClosed && timeOffsert > 1000 * 60 * 60 * 24 * 2;
    }

    /**
     * The source argument is ignored; a 0 makes checkIsReloadonScreenon skip its 45-minute check.
     */
    public void clearOffScreenTime(int source) {
        mOffScreenTime = 0;
    }

    /**
     * The switch is stored as an int and only 1 enables it. The first qualifying bar type is
     * saved, so a later getCurShowGuideBarType returns it.
     */
    public boolean checkIsShowGuideBars() {
        boolean isSwitch = LockScreenSharedPref.getInt(mContext, "smart_lock_guide_bars_is_show_switch", 0) == 1 ? true : false;
        if (!isSwitch) {
            return false;
        }

        boolean isNeedShowSpeed = checkIsNeedShowSpeedBar();
        if (isNeedShowSpeed) {
            setCurShowGuideBarType(SHOW_SPEEDBAR);
            return true;
        }
        boolean isNeedShowCool = checkIsShowCoolBar();
        if (isNeedShowCool) {
            setCurShowGuideBarType(SHOW_COOLBAR);
            return true;
        }

        boolean isNeedShowClean = checkIsShowCleanBar();
        if (isNeedShowClean) {
            setCurShowGuideBarType(SHOW_CLEANBAR);
            return true;
        }


        return false;
    }

    public int getCurShowGuideBarType() {
        return LockScreenSharedPref.getInt(mContext, "cur_show_guide_bar_type", 0);
    }

    public void setCurShowGuideBarType(int curType) {
        LockScreenSharedPref.setInt(mContext, "cur_show_guide_bar_type", curType);
    }

    /**
     * Needs more than a day since install, memory use at or above the threshold (default 50), no
     * boost protection period, and more than the interval (default 30 minutes, 1,800,000 ms) since
     * the boost article time. Without a booster the memory use stays 0, which fails the default
     * threshold.
     */
    public boolean checkIsNeedShowSpeedBar() {
        long installTime = LockScreenSharedPref.getLong(mContext, "key_new_user_install_time", 0);
        long afterInstallOfDayStartCompare = Math.abs(System.currentTimeMillis() -
                installTime);
        int memoryUsedPercent = 0;
        boolean isBoostProtectionPeriod = false;
        if (mLockScreenSDK != null && mLockScreenSDK.getLockScreenBooster() != null) {
            memoryUsedPercent = mLockScreenSDK.getLockScreenBooster().getMemoryUsedPercent();
            isBoostProtectionPeriod = mLockScreenSDK.getLockScreenBooster().isBoostProtectionPeriod();
        }
        int memResdCon = LockScreenSharedPref.getInt(mContext, "smart_lock_speed_bar_memroy_control", 50);
        long intervalTime = LockScreenSharedPref.getLong(mContext, "smart_lock_speed_bar_interval_time", 30) * 60 * 1000;
        long boostArtiShowTime = LockScreenSharedPref.getLong(mContext, "boost_article_card_show_time", 0);
        long between = Math.abs(System.currentTimeMillis() - boostArtiShowTime);
        return afterInstallOfDayStartCompare > 1000 * 60 * 60 * 24 && memoryUsedPercent >= memResdCon && !isBoostProtectionPeriod && between > intervalTime;
    }

    /**
     * The threshold is in megabytes, so the default of 50 becomes 52,428,800 bytes compared with
     * the clean size. The interval comes from the speed bar key and is measured from the last
     * clean bar deletion.
     */
    public boolean checkIsShowCleanBar() {
        long installTime = LockScreenSharedPref.getLong(mContext, "key_new_user_install_time", 0);
        long afterInstallOfDayStartCompare = Math.abs(System.currentTimeMillis() -
                installTime);
        Long needCleanSize = mLockScreenSDK.getLockScreenHelper().getNeedCleanSize();//byte
        int spaceResdCon = LockScreenSharedPref.getInt(mContext, "smart_lock_clean_bar_space_control", 50) * 1024 * 1024;
        long intervalTime = LockScreenSharedPref.getLong(mContext, "smart_lock_speed_bar_interval_time", 30) * 60 * 1000;
        long lastDeleteTime = LockScreenSharedPref.getLong(mContext, "clean_bar_deleted_time", 0);
        long between = Math.abs(System.currentTimeMillis() - lastDeleteTime);
        return afterInstallOfDayStartCompare > 1000 * 60 * 60 * 24 && needCleanSize >= spaceResdCon && between > intervalTime;
    }

    /**
     * Needs the temperature at or above the threshold (default 20), no boost protection period,
     * and more than the speed bar interval since the cool bar was last deleted, along with the
     * same one-day install rule.
     */
    public boolean checkIsShowCoolBar() {
        long installTime = LockScreenSharedPref.getLong(mContext, "key_new_user_install_time", 0);
        long afterInstallOfDayStartCompare = Math.abs(System.currentTimeMillis() -
                installTime);
        int curTemperature = mLockScreenSDK.getLockScreenHelper().getIntegerTemperatureCentigrade();
        int curTemperCon = LockScreenSharedPref.getInt(mContext, "smart_lock_cool_bar_temper_control", 20);
        boolean isBoostProtectionPeriod = false;
        if (mLockScreenSDK != null && mLockScreenSDK.getLockScreenBooster() != null) {
            isBoostProtectionPeriod = mLockScreenSDK.getLockScreenBooster().isBoostProtectionPeriod();
        }

        long intervalTime = LockScreenSharedPref.getLong(mContext, "smart_lock_speed_bar_interval_time", 30) * 60 * 1000;
        long lastDeleteTime = LockScreenSharedPref.getLong(mContext, "cool_bar_deleted_time", 0);
        long between = Math.abs(System.currentTimeMillis() - lastDeleteTime);
        return afterInstallOfDayStartCompare > 1000 * 60 * 60 * 24 && curTemperature >= curTemperCon && !isBoostProtectionPeriod && between > intervalTime;
    }


    public long getSmartLockGuideDialogDelayTime() {
        return mLockScreenAdapter.getSmartLockGuideDialogDelayTime();
    }

    public boolean isSwitchOnWhenConnectInApp() {
        return mLockScreenAdapter.isSwitchOnWhenConnectInApp();
    }

    /**
     * Always true, so the screen-off path never skips on this condition.
     */
    public boolean isScreenOnOrOffNeedShowBatCha() {
        return true;
    }
}
