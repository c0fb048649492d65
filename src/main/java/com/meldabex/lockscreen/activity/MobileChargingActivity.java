/*
 * Full-screen charging screen shown over the lock screen, whose contents live in
 * MobileChargingView. The activity passes that view its lifecycle steps, its battery, power and
 * screen broadcasts, and the launch origin taken from the EXTRA_FROM extra. It keeps the system
 * bars hidden, refreshes a DateView on each time tick, and finishes when the view is slid away or
 * 2.5 seconds after a call rings while it is resumed. It registers as the SDK's boost callback,
 * starts a boost list load in onCreate when a guide bar is needed or the origin is a power
 * connect, and in onDestroy clears that callback along with its receivers and call listener.
 */
package com.meldabex.lockscreen.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.meldabex.lockscreen.R;
import com.meldabex.lockscreen.ScreenChargingHelper;
import com.meldabex.lockscreen.remaintime.StaticHandler;
import com.meldabex.lockscreen.report.LockScreenReport;
import com.meldabex.lockscreen.sdk.ILcokBoostDataCallBack;
import com.meldabex.lockscreen.sdk.ILockScreenBooster;
import com.meldabex.lockscreen.sdk.ILockScreenHelper;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.view.DateView;
import com.meldabex.lockscreen.view.GuideBarView;
import com.meldabex.lockscreen.view.LayoutData;
import com.meldabex.lockscreen.view.LinearGradientDrawable;
import com.meldabex.lockscreen.view.MobileChargingView;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.OperatorInterface;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class MobileChargingActivity extends BaseActivity implements View.OnClickListener, StaticHandler.MessageHandler, ILcokBoostDataCallBack {
    /**
     * Read in onCreate and onNewIntent, defaulting to EXTRA_FROM_CONNECT (1) when absent, and sent
     * as the first value of report 31030.
     */
    public static final String EXTRA_FROM = "from";
    public static final int EXTRA_FROM_BOOST_CARD = 7;
    public static final int EXTRA_FROM_CHECK_ALARM_SCREEN_ON = 9;
    public static final int EXTRA_FROM_CLICK_TRIP_BTN = 0;
    public static final int EXTRA_FROM_CONNECT = 1;
    public static final int EXTRA_FROM_DISCONNECT = 2;
    public static final int EXTRA_FROM_ONLY_REFRESH = 8;
    public static final int EXTRA_FROM_OTHER_CHARGING_APP_SCREEN_OFF = 5;
    public static final int EXTRA_FROM_OTHER_CHARGING_APP_SCREEN_ON = 6;
    public static final int EXTRA_FROM_RELOAD_CARD_SCREEN_ON = 10;
    public static final int EXTRA_FROM_SCREENOFF = 3;
    public static final int EXTRA_FROM_SCREENON = 4;
    private static final String TAG = "MobileChargingActivity";
    private BroadcastReceiver broadcastReceiver;
    private Context mContext;
    private LinearGradientDrawable mBgDrawable;
    private DateView mDateView;
    private GuideBarView mGuideBarView;
    private Handler handler;
    /**
     * Colour ints handed to LinearGradientDrawable for the background gradient.
     */
    private int[] colors = new int[]{-11236883, -11371812, -11970141};
    /**
     * Gives the time of day attached to report 31030, for example "21:05:09".
     */
    private SimpleDateFormat simpleDateFormat = new SimpleDateFormat("HH:mm:ss");
    private BroadcastReceiver mTimeTickReceiver;
    private MobileChargingView mMobileChargingView;
    private ScreenChargingHelper mScreenChargingHelper;
    private ILockScreenBooster mLockScreenBooster;
    private ILockScreenHelper mLockScreenHelper;
    /**
     * Last lifecycle step reached; the ringing handler reads it both when the call arrives and
     * when its delayed runnable fires.
     */
    private MobileChargingView.ActivityStatus mActivityStatus;
    private DualPhoneStateListener mCallPhoneStateListener;
    private int mFrom;
    private PowerManager mPowerManager;
    /**
     * Both flags are computed once in onCreate; they decide whether a boost load starts and
     * whether onBoostListLoaded may run a one-key clean.
     */
    private boolean isNeedShowSpeedBar;
    private boolean isNeedShowCoolBar;

    /**
     * Helpers are fetched even before super.onCreate, and the boost callback is set before the
     * load starts, so a loaded list can reach onBoostListLoaded.
     */
    protected void onCreate(Bundle savedInstanceState) {
        this.initHelpers();
        super.onCreate(savedInstanceState);
        this.hideNavigationBar();
        this.mScreenChargingHelper.setChargingActivity(this);
        Intent intent = this.getIntent();
        this.mFrom = intent.getIntExtra(EXTRA_FROM, EXTRA_FROM_CONNECT);

        LockScreenSDK.getInstance().setBoostCallBack(this);
        this.isNeedShowSpeedBar = ScreenChargingHelper.getInstance().checkIsNeedShowSpeedBar();
        this.isNeedShowCoolBar = ScreenChargingHelper.getInstance().checkIsShowCoolBar();
        if (this.isNeedShowSpeedBar || this.isNeedShowCoolBar || this.mFrom == EXTRA_FROM_CONNECT) {
            LockScreenSDK.getInstance().getLockScreenBooster().startLoadBoost();
        }

        this.mPowerManager = (PowerManager)this.getSystemService(Context.POWER_SERVICE);
        LayoutData.create(this);
        // mContext is the SDK's context, not this activity; the time-tick receiver is registered
        // through it, and onDestroy unregisters it from the same context.
        this.mContext = LockScreenSDK.getInstance().getContext();
        this.handler = new StaticHandler(this, Looper.myLooper());

        // If inflating the layout throws, the activity finishes before any receiver or listener is
        // registered; onDestroy's null checks then skip those removals.
        try {
            setContentView(R.layout.mobile_charging_view);
        } catch (Exception e) {
            this.finish();
            return;
        }
        this.mDateView = (DateView) this.findViewById(R.id.date_view);
        this.registerTimeReceiver();
        this.registerBatteryReceiver();
        this.initUI();
        this.mMobileChargingView.setOnChargingViewSlideListener(new MobileChargingView.OnChargingViewSlideListener() {
            public void OnChargingViewSlideFinished() {
                MobileChargingActivity.this.finish();
                MobileChargingActivity.this.overridePendingTransition(0, 0);
            }
        });
        // The view is told whether the screen is lit and where the launch came from.
        this.mMobileChargingView.onActivityCreate(this.mPowerManager.isScreenOn(), this.mFrom);
        this.registCallIn();
        // onShowButScreenOff is called only for a screen-off launch while the screen really is
        // still off.
        if (this.mFrom == EXTRA_FROM_SCREENOFF && !this.mPowerManager.isScreenOn()) {
            this.mScreenChargingHelper.onShowButScreenOff();
        }

        this.logBottomApp(this.mFrom);
    }

    private void initHelpers() {
        this.mScreenChargingHelper = ScreenChargingHelper.getInstance();
        this.mScreenChargingHelper.setScreenOnOrOffInterTime();
        this.mLockScreenBooster = LockScreenSDK.getInstance().getLockScreenBooster();
        this.mLockScreenHelper = LockScreenSDK.getInstance().getLockScreenHelper();
        this.mActivityStatus = MobileChargingView.ActivityStatus.Create;
    }

    private void logBottomApp(int from) {
        // Each value falls back to an empty string, so the report is still sent without a helper
        // or formatter.
        String top5App = "";
        if (this.mScreenChargingHelper != null) {
            top5App = this.mScreenChargingHelper.getTop5AppName();
        }

        String chargingCurrtime = "";
        if (this.simpleDateFormat != null) {
            chargingCurrtime = this.simpleDateFormat.format(new Date());
        }

        LockScreenReport.dbLog(31030, String.valueOf(from), chargingCurrtime, top5App);
    }

    private void registCallIn() {
        this.mCallPhoneStateListener = new DualPhoneStateListener() {
            public void onCallStateChanged(int state, String phoneNumber, int slotId) {
                switch(state) {
                    case TelephonyManager.CALL_STATE_RINGING:
                        // Finishes 2500 ms after the ringing state arrives while resumed. Status is checked
                        // again at run time because the activity may have paused meanwhile.
                        if (MobileChargingActivity.this.mActivityStatus == MobileChargingView.ActivityStatus.Resume) {
                            MobileChargingActivity.this.handler.postDelayed(new Runnable() {
                                public void run() {
                                    if (MobileChargingActivity.this.mActivityStatus == MobileChargingView.ActivityStatus.Resume) {
                                        LockScreenReport.dbLog(31022);
                                        MobileChargingActivity.this.finish();
                                    }

                                }
                            }, 2500L);
                        }
                    // RINGING falls through into this empty default, and other call states do
                    // nothing.
                    default:
                }
            }
        };

        // Call-state changes arrive through the SDK context; unregistCallin, called from
        // onDestroy, removes this subscription.
        OperatorInterface.getDefault(LockScreenSDK.getInstance().getContext()).listen(this.mCallPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
    }

    private void unregistCallin() {
        if (this.mCallPhoneStateListener != null) {
            OperatorInterface.getDefault(LockScreenSDK.getInstance().getContext()).unListen(PhoneStateListener.LISTEN_CALL_STATE);
            // Listening with LISTEN_NONE detaches the listener. Nulling it makes a second call a no-op.
            OperatorInterface.getDefault(LockScreenSDK.getInstance().getContext()).listen(this.mCallPhoneStateListener, PhoneStateListener.LISTEN_NONE);
            this.mCallPhoneStateListener = null;
        }

    }

    /**
     * Runs when the already running activity receives a new launch intent. It re-reads the origin,
     * refreshes the view and the date, and repeats the screen-off check and 31030 report from
     * onCreate.
     */
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        ScreenChargingHelper.getInstance().setScreenOnOrOffInterTime();
        this.mFrom = intent.getIntExtra(EXTRA_FROM, EXTRA_FROM_CONNECT);
        if (this.mMobileChargingView != null) {
            this.mMobileChargingView.onNewIntent(this.mPowerManager.isScreenOn(), this.mFrom);
        }

        if (this.mDateView != null) {
            this.mDateView.updateCurrentDate();
        }

        if (this.mFrom == EXTRA_FROM_SCREENOFF && this.mPowerManager != null && this.mScreenChargingHelper != null && !this.mPowerManager.isScreenOn()) {
            this.mScreenChargingHelper.onShowButScreenOff();
        }

        this.logBottomApp(this.mFrom);
        // The bars are hidden again 2 seconds later rather than at once.
        this.hideNavigationBarDelay();
    }

    private void hideNavigationBarDelay() {
        // Posted on the StaticHandler built on onCreate's looper, so the runnable runs on the UI
        // thread.
        this.handler.postDelayed(new Runnable() {
            public void run() {
                MobileChargingActivity.this.hideNavigationBar();
            }
        }, 2 * 1000);
    }

    public void hideNavigationBar() {
        try {
            Window window = this.getWindow();
            if (window == null) {
                return;
            }

            // Clearing these four flags before re-adding only IN_SCREEN and FULLSCREEN drops
            // FORCE_NOT_FULLSCREEN and LAYOUT_NO_LIMITS; SHOW_WHEN_LOCKED and DISMISS_KEYGUARD let
            // the window appear over the lock screen.
            window.clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN
                    | WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                    | WindowManager.LayoutParams.FLAG_FULLSCREEN);
            window.addFlags(WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                    | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            // Only this model gets LAYOUT_NO_LIMITS back, plus 20 px of bottom padding on the
            // decor view.
            if (Build.MODEL.equalsIgnoreCase("Kindle Fire")) {
                window.addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
                window.getDecorView().setPadding(0, 0, 0, 20);
            }

            // API 19 and up hide status and navigation bars in sticky immersive mode; 14 to 18
            // only dim them with LOW_PROFILE; older versions keep just the window flags. Existing
            // visibility bits are kept by OR-ing.
            if (Build.VERSION.SDK_INT >= 14) {
                int uiOptions = window.getDecorView().getSystemUiVisibility();
                if (Build.VERSION.SDK_INT >= 19) {
                    int newUiOptions = uiOptions | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                            | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_STABLE;
                    newUiOptions |= View.SYSTEM_UI_FLAG_FULLSCREEN;
                    newUiOptions |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
                    newUiOptions |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
                    window.getDecorView().setSystemUiVisibility(newUiOptions);
                } else {
                    window.getDecorView().setSystemUiVisibility(uiOptions | View.SYSTEM_UI_FLAG_LOW_PROFILE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    public void onWindowFocusChanged(boolean hasFocus) {
        // The bars are hidden again, after the same 2-second delay, each time focus comes back.
        if (hasFocus) {
            this.hideNavigationBarDelay();
        }

        super.onWindowFocusChanged(hasFocus);
    }

    protected void onStop() {
        super.onStop();
        if (this.mMobileChargingView != null) {
            this.mMobileChargingView.onActivityStop();
        }

        // Once the status is no longer Resume, a pending ringing runnable does not finish the
        // activity.
        this.mActivityStatus = MobileChargingView.ActivityStatus.Stop;
    }

    protected void onStart() {
        super.onStart();
        if (this.mMobileChargingView != null) {
            this.mMobileChargingView.onActivityStart();
        }

        this.mActivityStatus = MobileChargingView.ActivityStatus.Start;
    }

    private void registerBatteryReceiver() {
        this.broadcastReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                MobileChargingActivity.this.mMobileChargingView.onReceiver(intent);
            }
        };

        try {
            IntentFilter filter = new IntentFilter();
            // This custom battery action is added alongside power connect and disconnect and
            // screen on and off; every matching intent goes to the view unchanged. Screen on and
            // off broadcasts reach only receivers registered at runtime like this one.
            filter.addAction("qihoo_action_battery_changed");
            filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
            filter.addAction(Intent.ACTION_POWER_CONNECTED);
            filter.addAction(Intent.ACTION_SCREEN_ON);
            filter.addAction(Intent.ACTION_SCREEN_OFF);
            this.registerReceiver(this.broadcastReceiver, filter);
        } catch (Exception e) {
            // A null field tells onDestroy there is nothing to unregister.
            this.broadcastReceiver = null;
        }

    }

    private void initUI() {
        FrameLayout chargingBgLayout = (FrameLayout) this.findViewById(R.id.charging_bg_view);

        // An OutOfMemoryError while building the gradient is swallowed, and the background is left
        // unset.
        try {
            this.mBgDrawable = new LinearGradientDrawable();
            this.mBgDrawable.setColors(this.colors);
            chargingBgLayout.setBackgroundDrawable(this.mBgDrawable);
        } catch (OutOfMemoryError e) {
            ;
        }

        this.mMobileChargingView = (MobileChargingView) this.findViewById(R.id.mobile_charging_view);
        // The guide bar is looked up inside the charging view, not from the activity's root.
        this.mGuideBarView = (GuideBarView)this.mMobileChargingView.findViewById(R.id.speed_bar_view);
    }

    private void registerTimeReceiver() {
        this.mTimeTickReceiver = new BroadcastReceiver() {
            public void onReceive(Context context, Intent intent) {
                if (intent != null) {
                    MobileChargingActivity.this.mDateView.updateCurrentDate();
                }

            }
        };
        // ACTION_TIME_TICK comes once a minute and only to receivers registered at runtime.
        this.mContext.registerReceiver(this.mTimeTickReceiver, new IntentFilter(Intent.ACTION_TIME_TICK));
    }

    protected void onResume() {
        super.onResume();

        if (this.mMobileChargingView != null) {
            this.mMobileChargingView.onActivityResume();
        }

        // Resume is the only status the call listener acts on.
        this.mActivityStatus = MobileChargingView.ActivityStatus.Resume;
        if (this.mScreenChargingHelper != null) {
            this.mScreenChargingHelper.killOthers();
        }

    }

    protected void onPause() {
        super.onPause();
        if (this.mScreenChargingHelper != null && this.mPowerManager != null) {
            // Reports 31017 only when the foreground package is not this app, with "2" if the
            // screen is on and "1" if it is off.
            String topAppName = this.mScreenChargingHelper.getTopAppPackageName();
            if (!this.getPackageName().equals(topAppName)) {
                LockScreenReport.dbLog(31017, this.mPowerManager.isScreenOn() ? "2" : "1", topAppName);
            }
        }

        this.mActivityStatus = MobileChargingView.ActivityStatus.Pause;
    }

    protected void onDestroy() {
        super.onDestroy();
        // The deletion time is recorded only if the guide bar was showing.
        if (this.mGuideBarView != null && this.mGuideBarView.getVisibility() == View.VISIBLE) {
            this.mGuideBarView.setGuideViewDeletedTime();
        }

        this.mScreenChargingHelper.clearOffScreenTime(EXTRA_FROM_SCREENOFF);

        this.mActivityStatus = MobileChargingView.ActivityStatus.Destory;
        if (this.mTimeTickReceiver != null) {
            this.mContext.unregisterReceiver(this.mTimeTickReceiver);
        }

        this.mLockScreenBooster.stopLoadBoost();
        if (this.mMobileChargingView != null) {
            this.mMobileChargingView.onActivityDestory();
        }

        if (this.broadcastReceiver != null) {
            this.unregisterReceiver(this.broadcastReceiver);
            this.broadcastReceiver = null;
        }

        if (this.mBgDrawable != null) {
            this.mBgDrawable = null;
        }

        this.unregistCallin();
        // Resetting the callback set in onCreate means boost results arriving after destruction
        // are no longer routed to this activity.
        LockScreenSDK.getInstance().setBoostCallBack(null);
    }

    public void handleMessage(Message msg) {
    }

    public void onClick(View v) {
    }

    public void onBoostListLoaded(List<String> datas) {
        // Because && binds tighter than ||, the outer test passes when either bar is needed or the
        // list is non-empty, but the inner test needs both bars off. A clean therefore runs only
        // for EXTRA_FROM_CONNECT with a non-null, non-empty list. Example: mFrom 1, both flags
        // false and three packages gives a toast showing 3 and a one-key boost; mFrom 4 does
        // nothing.
        if (this.isNeedShowCoolBar || this.isNeedShowSpeedBar || datas != null && datas.size() != 0) {
            if (this.mFrom == EXTRA_FROM_CONNECT && !this.isNeedShowSpeedBar && !this.isNeedShowCoolBar) {
                this.checkIsExcuBoostClear(datas);
            }
        }

    }

    private void checkIsExcuBoostClear(List<String> datas) {
        String lockAppString = LockScreenSDK.getInstance().getString(R.string.toast_string);
        // The toast template gets the package count as its single argument.
        String toastString = String.format(lockAppString, new Object[]{datas.size()});
        if (this.mLockScreenHelper != null) {
            this.mLockScreenHelper.showToast(toastString, this.mLockScreenHelper.getTipsIcon());
        }

        this.mLockScreenBooster.oneKeyBoost();
    }

    public void onOneKeyClearFinish(int valKb) {
        // A click value other than 1 only refreshes the memory text; a value of 1 builds and shows
        // a result message.
        if (this.mGuideBarView.getClickValue() != 1) {
            this.mGuideBarView.refreshMemroyText();
        } else {
            String showTimeString = this.mLockScreenBooster.getExtendtimeString();
            // valKb is widened to long before multiplying, so values above about 21 million KB
            // don't overflow. Example: 512000 KB of 2048000 KB total gives 25, and integer
            // division drops any fraction.
            int usedMemoryPecent = (int)((long)valKb * 100L / Utils.getMemoryTotalKb());
            // The string id comes from getNeedUseStringId(2) and is filled with the percentage and
            // the booster's extend-time text.
            final String resultString = LockScreenSDK.getInstance().getLockScreenCommon().getLocalString(this.mLockScreenHelper.getNeedUseStringId(2), usedMemoryPecent + "%", showTimeString);
            // The result activity opens 2000 ms later through the handler.
            this.handler.postDelayed(new Runnable() {
                public void run() {
                    MobileChargingActivity.this.mLockScreenHelper.skipToAdvToastActivity(MobileChargingActivity.this.mContext, resultString);
                }
            }, 2000L);
        }

    }
}
