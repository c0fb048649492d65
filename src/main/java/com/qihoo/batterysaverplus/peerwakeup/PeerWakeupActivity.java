/*
 * Lists apps grouped by what wakes them and stops the checked ones one at a time. loadData fetches
 * the groups, builds the adapter and enables the bottom button. A tap on it starts one of three
 * flows: an accessibility loop that opens each app's settings page and waits for a
 * package-restarted broadcast; an overlay-only walk through the list that opens no pages; or a
 * guide that sends the user to accessibility settings under an animated overlay. While apps are
 * being stopped, a full-screen overlay with a gate animation covers the screen and a wake lock
 * keeps it on, and pendingPackages, appQueue and packageQueue track progress. When the list is
 * empty the activity relaunches itself with a finish extra, and onNewIntent then opens the result
 * screen. Tapping the overlay's arrow, turning the screen on or a top-app report relaunches it
 * without that extra, which abandons the run.
 */
package com.qihoo.batterysaverplus.peerwakeup;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.PowerManager;
import android.os.RemoteException;
import android.provider.Settings;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.Switch;

import com.qihoo.batterysaverplus.BaseBatteryActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.autorun.AutorunStatus;
import com.qihoo.batterysaverplus.autorun.ViewAnimationHelper;
import com.qihoo.batterysaverplus.autorun.service.AutorunManagerProxyService;
import com.qihoo.batterysaverplus.autorun.service.IAutorunManager;
import com.qihoo.batterysaverplus.autorun.ui.AutorunAppListActivity;
import com.qihoo.batterysaverplus.autorun.ui.ForceStopProLoopView;
import com.qihoo.batterysaverplus.autorun.ui.GateView;
import com.qihoo.batterysaverplus.autorun.ui.PowerProgressView;
import com.qihoo.batterysaverplus.dialog.CommonDialog;
import com.qihoo.batterysaverplus.history.HistoryStore;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo.batterysaverplus.powermanager.core.BatteryCapacity;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.fragment.result.ResultFragment;
import com.qihoo.batterysaverplus.ui.main.ResultActivity;
import com.qihoo.batterysaverplus.ui.main.card.CardDataHelper;
import com.qihoo.batterysaverplus.ui.main.exam.ExamStatus;
import com.qihoo.batterysaverplus.utils.AppOpsUtils;
import com.qihoo.batterysaverplus.utils.LocaleToast;
import com.qihoo.batterysaverplus.utils.data.DataRequestHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupDataResponseBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupGroup;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.v7.MaterialMenuDrawable;
import com.qihoo.batterysaverplus.v7.MaterialMenuView;
import com.qihoo.batterysaverplus.view.TopPiecesView;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.ipc.InternalServiceControl;
import com.qihoo.security.ipc.TopAppChangedWatcher;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.AppIconLoader;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NumberUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * Fields such as context, localeHelper, loadingView, emptyView, topLayout, suggestedDesc,
 * bottomButtonText and topPiecesView are used here but not declared, so they come from the
 * superclass chain.
 */
public class PeerWakeupActivity extends BaseBatteryActivity {

    private final String TAG = "PeerWakeupActivity";

    RecyclerView peerWakeupList;
    PeerWakeupAdapter adapter;
    /**
     * Memory figures keyed by package. Each successful load replaces it with the response's map,
     * and a response with no apps clears it.
     */
    Map<String, Long> appMemoryMap = new HashMap<>();

    /**
     * One title per non-empty app list, rebuilt on every load. The order matches the content lists
     * passed to the adapter: the stoppable list first, then the retained one.
     */
    final List<String> tabTitles = new ArrayList<>();

    private IntentFilter receiverFilter;
    private PowerManager.WakeLock wakeLock;
    private WindowManager windowManager;
    private WindowManager.LayoutParams layoutParams;
    /**
     * Counts guide attempts. After the first failed accessibility guide, onResume raises it from 1
     * to 2. A second failure sets key_bad_target_model instead, and later start taps then take the
     * overlay-only walk.
     */
    private int guideTryCount = 1;
    /**
     * Number of finished guide slide-ins. The reset step restarts the guide loop while this is
     * below 3 and removes the guide window once it reaches 3.
     */
    private int animRepeatCount = 0;
    private IAutorunManager autorunManager;
    // 引导页
    private View slidePageView;
    private View autorunFloatView;
    private View settingFloatView;
    private View extraFloatView;
    private ImageView autoIcon; // 正在进行清理的应用
    /**
     * Holds the last value passed to setAutorunWakeup. The package receiver advances the
     * accessibility loop only while it is true, and dismissKillFloatView sets it back to false.
     */
    private boolean wakeupFlag; // 是否允许
    private ViewAnimationHelper animationHelper;
    private RotateAnimation rotateSlow;
    private RotateAnimation rotateLoop;

    private PowerProgressView leftProgress;
    private PowerProgressView midProgress;
    private PowerProgressView rightProgress;
    private LocaleTextView leftProgressText;
    private LocaleTextView midProgressText;
    private LocaleTextView rightProgressText;
    private GateView gateView;
    private ImageView vortexImage; // 渐变层
    /**
     * Delay of the msgAllFinish fallback rescheduled after each stopped app. If no
     * package-restarted broadcast cancels it within five seconds, onAllNormalFinish advances the
     * flow anyway.
     */
    private final long timeoutMillis = 5 * 1000; // 清理页面无响应超时时间
    private ImageView forceStopLoopImage; //中间旋转圈
    private ImageView slideImage;
    private ForceStopProLoopView forceStopProLoopView;
    private final int fullCircleDegrees = 360;
    /**
     * Set once onNewIntent starts the result screen; resetFlags clears it again.
     */
    private boolean resultLaunched = false; // 是否已经跳转到结果页
    private int pendingCount = 0;
    private LocaleTextView autoStopNumber;
    private String[] dotsArray;
    private AppIconLoader appIconLoader;
    private String currentPackage;
    private LocaleTextView autoStopPro;
    private AutorunStatus.UserStatus userStatus;// 当前用户状态

    /**
     * Created in a field initializer, so its cases run on the looper of the thread that built the
     * activity. That lets the package receiver's background thread hand work back to it.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case msgHideFloat:
                    // 隐藏悬浮清理框
                    dismissKillFloatView(autorunFloatView);
                    break;
                // Re-arms the start button and the overlay's back arrow. It is posted 3 s after a
                // start tap and 1 s after the stopping overlay appears.
                case msgEnableList:
                    // 清理按钮可以点击
                    canStart = true;
                    peerWakeupList.setEnabled(true);
                    break;
                // Deferred icon update, queued by onAppKilled when the overlay was not ready and
                // that call emptied packageQueue.
                case msgHandleApp:
                    showAppIcon((AutorunAppListActivity.PendingItem) msg.obj);
                    break;
                case msgShowGuide:
                    showGuideWindow();
                    break;
                // Slides slideImage up from one image-height below its place. A repeat count of 1
                // makes it play twice before the image is hidden and the guide window removed.
                case msgSlideIn: {
                    translationAnimator = com.nineoldandroids.animation.ObjectAnimator.ofFloat(slideImage, "translationY",
                            slideImage.getHeight(), 0);
                    translationAnimator.setDuration(1000L);
                    translationAnimator.setRepeatCount(1);
                    translationAnimator.addListener(new com.nineoldandroids.animation.Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(com.nineoldandroids.animation.Animator animation) {
                            slideImage.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                            slideImage.setVisibility(View.INVISIBLE);
                            removeFloatView(slidePageView);
                        }

                        @Override
                        public void onAnimationCancel(com.nineoldandroids.animation.Animator animation) {
                        }

                        @Override
                        public void onAnimationRepeat(com.nineoldandroids.animation.Animator animation) {
                        }
                    });
                    translationAnimator.start();
                }
                break;
                case msgSlideHold:
                    removeFloatView(slidePageView);
                    break;
                // Timeout fallback. It is scheduled 500 ms after the first settings page opens and
                // 5 s after each later one. It is cancelled when a package-restarted broadcast
                // during a run, the retry page or the result screen gets there first.
                case msgAllFinish:
                    onAllNormalFinish();
                    break;
                default:
                    break;
            }
        }
    };
    private boolean guideShown = false;

    // 消息枚举值
    private final int msgHideFloat = 1;
    private final int msgHandleApp = 2;
    private final int msgEnableList = 3;
    private final int msgShowGuide = 8;
    private final int msgSlideIn = 14;
    private final int msgSlideHold = 15;
    private final int msgKillNext = 16;
    private final int msgAllFinish = 17;

    private InternalServiceControl batteryInfoListener;
    /**
     * Top-app watcher, registered through batteryConnection while an overlay or the guide is up.
     * On a true first argument it drops the watcher binding and the overlays so they do not stay
     * over other apps.
     */
    private TopAppChangedWatcher stateCallback = new TopAppChangedWatcher.Stub() {
        @Override
        public void onTopAppChanged(boolean active, boolean secondFlag, boolean thirdFlag, String info)
                throws RemoteException {
            // From API level 24 onward the callback returns at once, leaving the overlays to the
            // other exit paths.
            if (Build.VERSION.SDK_INT >= 24) {
                return;
            }
            // showRetryPage sets finishing and showKillFloatView clears it, so once a retry is
            // under way this branch does not start another.
            if (active && !finishing) {
                unbindAutorunService();
                showRetryPage();
            }
            // Runs on every true report, including right after the retry above, and removes the
            // guide and tip overlays.
            if (active) {
                unbindAutorunService();
                removeFloatView(extraFloatView);
                removeFloatView(settingFloatView);
                removeFloatView(slidePageView);
            }
        }
    };
    /**
     * showKillFloatView, showSettingFloatView and showGuideWindow bind through this connection,
     * and connecting registers stateCallback. A failure while registering is swallowed so the
     * overlay still shows.
     */
    private final ServiceConnection batteryConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            batteryInfoListener = InternalServiceControl.Stub.asInterface(service);
            if (batteryInfoListener != null) {
                try {
                    batteryInfoListener.registerTopAppWatcher(stateCallback, 2000);
                } catch (Exception e) {
                }
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            batteryInfoListener = null;
        }
    };
    /**
     * Holds the remote manager used by setAutorunWakeup and setAutorunState. Both skip the remote
     * call while it is null, so a command issued before the proxy service connects is not sent.
     */
    ServiceConnection autorunConnection = new ServiceConnection() {
        @Override
        public void onServiceDisconnected(ComponentName name) {
            autorunManager = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            autorunManager = IAutorunManager.AutorunManagerStub.asInterface(service);
        }
    };
    /**
     * Packages still to stop, head first. The gate listener removes the head after each gate
     * cycle, and the package receiver removes packages by name when they restart during a run or
     * are uninstalled.
     */
    List<String> pendingPackages = new ArrayList<>(); // 待清理的packageNames
    private int totalPackages = 0;
    /**
     * showAppIcon starts a new msgKillNext stage at every killStep-th countdown order. It is half
     * the package count, and never less than 1.
     */
    private int killStep = 1;
    boolean isSamsungSpecial;
    boolean isSpecialModel;
    private com.nineoldandroids.animation.ObjectAnimator translationAnimator;
    /**
     * One color slot per entry of dotAngles.
     */
    private final int[] dotColors = new int[7];
    private PackageEventReceiver packageReceiver;
    private final float angle0 = 252;
    private final float angle1 = 270;
    private final float angle2 = 288;
    private final float angle3 = 306;
    private final float angle4 = 324;
    private final float angle5 = 342;
    private final float angle6 = 359;
    /**
     * Seven angles 18 degrees apart starting at 252, with the last held at 359 rather than 360,
     * paired by index with dotColors.
     */
    private final float[] dotAngles = new float[]{angle0, angle1, angle2, angle3, angle4, angle5, angle6};
    /**
     * Gate for the start button and the overlay's back arrow. resetFlags, each start and
     * showKillFloatView clear it; msgEnableList and a successful load set it again.
     */
    boolean canStart = true;
    /**
     * True once a stopping run has begun. Only then does the gate listener drop the head package,
     * keep the loop going and record last_protect_time when the list empties.
     */
    private boolean killFlowActive = false;
    /**
     * True when the overlay is ready for the next icon. showAppIcon clears it, and the gate's
     * slide-in end or an emptied list sets it back.
     */
    private boolean handlingNext = true;
    private View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            StatsReporter.report(31005);
            StatsReporter.reportCount(11018);

            // Nothing is checked: show a toast and leave canStart alone, so the user can check
            // apps and tap again.
            if (!(adapter.getCheckedCount() > 0)) {
                LocaleToast.getInstance().showMessageId(R.string.autorun_manager_non_checked);
                return;
            }

            // canStart blocks repeated taps. It returns after 3 s through msgEnableList, or after
            // 1 s when an overlay is shown.
            if (canStart) {
                canStart = false;
                handler.sendEmptyMessageDelayed(msgEnableList, 3000L); // 3s后才可点击list
                // totalPackages keeps its previous value when the list is empty. killStep is half
                // of it, rounded down: 7 packages give 3, and 1 package gives 0, which is raised
                // to 1 so the modulo in showAppIcon never uses zero.
                if (pendingPackages != null && !pendingPackages.isEmpty()) {
                    totalPackages = pendingPackages.size();
                }
                killStep = totalPackages / 2;
                if (killStep <= 0) {
                    killStep = 1;
                }
                // Device marked after two failed guides. Fill the queues, show the overlay and
                // feed the head package to onAppKilled, which starts the overlay-only walk.
                if (SharedPref.getBoolean(context, "key_bad_target_model", false)) {
                    if (!pendingPackages.isEmpty()) {
                        killFlowActive = true;
                        fillAppQueue();
                        showKillFloatView(totalPackages, false);
                        onAppKilled(pendingPackages.get(0));
                        StatsReporter.reportArgs(21031, Build.MODEL.toLowerCase(), "");
                    } else {
                        if (AutorunHelper.getUserStatus(context) == AutorunStatus.UserStatus.ACCESSIBILITY) {
                            LocaleToast.getInstance().showMessageId(R.string.autorun_manager_non_checked);
                        }
                    }
                    return;
                }
                // Accessibility is available, so the loop that opens settings pages runs. The
                // status is read again for each branch rather than cached.
                if (AutorunHelper.getUserStatus(context) == AutorunStatus.UserStatus.ACCESSIBILITY) {
                    // 正常清理
                    killNextApp();
                } else if (AutorunHelper.getUserStatus(context) == AutorunStatus.UserStatus.SHOW_GUIDANCE) {
                    // Model flags or default status take the same overlay-only walk. Otherwise
                    // state 2 is set, accessibility settings open, and the animated guide follows
                    // half a second later over that screen.
                    if (needsAutorunGuide()) {
                        if (!pendingPackages.isEmpty()) {
                            killFlowActive = true;
                            fillAppQueue();
                            showKillFloatView(totalPackages, false);
                            onAppKilled(pendingPackages.get(0));
                        } else {
                            LocaleToast.getInstance().showMessageId(R.string.autorun_manager_non_checked);
                        }
                    } else {// 直接开引导
                        StatsReporter.reportValue(21018, 1L);
                        setAutorunState(2);
                        openAccessibilitySettings();
                        handler.sendEmptyMessageDelayed(msgShowGuide, 500);
                    }
                } else {
                    // Any other status gets the not-supported toast.
                    LocaleToast.getInstance().showMessageId(R.string.autorun_device_not_supported);
                }
            }
        }
    };

    /**
     * Parallel queues filled by fillAppQueue, holding one PendingItem and one package name per
     * pending app. Each is bounded at 1000, and add throws IllegalStateException once 1000 entries
     * are queued.
     */
    private final BlockingQueue<AutorunAppListActivity.PendingItem> appQueue = new LinkedBlockingQueue<>(1000);
    private final BlockingQueue<String> packageQueue = new LinkedBlockingQueue<>(1000);
    /**
     * Extra key that routes onNewIntent to the result screen when true.
     */
    private final String normalFinishExtra = "normal_finish";
    private final String timeOutFinishExtra = "time_out_finish";

    /**
     * Sets up what the stopping flow needs: a bright-screen wake lock for the overlay, both
     * autorun bindings, the package and screen receivers, the cached user status and the rotation
     * animations.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        bottomButtonText.setLocalText(LocaleManager.getInstance().getString(R.string.autorun_force_stop_btn_text));
        guideTryCount = 1;
        PowerManager pm = (PowerManager) getSystemService(POWER_SERVICE);
        // SCREEN_BRIGHT_WAKE_LOCK keeps the screen on while the overlay runs. ON_AFTER_RELEASE
        // restarts the user-activity timer on release, so the screen does not go dark at once.
        wakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK | PowerManager.ON_AFTER_RELEASE, "PeerWakeupActivity");
        dotsArray = new String[]{".", "..", "..."};
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        // AutorunHelper keeps its own binding, undone in onDestroy. The proxy binding fills
        // autorunManager through autorunConnection.
        AutorunHelper.bindAutorunService(context);
        Utils.bindService(getApplicationContext(), AutorunManagerProxyService.class,
                "com.qihoo.security.autorun.ACTION_SERVER_BINDER", autorunConnection, Context.BIND_AUTO_CREATE);
        packageReceiver = new PackageEventReceiver();
        receiverFilter = new IntentFilter();
        // One filter covers restarted and removed packages. Both carry a package: URI, so the data
        // scheme is needed for them to match.
        receiverFilter.addAction(Intent.ACTION_PACKAGE_RESTARTED);
        receiverFilter.addDataScheme("package");
        receiverFilter.addAction(Intent.ACTION_PACKAGE_REMOVED);
        registerReceiver(packageReceiver, receiverFilter);
        // SCREEN_ON carries no package data, so it needs a filter without the data scheme.
        registerReceiver(packageReceiver, new IntentFilter(Intent.ACTION_SCREEN_ON));
        // Read once here; the click handler and the receiver ask AutorunHelper again each time.
        userStatus = AutorunHelper.getUserStatus(context);
        initRotateAnims();
        AdvDataLoader.preload(86);
    }

    /**
     * The helper's finish callback closes the gate view that showAppIcon opened.
     */
    private void initRotateAnims() {
        animationHelper = new ViewAnimationHelper();
        animationHelper.setFinishCallback(new ViewAnimationHelper.FinishCallback() {
            @Override
            public void onFinish() {
                gateView.closeTheDoor();
            }
        });
        // Starts at 3600 degrees and unwinds to 0 over 8 s, so the vortex turns ten times in
        // reverse at constant speed around its centre. The gate listener cancels it when a gate
        // cycle ends.
        rotateSlow = new RotateAnimation(10 * fullCircleDegrees, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateSlow.setDuration(8000);
        rotateSlow.setInterpolator(new LinearInterpolator());
        // One clockwise turn every 3 s, repeated without end (repeat count -1), for the overlay's
        // loop ring.
        rotateLoop = new RotateAnimation(0, +fullCircleDegrees, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        rotateLoop.setDuration(3000);
        rotateLoop.setRepeatCount(-1);
        rotateLoop.setInterpolator(new LinearInterpolator());
    }

    @Override
    protected void setupTitleBar() {
        // 设置标题栏
        super.setupTitleBar();
        setTitleBarBackground(new ColorDrawable(getResources().getColor(R.color.tx_e)));
        setTitleText(R.string.peer_wakeup_saving_title);
    }

    /**
     * Returns the adapter's getUnwhiteAppCount value, so the adapter must already be built by
     * loadData.
     */
    @Override
    protected int getIssueCount() {
        return adapter.getUnwhiteAppCount();
    }

    /**
     * With groups present, writes two lines. The first highlights getUnwhiteAppCount and uses the
     * plural resource when getCheckedCount is above 1. The second highlights the time
     * BatteryCapacity estimates for the checked count. With no groups, a single highlighted
     * all-closed message is shown.
     */
    @Override
    protected void updateSuggestedDesc() {
        if (adapter != null && adapter.getGroupCount() > 0) {
            // 文案
            int resId = adapter.getCheckedCount() > 1 ? R.string.peer_wake_up_app_count_desc_apps :
                    R.string.peer_wake_up_app_count_desc_app;
            SpannableStringBuilder part1 = DensityUtil.buildHighlightText(context, resId, R.color.all_bg_color, 1,
                    new String[]{adapter.getUnwhiteAppCount() + ""});
            int stopTime;
            // No checked items gives 0. If formatDuration renders that as empty, the fallback
            // shows 0 followed by the localized minute unit.
            if (adapter.getCheckedCount() > 0) {
                stopTime = BatteryCapacity.getInstance().getPeerGroupStopTime(adapter.getCheckedCount());
            } else {
                stopTime = 0;
            }
            String time = NumberUtils.formatDuration(stopTime, 0);
            if (TextUtils.isEmpty(time)) {
                time = "0" + LocaleManager.getInstance().getString(R.string.avai_lowercase_time_minute);
            }
            SpannableStringBuilder part2 = DensityUtil.buildHighlightText(context, R.string.autorun_app_consuming_desc,
                    R.color.all_bg_color, 1, new String[]{time});
            suggestedDesc.setLocalText(part1.append("\n").append(part2));
        } else {
            String prefix = localeHelper.getString(R.string.autorun_app_excellent_desc) + "\n";
            SpannableStringBuilder part = DensityUtil.buildHighlightText(context, R.string.peer_wake_app_all_app_close_desc,
                    R.color.all_bg_color, 1, new String[]{prefix});
            suggestedDesc.setLocalText(part);
        }
    }

    /**
     * On every return to the screen: clear the flags, drop the top-app watcher binding and the
     * guide and tip overlays, check whether a guide just failed, then reload the list.
     */
    @Override
    protected void onResume() {
        super.onResume();
        resetFlags();
        unbindAutorunService();
        removeFloatView(extraFloatView);
        removeFloatView(settingFloatView);
        removeFloatView(slidePageView);
        // lastAutorunState is 2 only when the user was just sent to accessibility settings. Coming
        // back without autorun enabled counts as a failure: the first allows one more try, and the
        // second marks the device with key_bad_target_model.
        if (!AutorunHelper.isAutorunEnabled(getApplicationContext()) && lastAutorunState == 2) {
            LocaleToast.getInstance().showMessage(localeHelper.getString(R.string.autorun_guide_fail));
            if (guideTryCount < 2) {
                guideTryCount += 1; // 重试一次
            } else {
                SharedPref.setBoolean(context, "key_bad_target_model", true);
            }
        }
        // Cleared so the failure check runs once per trip to settings.
        lastAutorunState = -1;
        loadData();
    }

    /**
     * onCreate registers this receiver twice, once with the package filter and once for screen-on.
     * Being registered without a handler, it receives on the main thread.
     */
    private class PackageEventReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || intent.getAction() == null) {
                return;
            }
            final String action = intent.getAction();
            // A package-restarted broadcast is taken as the sign that the open settings page
            // stopped that app. Cards are refreshed for every such broadcast, even outside a run.
            if (Intent.ACTION_PACKAGE_RESTARTED.equals(action)) {
                String pkg = intent.getData().getEncodedSchemeSpecificPart();
                /**
                 * 更新唤醒引用卡片
                 */
                CardDataHelper.getInstance().broadcastChange(CardDataHelper.ChangedEnum.CHANGED_BOOST, false);
                CardDataHelper.getInstance().removeItem(CardDataHelper.ChangedEnum.CHANGED_AUTO_RUN, pkg);
                if (needsAutorunGuide()) {
                    CardDataHelper.getInstance().broadcastChange(CardDataHelper.ChangedEnum.CHANGED_WAKEUP, true);
                } else
                    CardDataHelper.getInstance().removeItem(CardDataHelper.ChangedEnum.CHANGED_WAKEUP, pkg);
                AutorunStatus.UserStatus status = AutorunHelper.getUserStatus(PeerWakeupActivity.this.context);
                // Only the root flow, or an accessibility run with wakeup on, advances. It cancels
                // the pending timeout, drops the package, feeds it to onAppKilled and opens the
                // next settings page.
                if (AutorunStatus.UserStatus.ROOT == status || (AutorunStatus.UserStatus.ACCESSIBILITY == status && wakeupFlag)) {
                    if (handler.hasMessages(msgAllFinish)) {
                        handler.removeMessages(msgAllFinish);
                    }
                    // An empty list means the run is already over, so late broadcasts end here.
                    if (pendingPackages.isEmpty()) {
                        return;
                    }
                    pendingPackages.remove(pkg);
                    onAppKilled(pkg);
                    if (!pendingPackages.isEmpty()) {
                        // 继续打开下一个详情页
                        AutorunHelper.openAppSettings(PeerWakeupActivity.this, pendingPackages.get(0));
                        // The thread only posts a delayed msgAllFinish back to the main-thread
                        // handler, which restarts the 5 s timeout for the page just opened.
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                Message msg = handler.obtainMessage();
                                msg.what = msgAllFinish;
                                msg.obj = currentPackage;
                                handler.sendMessageDelayed(msg, timeoutMillis); // 五秒无响应则清理完成
                            }
                        }).start();
                    }
                }
            } else if (Intent.ACTION_SCREEN_ON.equals(action)) {
                // The screen came back on while the stopping overlay is attached, so the run is
                // abandoned through the retry path.
                if (autorunFloatView != null && autorunFloatView.getParent() != null) {
                    showRetryPage();
                }
            } else if (Intent.ACTION_PACKAGE_REMOVED.equals(action)) {
                // An uninstalled package can no longer be stopped. It leaves the pending list, but
                // the queues are not touched.
                String pkg = intent.getData().getEncodedSchemeSpecificPart();
                pendingPackages.remove(pkg);
            }
        }
    }

    /**
     * Start state for each resume: the button stays disabled until loadData succeeds, and the next
     * icon can be handled at once.
     */
    private void resetFlags() {
        canStart = false;
        pendingReset = true;
        guideShown = false;
        handlingNext = true;
        resultLaunched = false;
    }

    private boolean pendingReset = false;

    /**
     * Shows the spinner and requests the wakeup groups asynchronously. The callbacks replace the
     * spinner with either the list or the empty view.
     */
    private void loadData() {
        loadingView.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        DataRequestHelper.requestData(new PeerWakeupDataRequestBean(true, true), new DataCallBack() {
            @Override
            public void onSuccess(DataResponse response) {
                handleResponse((PeerWakeupDataResponseBean) response);
            }

            public void handleResponse(PeerWakeupDataResponseBean bean) {
                PeerWakeupActivity.this.loadingView.setVisibility(View.GONE);
                // Both lists are empty: show the empty view, mark the exam excellent and return
                // before the button or adapter is touched.
                if (bean.canForceStopApps.isEmpty() && bean.canNotStopApps.isEmpty()) {
                    PeerWakeupActivity.this.emptyView.setVisibility(View.VISIBLE);
                    appMemoryMap.clear();
                    setExamStatus(ExamStatus.EXCELLENT);
                    StatsReporter.reportValue(11044, 2L);
                    return;
                } else {
                    // The card refresh runs 700 ms later on the handler; if the screen is
                    // destroyed first, onDestroy's removeCallbacksAndMessages drops it.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            CardDataHelper.getInstance().broadcastChange(CardDataHelper.ChangedEnum.CHANGED_WAKEUP, true);
                            CardDataHelper.getInstance().broadcastChange(CardDataHelper.ChangedEnum.CHANGED_BOOST, false);
                        }
                    }, 700);
                }
                PeerWakeupActivity.this.emptyView.setVisibility(View.GONE);
                topLayout.setVisibility(View.VISIBLE);
                ((View) bottomButtonText.getParent()).setVisibility(View.VISIBLE);
                List<PeerWakeupGroup> canForceStopApps = bean.canForceStopApps;
                List<PeerWakeupGroup> canNotStopApps = bean.canNotStopApps;
                // The data is in, so starting is allowed. The model flags read here feed
                // needsAutorunGuide.
                canStart = true;
                isSamsungSpecial = bean.isSamsungSpecial;
                isSpecialModel = bean.isSpecialModel;
                tabTitles.clear();
                List<List<PeerWakeupGroup>> contents = new ArrayList<>();
                if (!canForceStopApps.isEmpty()) {
                    tabTitles.add(getString(R.string.peer_wake_up_stopping));
                    contents.add(canForceStopApps);
                }
                if (!canNotStopApps.isEmpty()) {
                    tabTitles.add(getString(R.string.peer_wake_up_retaining));
                    contents.add(canNotStopApps);
                }
                // A new adapter is built on every load and given pendingPackages. Its check
                // listener acts only when needsAutorunGuide is true.
                adapter = new PeerWakeupAdapter(PeerWakeupActivity.this.tabTitles, contents,
                        PeerWakeupActivity.this.pendingPackages, bean.isSpecialModel, bean.isSamsungSpecial);
                adapter.setOnGroupCheckListener(new PeerWakeupAdapter.OnGroupCheckListener() {
                    // True while no bounce is running. It blocks another check until the 450 ms
                    // animation ends.
                    boolean animating = true;

                    @Override
                    public void onGroupChecked(final CheckBox cb, PeerWakeupGroup group) {
                        if (needsAutorunGuide()) {
                            if (!(animating)) {
                                return;
                            }
                            animating = false;
                            // pollFirst takes and removes the group's first package, so each check
                            // opens the next app of that group. An empty group gives null, and the
                            // end handler then returns.
                            final String pkg = group.apps.pollFirst();
                            ObjectAnimator animator1 = ObjectAnimator.ofFloat(cb, "scaleX",
                                    1.1f, 0.4f, 1.1f, 0.8f, 1.0f, 1.0f);
                            animator1.setDuration(450);
                            ObjectAnimator animator2 = ObjectAnimator.ofFloat(cb, "scaleY",
                                    0.9f, 1.0f, 0.6f, 1.0f, 0.9f, 1.0f);
                            animator2.setDuration(450);
                            AnimatorSet set = new AnimatorSet();
                            set.setInterpolator(new LinearInterpolator());
                            set.playTogether(animator1, animator2);
                            set.addListener(new Animator.AnimatorListener() {
                                @Override
                                public void onAnimationStart(Animator animation) {
                                }

                                // After the bounce, open the app's details page and, a second
                                // later, show the tip overlay over that page.
                                @Override
                                public void onAnimationEnd(Animator animation) {
                                    animating = true;
                                    if (TextUtils.isEmpty(pkg))
                                        return;
                                    AutorunHelper.openAppDetails(PeerWakeupActivity.this, pkg);
                                    handler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            showSettingFloatView();
                                        }
                                    }, 1000);
                                    animating = true;
                                }

                                @Override
                                public void onAnimationCancel(Animator animation) {
                                }

                                @Override
                                public void onAnimationRepeat(Animator animation) {
                                }
                            });
                            set.start();
                        }
                    }
                });
                peerWakeupList.setAdapter(adapter);
                // The header and exam status are recomputed from the new adapter and memory map.
                appMemoryMap = bean.appMemoryMap;
                updateSuggestedDesc();
                setExamStatus(computeExamStatus());
                refreshHeader();
                if (needsAutorunGuide()) {
                    ((View) bottomButtonText.getParent()).setVisibility(View.VISIBLE);
                }
            }

            // A failed load shows the empty view. canStart stays false from resetFlags, so a start
            // tap has no effect.
            @Override
            public void onFailure(DataError error) {
                PeerWakeupActivity.this.loadingView.setVisibility(View.GONE);
                PeerWakeupActivity.this.emptyView.setVisibility(View.VISIBLE);
                StatsReporter.reportCount(11044);
            }
        });

    }

    /**
     * True for either model flag from the last response, or when the user status is DEFAULT. Such
     * devices use the group-check flow and the overlay-only walk instead of the accessibility
     * loop.
     */
    final boolean needsAutorunGuide() {
        return isSpecialModel || isSamsungSpecial || AutorunStatus.UserStatus.DEFAULT == AutorunHelper.getUserStatus(context);
    }

    /**
     * Tip overlay shown over an app's details page. It removes itself on the first touch it
     * receives.
     */
    final void showSettingFloatView() {
        settingFloatView = View.inflate(context, R.layout.autorun_setting_float_view, null);
        layoutParams = new WindowManager.LayoutParams();
        layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.format = PixelFormat.RGBA_8888;
        // Binding registers the top-app watcher, which removes this overlay when it reports a
        // change.
        Utils.bindService(context, BatteryPlusService.class, "com.qihoo.batterysaverplus.service.INTERNAL_CONTROL", batteryConnection, Context.BIND_AUTO_CREATE);
        settingFloatView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                removeFloatView(settingFloatView);
                return false;
            }
        });
        // Records that the tip has been shown.
        AutorunHelper.saveBoolean(context, "sp_key_show_setting_tip", true);
        windowManager.addView(settingFloatView, layoutParams);
    }

    /**
     * Tears down in order. First the stopping overlay goes, which also turns wakeup off and
     * releases the wake lock. Then the watcher, receiver and bindings, and finally the listeners
     * and queued handler work, so no delayed message touches released views.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        dismissKillFloatView(autorunFloatView);
        unbindAutorunService();
        // This single call removes both registrations made in onCreate, because unregisterReceiver
        // drops every filter registered for that receiver.
        unregisterReceiver(packageReceiver);
        packageReceiver = null;
        AutorunHelper.unbindAutorunService(context);
        Utils.unbindService(TAG, context, autorunConnection);
        Utils.unbindService(TAG, context, batteryConnection);
        if (gateView != null) {
            gateView.setProcessAnimationListener(null);
        }
        if (adapter != null) {
            adapter.setOnGroupCheckListener(null);
        }
        stateCallback = null;
        handler.removeCallbacksAndMessages(null);
    }

    /**
     * Handles relaunches of this activity. A finished run opens the result screen, and a status-1
     * intent without the finish flag only hides the overlay. A missing intent or adapter removes
     * the overlays and finishes.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        if (intent != null && adapter != null) {
            super.onNewIntent(intent);
            setIntent(intent);
            // Only the completion paths set list_page_status to 1. showRetryPage sends no status,
            // so on a loaded screen its intent changes nothing here, and the following onResume
            // resets the screen.
            if (intent.getIntExtra("list_page_status", -1) == 1) {
                if (intent.getBooleanExtra(normalFinishExtra, false)) {
                    intent.getBooleanExtra(timeOutFinishExtra, false);
                    // 记录上次保护时间
                    SharedPref.setLong(context, "last_protect_time", System.currentTimeMillis());
                    final ArrayList<String> stoppedPkg = new ArrayList<>();
                    StringBuffer stringBuffer = new StringBuffer();
                    StringBuffer ignoredStringbuffer = new StringBuffer();
                    // Builds the stats detail string from each checked group's action and then its
                    // packages, each followed by @@. For example, action A with apps p and q gives
                    // A@@p@@q@@. Every listed package also counts as stopped.
                    for (PeerWakeupGroup group : adapter.getCheckedGroups()) {
                        if (group == null) {
                            continue;
                        }
                        stringBuffer.append(group.action).append("@@");
                        for (String packageName : group.apps) {
                            stringBuffer.append(packageName).append("@@");
                            stoppedPkg.add(packageName);
                        }
                    }
                    Intent resultActivity = new Intent(context, ResultActivity.class);
                    resultActivity.putExtra("result_type", ResultFragment.OptimizeType.PEER_WAKE_OPT);
                    final int stopTime = BatteryCapacity.getInstance().getPeerGroupStopTime(adapter.getCheckedCount());
                    resultActivity.putExtra("extend_time", stopTime);
                    StatsReporter.reportDetail(21029, stopTime + "",
                            ignoredStringbuffer.toString(),
                            stringBuffer.toString());
                    StatsReporter.reportValue(21012, stoppedPkg.size());
                    StatsReporter.reportValue(21013, adapter.getCheckedGroups().size());
                    // The overlay is hidden 700 ms after the result screen is started.
                    handler.sendEmptyMessageDelayed(msgHideFloat, 700);
                    startActivity(resultActivity);
                    resultLaunched = true;
                    // Cancels any pending timeout, so onAllNormalFinish cannot relaunch this
                    // finishing activity.
                    if (handler.hasMessages(msgAllFinish)) {
                        handler.removeMessages(msgAllFinish);
                    }
                    finish();
                    CardDataHelper.getInstance().broadcastChange(CardDataHelper.ChangedEnum.CHANGED_BOOST, false);
                    CardDataHelper.getInstance().broadcastChange(CardDataHelper.ChangedEnum.CHANGED_WAKEUP, true);
                    CardDataHelper.getInstance().setStoppedPackages(CardDataHelper.ChangedEnum.CHANGED_WAKEUP_STOPPED, stoppedPkg);
                    CardDataHelper.getInstance().removeItems(CardDataHelper.ChangedEnum.CHANGED_AUTO_RUN, stoppedPkg);
                    // The history record is written on a background thread, with the stopped count
                    // as a string and the estimated stop time.
                    new Thread() {
                        @Override
                        public void run() {
                            String counts = "" + stoppedPkg.size();
                            HistoryStore.appendRecord(context, 1, 3, new Object[]{counts, stopTime}, stopTime);
                        }
                    }.start();
                } else {
                    handler.sendEmptyMessage(msgHideFloat);
                }
            }
        } else {
            // No intent or no loaded adapter: drop the guide and tip overlays and close.
            removeFloatView(extraFloatView);
            removeFloatView(settingFloatView);
            removeFloatView(slidePageView);
            finish();
        }
    }

    /**
     * Binds the layout views and wires the start button. The button's bar stays hidden until
     * loadData succeeds, and the guide page is inflated once here for reuse by showGuideWindow.
     */
    @Override
    protected void initViews() {
        setContentView(R.layout.activity_peer_wake_up);
        // The guide animations are created before the guide views are looked up. Their listeners
        // reach those views only after showGuideWindow has set them and started the chain.
        initSlideAnims();
        appIconLoader = new AppIconLoader(getApplicationContext());
        topLayout = findViewById(R.id.top_layout);
        topLayout.setVisibility(View.INVISIBLE);
        suggestedDesc = (LocaleTextView) findViewById(R.id.suggested_desc);
        String content = LocaleManager.getInstance().getFormattedString(R.string.one_tap_optimizer_suggestedDesc, "0" + LocaleManager.getInstance().getString(R.string.avai_lowercase_time_minute));
        suggestedDesc.setLocalText(content);
        bottomButtonText = (LocaleTextView) findViewById(R.id.custom_button_text);
        bottomButtonText.setText(R.string.notify_button_save);
        bottomButtonText.setOnClickListener(buttonClickListener);
        bottomButtonShadow = findViewById(R.id.custom_button_shadow);
        ((View) bottomButtonText.getParent()).setVisibility(View.GONE);

        emptyView = findViewById(R.id.empty_view);
        topPiecesView = (TopPiecesView) findViewById(R.id.top_pieces_view);
        peerWakeupList = (RecyclerView) findViewById(R.id.peer_wakeup_list_view);
        peerWakeupList.setLayoutManager(new LinearLayoutManager(this));

        slidePageView = View.inflate(context, R.layout.autorun_float_view_slide_page, null);
        loadingView = findViewById(R.id.loading_view);
        ImageView batteryImage = (ImageView) findViewById(R.id.battery_imageView);
        batteryImage.setImageResource(R.mipmap.ic_peer_battery);
    }

    /**
     * This screen makes no use of the process data.
     */
    @Override
    protected void onProcessInfoLoaded(List<ProcessInfo> processInfos, Map<String, ProcessCpuUsage.UsageEntry> mLastCpuUsageInfoMap) {
    }

    /**
     * Timeout path. It marks the run active, then either feeds the head package to onAppKilled or,
     * with nothing left, relaunches with the finish extra to reach the result screen.
     */
    private void onAllNormalFinish() {
        killFlowActive = true;
        if (!pendingPackages.isEmpty()) {
            onAppKilled(pendingPackages.get(0));
        } else { // 正常清理直接跳转
            Intent intent = new Intent(context, PeerWakeupActivity.class);
            intent.putExtra("list_page_status", 1);
            intent.putExtra(normalFinishExtra, true);
            startActivity(intent);
        }
    }

    /**
     * Shows the accessibility guide over the settings screen at most once per resume, guarded by
     * guideShown, and starts the red-point animation loop.
     */
    private void showGuideWindow() {
        if (guideShown) {
            return;
        }
        // Binding registers the top-app watcher, so the guide is removed when it reports a change.
        Utils.bindService(context, BatteryPlusService.class, "com.qihoo.batterysaverplus.service.INTERNAL_CONTROL", batteryConnection, Context.BIND_AUTO_CREATE);
        FrameLayout.LayoutParams guideLayoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        guideLayoutParams.gravity = Gravity.CENTER;
        guideLayout = (FrameLayout) slidePageView.findViewById(R.id.guide_layout);
        guideScrollView = (ScrollView) guideLayout.findViewById(R.id.guide_scroll_view);
        onItemClickView = guideLayout.findViewById(R.id.on_item_click);
        redPointView = guideLayout.findViewById(R.id.red_point);
        switchLayout = (RelativeLayout) guideLayout.findViewById(R.id.switch_layout);
        switchButton = (Switch) guideLayout.findViewById(R.id.switch_b);
        guideLayout.setLayoutParams(guideLayoutParams);
        // Tapping the guide or its content closes it.
        guideLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFloatView(slidePageView);
            }
        });
        guideLayout.findViewById(R.id.content).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeFloatView(slidePageView);
            }
        });
        layoutParams = new WindowManager.LayoutParams();
        // With overlay permission the guide uses TYPE_PHONE; otherwise it uses TYPE_TOAST.
        if (AppOpsUtils.canDrawOverlays(context)) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        layoutParams.format = PixelFormat.TRANSPARENT;
        // The window is added before the animation starts, so the listeners in initSlideAnims
        // animate views that are attached.
        windowManager.addView(slidePageView, layoutParams);
        guideShown = true;
        // 中间红点引导时的点击操作
        redPointView.startAnimation(slideInAnim);
        animRepeatCount = 0;
    }

    // 用来清理的弹窗
    private void killNextApp() {
        if (pendingPackages.isEmpty()) {
            LocaleToast.getInstance().showMessageId(R.string.autorun_manager_non_checked);
        } else {
            showKillFloatView(totalPackages, false);
            boolean failed = !AutorunHelper.openAppSettings(this, pendingPackages.get(0));
            Message msg = handler.obtainMessage();
            msg.what = msgAllFinish;
            msg.obj = currentPackage;
            // The timeout is queued before the queues are filled. The package receiver cancels and
            // reschedules it as each app stops.
            handler.sendMessageDelayed(msg, 500L);
            autoIcon.setImageDrawable(appIconLoader.getIcon(pendingPackages.get(0), null));
            autoIcon.setVisibility(View.VISIBLE);
            if (failed) {
                showRetryPage();
            } else
                fillAppQueue();
        }
    }

    // 填充list
    private void fillAppQueue() {
        // Refills both queues from pendingPackages with a countdown order. For example, pending
        // [a, b, c] gives items (a,3), (b,2), (c,1) and the package queue a, b, c.
        appQueue.clear();
        packageQueue.clear();
        // 填充list
        int totalApps = pendingPackages.size();
        int current = 0;
        for (int i = 0; i < totalApps; i++) {
            appQueue.add(new AutorunAppListActivity.PendingItem(pendingPackages.get(i), totalApps - current++));
            packageQueue.add(pendingPackages.get(i));
        }
    }

    /**
     * Abandons a run. It cancels the timeout, sets finishing so the watcher does not retry again,
     * hides the overlay after 1.2 s and relaunches this activity without a list status.
     */
    private void showRetryPage() {
        if (handler.hasMessages(msgAllFinish)) {
            handler.removeMessages(msgAllFinish);
        }
        finishing = true;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                dismissKillFloatView(autorunFloatView);
            }
        }, 1200);
        Intent intent = new Intent(context, PeerWakeupActivity.class);
        intent.putExtra(normalFinishExtra, false);
        startActivity(intent);
    }

    /**
     * Removing a window that is not attached throws, so both the parent check and the catch guard
     * it. Removing the guide page also resets its views for the next showing.
     */
    private void removeFloatView(View view) {
        if (view != null && view.getParent() != null) {
            try {
                windowManager.removeView(view);
                if (view == slidePageView) {
                    resetGuideViews();
                }
            } catch (Exception e) {
            }
        }
    }

    /**
     * Unregisters stateCallback from the battery service and unbinds batteryConnection, ignoring
     * failures such as an already unbound connection. The autorun service bindings are left alone.
     */
    private void unbindAutorunService() {
        try {
            if (batteryInfoListener != null) {
                batteryInfoListener.unregisterTopAppWatcher(stateCallback);
            }
        } catch (Exception e) {

        }
        try {
            context.unbindService(batteryConnection);
        } catch (Exception e) {
        }
    }

    /**
     * Stores the flag locally even when the remote manager is not connected or the call fails.
     */
    private void setAutorunWakeup(boolean wakeup) {
        wakeupFlag = wakeup;
        try {
            if (autorunManager != null) {
                autorunManager.setAutorunEnabled(wakeup);
            }
        } catch (RemoteException ignored) {
        }
    }

    /**
     * Acts only while the view is attached: turn wakeup off, release the wake lock, then remove
     * the window.
     */
    private void dismissKillFloatView(View killFloatView) {
        if (killFloatView != null && killFloatView.getParent() != null) {
            setAutorunWakeup(false);
            releaseWakeLock();
            try {
                windowManager.removeView(killFloatView);
            } catch (Exception ignored) {
            }
        }
    }

    /**
     * With reference counting off, one release frees the lock however many acquires came before.
     * That is why acquireWakeLock can release first and one dismiss leaves nothing held.
     */
    private void releaseWakeLock() {
        wakeLock.setReferenceCounted(false);
        wakeLock.release();
    }

    /**
     * Refreshes the dialog title each time the dialog is shown, using the stop time for the
     * current checked count, or 0 when nothing is checked.
     */
    @Override
    protected void onPrepareDialog(int id, Dialog dialog) {
        // 一进之后需要更新标题
        int totalTime = 0;
        if (adapter != null && adapter.getCheckedCount() > 0) {
            totalTime = BatteryCapacity.getInstance().getPeerGroupStopTime(adapter.getCheckedCount());
        }
        ((CommonDialog) dialog).setDialogTitle(getString(R.string.one_tap_optimizer_suggestedDesc, NumberUtils.formatTime(totalTime)));
        super.onPrepareDialog(id, dialog);
    }

    /**
     * Guide dialog. The first button starts the accessibility guide, the same steps as a start tap
     * with guidance; the second runs the overlay-only walk. Cancelling reports 0 and declining
     * reports 1.
     */
    @Override
    protected Dialog onCreateDialog(int id) {
        final CommonDialog dialog = new CommonDialog(this);
        dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
            @Override
            public void onCancel(DialogInterface dialog) {
                StatsReporter.reportValue(21021, 0L);
            }
        });
        final View view = View.inflate(context, R.layout.autorun_guide_dialog, null);
        dialog.setCustomView(view);
        LocaleTextView dialogDes = (LocaleTextView) view.findViewById(R.id.dialog_des);
        dialogDes.setText(R.string.temperature_guide_des);
        dialog.setButtonText(new int[]{R.string.autorun_manager_guide_open_service, R.string.autorun_manager_guide_not_yet});
        dialog.setButtonOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setAutorunState(2);
                openAccessibilitySettings();
                handler.sendEmptyMessageDelayed(msgShowGuide, 500);
                Utils.dismissDialog(dialog);
            }
        }, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                StatsReporter.reportValue(21021, 1L);
                // With nothing pending, declining just closes the dialog.
                if (!pendingPackages.isEmpty()) {
                    killFlowActive = true;
                    fillAppQueue();
                    showKillFloatView(totalPackages, false);
                    onAppKilled(pendingPackages.get(0));
                }
                Utils.dismissDialog(dialog);
            }
        });
        return dialog;
    }

    /**
     * Advances the overlay one step when the package is still queued. It removes the heads of both
     * queues, whatever package was passed. If the overlay is ready it shows that item now; if not,
     * and this call emptied the queue, it retries 3 s later through msgHandleApp; otherwise the
     * item is dropped.
     */
    public void onAppKilled(String packageName) {
        if (packageQueue.contains(packageName)) {
            packageQueue.poll(); //填充了list之后才开始检测
            AutorunAppListActivity.PendingItem app = appQueue.poll();
            if (handlingNext) {
                showAppIcon(app);
            } else if (packageQueue.isEmpty()) {
                Message msg = handler.obtainMessage();
                msg.what = msgHandleApp;
                msg.obj = app;
                handler.sendMessageDelayed(msg, 3000L);
            }
        }
    }

    /**
     * Shows the item's icon, updates the (n/total) text and starts a gate cycle when the previous
     * one is done. A null entry, for example from an empty appQueue, makes the icon line throw,
     * and the method returns early.
     */
    private void showAppIcon(AutorunAppListActivity.PendingItem entry) {
        handlingNext = false;
        try {
            autoIcon.setImageDrawable(appIconLoader.getIcon(entry.packageName, null));
        } catch (NullPointerException ignore) {
            return;
        }
        // order counts down from totalPackages to 1. With 6 packages killStep is 3: order 6 gives
        // stage 1 and (2/6), order 5 gives (3/6) with no new stage, order 3 gives stage 2 and
        // (5/6), and order 1 always gives stage 2 and (6/6).
        if (entry.order == 1) {
            handler.removeMessages(msgKillNext);
            Message msg = handler.obtainMessage(msgKillNext);
            msg.arg1 = 2;
            handler.sendMessage(msg);
            autoStopPro.setLocalText(localeHelper.getString(R.string.kill_background_app));
            autoStopNumber.setLocalText("(" + totalPackages + "/" + totalPackages + ")");
        } else if (entry.order % killStep == 0) {
            handler.removeMessages(msgKillNext);
            Message msg = handler.obtainMessage(msgKillNext);
            msg.arg1 = (totalPackages - entry.order) / killStep + 1;
            handler.sendMessage(msg);
            autoStopPro.setLocalText(localeHelper.getString(R.string.kill_background_app));
            autoStopNumber.setLocalText("(" + ((totalPackages - entry.order) + 2) + "/" + totalPackages + ")");
        } else {
            autoStopPro.setLocalText(localeHelper.getString(R.string.kill_background_app));
            autoStopNumber.setLocalText("(" + ((totalPackages - entry.order) + 2) + "/" + totalPackages + ")");
        }
        // A new gate cycle starts only after the previous one finishes, and the slow vortex spin
        // runs while the gate is open.
        if (gateView.isAnimFinished()) {
            animationHelper.cancelAnimation();
            vortexImage.startAnimation(rotateSlow);
            gateView.openTheDoor();
        }
    }

    private void openAccessibilitySettings() {
        try {
            Intent intent = new Intent(Settings.ACTION_ACCESSIBILITY_SETTINGS);
            startActivity(intent);
        } catch (ActivityNotFoundException ignore) {
        }
    }

    /**
     * Remembers the state for onResume's failure check and forwards it to the remote manager when
     * connected.
     */
    private void setAutorunState(int state) {
        lastAutorunState = state;
        try {
            if (autorunManager != null) {
                autorunManager.setPendingAction(state);
            }
        } catch (RemoteException ignored) {
        }
    }

    private int lastAutorunState = 0;
    private boolean finishing = false;

    /**
     * Builds and attaches the stopping overlay. It turns wakeup on, takes the wake lock, disables
     * start for 1 s and binds the top-app watcher. It then hides the three progress views, wires
     * the gate listener that drives the per-app loop and the back arrow, and adds the window.
     */
    private void showKillFloatView(int totalApps, boolean showGuide) {
        boolean canShowAlert = AppOpsUtils.canDrawOverlays(context);
        finishing = false;
        setAutorunWakeup(true);
        acquireWakeLock();
        canStart = false;
        pendingReset = false;
        // The back arrow works only after this message sets canStart again.
        handler.sendEmptyMessageDelayed(msgEnableList, 1000L);
        Utils.bindService(context, BatteryPlusService.class, "com.qihoo.batterysaverplus.service.INTERNAL_CONTROL",
                batteryConnection, Context.BIND_AUTO_CREATE);
        // 初始化float_view
        autorunFloatView = View.inflate(context, R.layout.autorun_float_view, null);
        LocaleTextView title = (LocaleTextView) autorunFloatView.findViewById(R.id.autorun_title);
        leftProgress = (PowerProgressView) autorunFloatView.findViewById(R.id.left_pro);
        midProgress = (PowerProgressView) autorunFloatView.findViewById(R.id.mid_pro);
        rightProgress = (PowerProgressView) autorunFloatView.findViewById(R.id.right_pro);
        leftProgressText = (LocaleTextView) autorunFloatView.findViewById(R.id.left_pro_tx);
        midProgressText = (LocaleTextView) autorunFloatView.findViewById(R.id.mid_pro_tx);
        rightProgressText = (LocaleTextView) autorunFloatView.findViewById(R.id.right_pro_tx);
        leftProgress.setVisibility(View.GONE);
        midProgress.setVisibility(View.GONE);
        rightProgress.setVisibility(View.GONE);
        leftProgressText.setVisibility(View.GONE);
        midProgressText.setVisibility(View.GONE);
        rightProgressText.setVisibility(View.GONE);
        gateView = (GateView) autorunFloatView.findViewById(R.id.ppv);
        vortexImage = (ImageView) autorunFloatView.findViewById(R.id.vortex);
        forceStopProLoopView = (ForceStopProLoopView) autorunFloatView.findViewById(R.id.fspv);
        forceStopLoopImage = (ImageView) autorunFloatView.findViewById(R.id.forcestop_loop_pro);
        // Gate listener. A start event hides the current icon; an end event finishes the step for
        // the head package.
        gateView.setProcessAnimationListener(new GateView.ProcessAnimationListener() {
            @Override
            public void onProcessAnimation(boolean start) {
                if (!start) {
                    rotateSlow.cancel();
                    // Only an active run consumes the head package.
                    if (!pendingPackages.isEmpty() && killFlowActive) {
                        pendingPackages.remove(0);
                    }
                    // The list is empty: record the protect time if a run was active, then
                    // relaunch with the finish extra so onNewIntent opens the result screen.
                    if (pendingPackages.isEmpty()) {
                        handlingNext = true;
                        if (killFlowActive) {
                            SharedPref.setLong(context, "last_protect_time", System.currentTimeMillis());
                        }
                        Intent intent = new Intent(context, PeerWakeupActivity.class);
                        intent.putExtra("list_page_status", 1);
                        intent.putExtra(normalFinishExtra, true);
                        startActivity(intent);
                    } else {
                        autoIcon.setImageDrawable(appIconLoader.getIcon(pendingPackages.get(0), null));
                        // Next app: slide its icon in, mark the overlay ready, then feed the
                        // package to onAppKilled, which shows it and starts the next gate cycle.
                        animationHelper.slideInFromTop(autoIcon, new Animation.AnimationListener() {
                            @Override
                            public void onAnimationStart(Animation animation) {

                            }

                            @Override
                            public void onAnimationEnd(Animation animation) {
                                autoIcon.setVisibility(View.VISIBLE);
                                handlingNext = true;
                                animationHelper.wobble(autoIcon, 2.0F);
                                if (killFlowActive && !pendingPackages.isEmpty()) {
                                    onAppKilled(pendingPackages.get(0));
                                }
                            }

                            @Override
                            public void onAnimationRepeat(Animation animation) {

                            }
                        });
                    }
                } else {
                    animationHelper.hideWithAnimation(autoIcon);
                }
            }
        });
        title.setLocalText(localeHelper.getString(R.string.peer_wakeup_saving_title));
        startIconAnim(0);
        MaterialMenuView homeMeunView = (MaterialMenuView) autorunFloatView.findViewById(R.id.home_meun);
        homeMeunView.setState(MaterialMenuDrawable.IconState.ARROW);
        // The back arrow abandons the run through showRetryPage. ClickThrottle ignores a double
        // tap, and clearing canStart blocks other actions.
        homeMeunView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (ClickThrottle.isDoubleTap()) {
                    return;
                }
                if (canStart) {
                    canStart = false; // 避免其他操作
                    showRetryPage();
                }
            }
        });
        layoutParams = new WindowManager.LayoutParams();
        // TYPE_PHONE when overlays are permitted; otherwise TYPE_TOAST.
        if (canShowAlert) {
            layoutParams.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.N) {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            } else {
                layoutParams.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        // Full screen and portrait. Being not focusable and not touch-modal, it lets key input and
        // touches outside it go to the windows behind.
        layoutParams.flags =
                WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        autoStopNumber = (LocaleTextView) autorunFloatView.findViewById(R.id.auto_stop_number);
        autoStopPro = (LocaleTextView) autorunFloatView.findViewById(R.id.auto_stop_pro);
        autoStopPro.setLocalText(localeHelper.getString(R.string.kill_background_app));
        // The counter starts at (1/N) for N packages, and showAppIcon moves it forward.
        autoStopNumber.setLocalText("(1" + "/" + totalApps + ")");
        autoIcon = (ImageView) autorunFloatView.findViewById(R.id.auto_icon);
        windowManager.addView(autorunFloatView, layoutParams);
    }

    /**
     * Starts the endless loop rotation on the ring.
     */
    private void startIconAnim(int resId) {
        forceStopLoopImage.startAnimation(rotateLoop);
    }

    /**
     * Releases first so that, with reference counting off, the lock is held once however many runs
     * start.
     */
    private void acquireWakeLock() {
        releaseWakeLock();
        wakeLock.acquire();
    }

    /**
     * Guide views looked up by showGuideWindow, plus the translate animations that chain into one
     * guide cycle.
     */
    private RelativeLayout switchLayout;
    private ScrollView guideScrollView;
    private View onItemClickView;
    private View redPointView;
    private FrameLayout guideLayout; // 控制入退场
    private Switch switchButton;
    private TranslateAnimation resetAnim;
    private TranslateAnimation switchHoldAnim;
    private TranslateAnimation switchOnAnim;
    private TranslateAnimation switchSlideInAnim;
    private TranslateAnimation switchShowAnim;
    private TranslateAnimation guideHideAnim;
    private TranslateAnimation redPointPulseAnim;
    private TranslateAnimation slideHoldAnim;
    private TranslateAnimation slideInAnim;

    /**
     * Cancels every guide animation and returns the guide to its first frame: list scrolled to the
     * top, click hint and switch hidden, switch off, red point reset and cycle count zeroed.
     */
    private void resetGuideViews() {
        if (slideInAnim != null)
            slideInAnim.cancel();
        if (slideHoldAnim != null)
            slideHoldAnim.cancel();
        if (redPointPulseAnim != null)
            redPointPulseAnim.cancel();
        if (guideHideAnim != null)
            guideHideAnim.cancel();
        if (switchShowAnim != null)
            switchShowAnim.cancel();
        if (switchSlideInAnim != null)
            switchSlideInAnim.cancel();
        if (switchOnAnim != null)
            switchOnAnim.cancel();
        if (switchHoldAnim != null)
            switchHoldAnim.cancel();
        guideScrollView.fullScroll(ScrollView.FOCUS_UP);
        guideScrollView.setVisibility(View.VISIBLE);
        onItemClickView.setVisibility(View.INVISIBLE);
        switchLayout.setVisibility(View.INVISIBLE);
        redPointView.startAnimation(resetAnim);
        switchButton.setChecked(false);
        animRepeatCount = 0;
    }

    /**
     * Builds the red-point chain: slide in, hold, pulse, hide, switch slide-in, switch on, hold,
     * reset, then back to slide in for up to three cycles. All offsets are in dp converted to
     * pixels.
     */
    private void initSlideAnims() {
        // Moves the red point 72 dp up in 300 ms; most later steps hold it at that offset.
        slideInAnim = new TranslateAnimation(
                0, 0,
                0, DensityUtil.dpToPx(context, -72));
        slideInAnim.setDuration(300);
        slideHoldAnim = new TranslateAnimation(
                0, 0,
                DensityUtil.dpToPx(context, -72), DensityUtil.dpToPx(context, -72));
        slideHoldAnim.setDuration(800);
        redPointPulseAnim = new TranslateAnimation(0, 0,
                DensityUtil.dpToPx(context, -72), DensityUtil.dpToPx(context, -72));
        redPointPulseAnim.setDuration(600);
        guideHideAnim = new TranslateAnimation(0, 0,
                DensityUtil.dpToPx(context, -72), DensityUtil.dpToPx(context, -72));
        guideHideAnim.setDuration(600);
        switchShowAnim = new TranslateAnimation(0, 0,
                DensityUtil.dpToPx(context, -72), DensityUtil.dpToPx(context, -72));
        switchShowAnim.setDuration(600);
        // The switch row enters from 328 dp to the right over 300 ms.
        switchSlideInAnim = new TranslateAnimation(DensityUtil.dpToPx(context, 328), 0,
                0, 0);
        switchSlideInAnim.setDuration(300);
        // Slides the red point 144 dp right at the 72 dp offset over 400 ms, onto the switch.
        switchOnAnim = new TranslateAnimation(0, DensityUtil.dpToPx(context, 144),
                DensityUtil.dpToPx(context, -72), DensityUtil.dpToPx(context, -72));
        switchOnAnim.setDuration(400);
        switchHoldAnim = new TranslateAnimation(DensityUtil.dpToPx(context, 144), DensityUtil.dpToPx(context, 144),
                DensityUtil.dpToPx(context, -72), DensityUtil.dpToPx(context, -72));
        switchHoldAnim.setDuration(1800);
        resetAnim = new TranslateAnimation(0, 0,
                0, 0);
        resetAnim.setDuration(0);
        // Each finished slide-in counts one cycle and scrolls the list to the bottom, where the
        // red point is held.
        slideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                animRepeatCount += 1;
                redPointView.startAnimation(slideHoldAnim);
                guideScrollView.fullScroll(ScrollView.FOCUS_DOWN);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        slideHoldAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                onItemClickView.setVisibility(View.VISIBLE);
                redPointView.startAnimation(redPointPulseAnim);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        redPointPulseAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                redPointView.startAnimation(guideHideAnim);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // End of the list part: hide the list and click hint, bring in the switch row, and hold
        // the red point while the row slides.
        guideHideAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                guideScrollView.setVisibility(View.INVISIBLE);
                onItemClickView.setVisibility(View.INVISIBLE);
                switchLayout.startAnimation(switchSlideInAnim);
                switchLayout.setVisibility(View.VISIBLE);
                redPointView.startAnimation(switchShowAnim);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        switchSlideInAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                redPointView.startAnimation(switchOnAnim);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // The switch is checked when the red point reaches it, and the red point is then held for
        // 1.8 s.
        switchOnAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                redPointView.startAnimation(switchHoldAnim);
                switchButton.setChecked(true);
            }

            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        // Restores the first frame without touching the counter, then runs the zero-length reset
        // step.
        switchHoldAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                guideScrollView.fullScroll(ScrollView.FOCUS_UP);
                guideScrollView.setVisibility(View.VISIBLE);
                onItemClickView.setVisibility(View.INVISIBLE);
                switchLayout.setVisibility(View.INVISIBLE);
                redPointView.startAnimation(resetAnim);
                switchButton.setChecked(false);
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        resetAnim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationEnd(Animation animation) {
                // The counter reads 1, 2 and then 3 after the slide-ins, so the cycle plays three
                // times before the guide window is removed.
                if (animRepeatCount < 3) { // 引导动画最多循环三次
                    redPointView.startAnimation(slideInAnim);
                } else {
                    removeFloatView(slidePageView);
                }
            }

            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
    }
}
