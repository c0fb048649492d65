/*
 * Builds and drives the floating overlay shown after a call. setData turns a CallLogBean into the
 * type/duration line, name, number and HH:mm time, puts an ad card into its container, and then
 * initLayoutParams pushes those texts and the reminder switch state into the views. The
 * constructor must run first, because initViews resolves every child view and the appContext that
 * setData uses. Each exit path (dial, cancel, view details, an ad click, back or menu with the
 * settings panel closed, or home) calls removeReceiver and then dismisses the float under the
 * "CallReminderView" tag. The settings panel slides in from the gear button, and its switch stores
 * the user's choice through CallReminderHelper.
 */
package com.qihoo.batterysaverplus.calldisplay;

import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.intowow.sdk.I2WAPI;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.optimization.BaseFloatView;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.opti.app.LogHelper;

import java.util.Date;
import java.util.List;

public class CallReminderView extends BaseFloatView<CallLogBean> implements View.OnClickListener, View.OnKeyListener {
    private LocaleManager localeHelper;
    private String callTypeText;
    private String callNameText;
    private String callNumText;
    private String callTimeText;
    private final View contentView;
    TextView callTypeView;
    private TextView callNameView;
    private TextView callNumView;
    private TextView callTimeView;
    private LinearLayout callButtonLayout;
    private LinearLayout cancelButtonLayout;
    private LinearLayout viewLayout;
    private FrameLayout adContainer;

    private ImageView settingButton;
    private RelativeLayout settingPanel;
    private SwitchButton smartLockSwitch;
    /**
     * Mirrors the switch's last known state, so that onCheckedChanged can ignore setChecked calls
     * that leave the value unchanged.
     */
    private boolean smartLockEnabled;

    private ImageView menuButton;

    private Context appContext;

    /**
     * Set by setData and read by onClick, which dials its callNum.
     */
    CallLogBean callLog;

    public CallReminderView(@NonNull Context context) {
        super(context);
        // The layout must be set before initViews, which looks up every child view
        // in contentView and sets appContext.
        contentView = setContentView(R.layout.activity_call_reminder);
        initViews();
        LogHelper.dbLog(20778);
    }

    /**
     * A null record dismisses the float at once and leaves the texts unset. Call types 1 and 2,
     * and any unlisted type, show the formatted duration, while type 3 shows only the missed-call
     * title. Blank names and blank numbers both fall back to the same unknown label.
     */
    @Override
    public void setData(CallLogBean callLogData) {
        localeHelper = LocaleManager.getInstance();
        callLog = callLogData;
        if (callLog == null) {
            removeReceiver();
            dismissAssignCategoryFloatView("CallReminderView", null);
            return;
        }
         /* 有效通话/未接电话/呼出电话 */
        int type = callLog.callType;
        /* 拨号 */
        String number = callLog.callNum;
        /* 名称 */
        String name = callLog.callName;
         /* 日期 */
        Date data = callLog.callData;
        long duration = callLog.callDuration;
        switch (type) {
            // 有效通话
            case 1:
            case 2:
                callTypeText = String.format(localeHelper.getString(R.string.call_time), CallReminderHelper.formatDuration(duration));
                break;
            // 未接来电
            case 3:
                callTypeText = localeHelper.getString(R.string.A_missed_call);
                //没有通话时间部分,只显示未接电话(title)
                break;
            default:
                callTypeText = String.format(localeHelper.getString(R.string.call_time), CallReminderHelper.formatDuration(duration));
                break;
        }
        if (TextUtils.isEmpty(name)) {
            name = localeHelper.getString(R.string.security_apk_unknown);
        }
        if (TextUtils.isEmpty(number)) {
            number = localeHelper.getString(R.string.security_apk_unknown);
        }

        callNameText = name;
        callNumText = number;
        callTimeText = CallReminderHelper.formatDate(data, "HH:mm");
        //广告
        List<AdvData> ad = AdvDataLoader.getAdvData(appContext, 988);
        // Only the first ad is shown; a null or empty list leaves adContainer as it was laid out.
        if (ad != null) {
            if (ad.size() > 0) {
                showAdCard(ad.get(0));
            }
        }

        // Runs only after every text field is computed, because initLayoutParams reads those
        // fields.
        initLayoutParams();
        I2WAPI.onActivityResume(appContext);
    }

    /**
     * A y equal to minus the status bar height pulls the window up over the status bar. When that
     * dimension is not found, getStatusHeight returns -1 and y becomes 1. The window type is
     * assigned after super.setParams, so any type the base method sets is replaced.
     */
    @Override
    protected void setParams(WindowManager.LayoutParams wmParams) {
        wmParams.flags = WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL;
        wmParams.y = -getStatusHeight();
        wmParams.x = 0;
        super.setParams(wmParams);
        wmParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }

    /**
     * 获取状态栏高度
     */
    private int getStatusHeight() {
        // -1 is returned when the platform has no status_bar_height dimension resource.
        int statusHeight = -1;
        int resourceId = getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusHeight = getResources().getDimensionPixelSize(resourceId);
        }
        return statusHeight;
    }

    /**
     * The show report is sent only for a non-null ad, but the card view is requested either way.
     * If MagicAds returns no view, the container is left untouched.
     */
    private void showAdCard(AdvData data) {
        //广告
        if (data != null) {
            AdvReportHelper.reportAdvShow(appContext, data);
        }
        final AdvCardConfig config = AdvCardConfigHelper.getDefaultConfig();
        config.btnColor[0] = 0xff199ff4;
        config.btnColor[1] = 0xff199ff4;
        config.btnTextColor = 0xffffffff;
        config.isComplain = false;
        config.isDialogComplain = false;
        config.cardStyle = 2;
        config.isScaleBanner = false;
        final IContract.IAdvView<AdvData, AdvCardConfig> advView = MagicAds.getAdCardView(appContext, data, AdvCardType.TYPE_ADV_SMARTLOCK, config);
        if (advView != null) {
            // Clicking the ad closes the reminder the same way the cancel button does.
            advView.addAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    removeReceiver();
                    dismissAssignCategoryFloatView("CallReminderView", null);
                }
            });
            // Clearing first keeps only one card in the container if setData runs again.
            adContainer.removeAllViews();
            adContainer.addView(advView.getItemView(), new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT)
            );
        }
    }

    /**
     * Also runs each time the settings panel opens, so the switch reflects the latest stored
     * choice.
     */
    private void initLayoutParams() {
        callTypeView.setText(callTypeText);
        callNameView.setText(callNameText);
        callNumView.setText(callNumText);
        callTimeView.setText(callTimeText);
        // smartLockEnabled is updated before setChecked, so the change listener sees equal values
        // and does not record this programmatic update as a user choice.
        smartLockEnabled = CallReminderHelper.shouldShowReminder();
        smartLockSwitch.setChecked(smartLockEnabled);
    }

    /**
     * Finds the child views and wires the listeners, and it sets appContext, which setData and the
     * click handlers rely on.
     */
    private void initViews() {
        appContext = BatteryPlusApplication.getAppContext();

        callTypeView = (TextView) contentView.findViewById(R.id.tv_call_reminder_call_type_and_duration);
        callNameView = (TextView) contentView.findViewById(R.id.tv_call_reminder_call_name);
        callNumView = (TextView) contentView.findViewById(R.id.tv_call_reminder_call_num);
        callTimeView = (TextView) contentView.findViewById(R.id.tv_call_reminder_call_time);
        callButtonLayout = (LinearLayout) contentView.findViewById(R.id.all_call_reminder_call);
        cancelButtonLayout = (LinearLayout) contentView.findViewById(R.id.all_call_reminder_cancle);
        viewLayout = (LinearLayout) contentView.findViewById(R.id.all_call_reminder_view);
        adContainer = (FrameLayout) contentView.findViewById(R.id.adv_container);
        settingButton = (ImageView) contentView.findViewById(R.id.setting);
        settingPanel = (RelativeLayout) contentView.findViewById(R.id.rl_charging_setting);
        smartLockSwitch = (SwitchButton) contentView.findViewById(R.id.smart_lock_switcher);
        menuButton = (ImageView) contentView.findViewById(R.id.home_meun_custom);

        settingButton.setOnClickListener(this);
        callButtonLayout.setOnClickListener(this);
        cancelButtonLayout.setOnClickListener(this);
        viewLayout.setOnClickListener(this);
        menuButton.setOnClickListener(this);

        setOnKeyListener(this);
        smartLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Only real changes are stored. Each one marks the switch as user-chosen, after
                // which shouldShowReminder returns the stored state instead of the remote gate.
                if (smartLockEnabled == isChecked) {
                    return;
                }
                LogHelper.dbLog(20783, isChecked ? "1" : "0", "0");
                smartLockEnabled = isChecked;
                CallReminderHelper.setUserClickedSwitch(true);
                CallReminderHelper.setSwitchOn(isChecked);
            }
        });
    }

    /**
     * Each action button logs, performs its action, hides the settings panel and dismisses the
     * float. The gear button opens the settings panel and refreshes the switch, and the menu
     * button slides the panel out again.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_call_reminder_call:
                //-- 拨号 --
                LogHelper.dbLog(20780);
                // appContext is not an activity; dialNumber adds the new-task flag that this
                // launch needs.
                CallReminderHelper.dialNumber(appContext, callLog.callNum);
                removeReceiver();
                dismissAssignCategoryFloatView("CallReminderView", null);
                break;
            case R.id.all_call_reminder_cancle:
                //取消
                LogHelper.dbLog(20779);
                removeReceiver();
                dismissAssignCategoryFloatView("CallReminderView", null);
                break;
            case R.id.all_call_reminder_view:
                //--查看详情--
                LogHelper.dbLog(20781);
                CallReminderHelper.openCallScreen(appContext);
                removeReceiver();
                dismissAssignCategoryFloatView("CallReminderView", null);
                break;
            case R.id.setting:
                //设置
                LogHelper.dbLog(20782);
                Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.in_from_right);
                settingPanel.setVisibility(View.VISIBLE);
                settingPanel.startAnimation(anim);
                initLayoutParams();
                break;
            case R.id.home_meun_custom:
                showView();
                break;
            default:
                break;
        }
    }

    /**
     * Slides the settings panel out and sets it to GONE only when the animation ends, so it stays
     * VISIBLE during the slide.
     */
    private void showView() {
        Animation anim = AnimationUtils.loadAnimation(appContext, R.anim.move_right);
        settingPanel.startAnimation(anim);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                settingPanel.setVisibility(View.GONE);
            }
        });
    }

    /**
     * When an event is present, back or menu closes the settings panel if it is open and otherwise
     * dismisses the float. When there is no event, only the home key code dismisses it. Every
     * branch returns false, so the key is never reported as consumed.
     */
    @Override
    public boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        if (keyEvent != null) {
            if (keyEvent.getKeyCode() == KeyEvent.KEYCODE_BACK || keyEvent.getKeyCode() == KeyEvent.KEYCODE_MENU) {
                if (settingPanel.getVisibility() == View.VISIBLE) {
                    showView();
                }else {
                    removeReceiver();
                    dismissAssignCategoryFloatView("CallReminderView", null);
                    return false;
                }
            }
        } else {
            if (keyCode == KeyEvent.KEYCODE_HOME) {
                removeReceiver();
                dismissAssignCategoryFloatView("CallReminderView", null);
                return false;
            }
        }
        return false;
    }

    public void showAssignCategoryView() {
        // The isShown check keeps a second call from attaching the view again while it is already
        // visible.
        if (!isShown()) {
            super.showAssignCategoryView("CallReminderView", this, getWindowPameras());
        }
    }


    /**
     * Hides the settings panel when it is open; every dismiss path in this view calls this first.
     */
    private void removeReceiver() {
        if (settingPanel != null && settingPanel.getVisibility() == View.VISIBLE) {
            settingPanel.setVisibility(View.GONE);
        }
    }
}
