/*
 * Shows the reminder screen for one finished call. The CallLogBean arrives under the extra key
 * call_record_data, and bindCallData turns it into display text, shows an ad card and fills the
 * views, both on create and on each new intent. The buttons dial back, dismiss, open the call
 * screen, or slide in a settings panel whose switch turns the reminder feature on or off.
 * smartLockEnabled mirrors the switch, so the setChecked calls made by updateViews are not taken
 * as user changes.
 */
package com.qihoo.batterysaverplus.calldisplay;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.provider.CallLog;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;

import java.util.Date;
import java.util.List;

public class CallReminderActivity extends BaseActivity implements View.OnClickListener {
    TextView callTypeText;// 通话状态
    CallLogBean callLog;
    private TextView nameText;
    private TextView numText;
    private TextView timeText;
    private LinearLayout callButton;
    private LinearLayout cancelButton;
    private LinearLayout viewButton;
    private FrameLayout adContainer;
    private ImageView settingButton;
    private RelativeLayout settingsPanel;
    private SwitchButton smartLockSwitch;
    private ImageView menuButton;
    private Context appContext;
    private String durationText;
    private String callName;
    private String callNumber;
    private String callTime;
    private LocaleManager localeHelper;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // initViews must run before bindCallData, which writes to the views and uses the
        // appContext set there.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_call_reminder);
        initViews();
        bindCallData();
        StatsReporter.reportEvent(20778);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Replacing the stored intent makes bindCallData read the new call's data instead of the
        // first call's.
        setIntent(intent);
        bindCallData();
    }

    public void bindCallData() {
        localeHelper = LocaleManager.getInstance();
        // With no extras or no call record, nothing is updated, and the views keep their earlier
        // text.
        if (getIntent() != null && getIntent().getExtras() != null) {
            callLog = getIntent().getExtras().getParcelable("call_record_data");

            if (callLog == null) {
                return;
            }
            int callType = callLog.callType;
            String callNum = callLog.callNum;
            String callName = callLog.callName;
            Date callData = callLog.callData;
            long callDuration = callLog.callDuration;

            // Outgoing, incoming and any other type show the formatted duration; only missed calls
            // show the fixed missed-call text.
            switch (callType) {
                case CallLog.Calls.OUTGOING_TYPE:
                    durationText = String.format(localeHelper.getString(R.string.call_time), CallReminderHelper.formatDuration(callDuration));
                    break;
                case CallLog.Calls.INCOMING_TYPE:
                    durationText = String.format(localeHelper.getString(R.string.call_time), CallReminderHelper.formatDuration(callDuration));
                    break;
                case CallLog.Calls.MISSED_TYPE:
                    durationText = localeHelper.getString(R.string.A_missed_call);
                    break;
                default:
                    durationText = String.format(localeHelper.getString(R.string.call_time), CallReminderHelper.formatDuration(callDuration));
                    break;
            }
            // A null or empty name or number falls back to the localized unknown text for display
            // only; callLog keeps the original values.
            if (TextUtils.isEmpty(callName)) {
                callName = localeHelper.getString(R.string.security_apk_unknown);
            }
            if (TextUtils.isEmpty(callNum)) {
                callNum = localeHelper.getString(R.string.security_apk_unknown);
            }
            this.callName = callName;
            this.callNumber = callNum;
            // Only the hour and minute are shown, in 24-hour form.
            this.callTime = CallReminderHelper.formatDate(callData, "HH:mm");
            // Shows the first ad loaded for this id, if any; with none, the container keeps what
            // it held.
            List<AdvData> arrayList = AdvDataLoader.getAdvData(appContext, 988);
            if (arrayList != null && arrayList.size() > 0) {
                showAd(arrayList.get(0));
            }
            updateViews();

        }
    }


    /**
     * 显示广告
     */
    private void showAd(AdvData adv) {
        // A null adv skips the show report but still asks MagicAds for a card.
        if (adv != null) {
            AdvReportHelper.reportAdvShow(appContext, adv);
        }
        AdvCardConfig config = AdvCardConfigHelper.getDefaultConfig();
        // Overrides the default card style: both button colors and the text color are ARGB values,
        // and the complaint options are turned off.
        config.btnColor[0] = 0xFF199FF4;
        config.btnColor[1] = 0xFF199FF4;
        config.btnTextColor = 0xFFFFFFFF;
        config.isComplain = false;
        config.isDialogComplain = false;
        config.cardStyle = 2;
        config.isScaleBanner = false;
        IContract.IAdvView<AdvData, AdvCardConfig> advView = MagicAds.getAdCardView(appContext, adv, AdvCardType.TYPE_ADV_SMARTLOCK, config);
        // A null view leaves the container untouched.
        if (advView != null) {
            advView.addAdListener(new AdListener() {
                @Override
                public void onAdClicked() {
                    super.onAdClicked();
                    // 广告被点击后关闭页面
                    finish();
                }
            });
            // Clears the old card first so that a new intent does not stack cards.
            adContainer.removeAllViews();
            adContainer.addView(advView.getItemView(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Sets smartLockEnabled before setChecked, so the switch listener sees no change and neither
     * reports nor saves it.
     */
    private void updateViews() {
        callTypeText.setText(durationText);
        nameText.setText(callName);
        numText.setText(callNumber);
        timeText.setText(callTime);
        smartLockEnabled = CallReminderHelper.shouldShowReminder();
        smartLockSwitch.setChecked(smartLockEnabled);
    }

    private boolean smartLockEnabled;

    /**
     * Must run before any method that touches these views; it also sets appContext.
     */
    private void initViews() {
        appContext = BatteryPlusApplication.getAppContext();
        callTypeText = (TextView) findViewById(R.id.tv_call_reminder_call_type_and_duration);
        nameText = (TextView) findViewById(R.id.tv_call_reminder_call_name);
        numText = (TextView) findViewById(R.id.tv_call_reminder_call_num);
        timeText = (TextView) findViewById(R.id.tv_call_reminder_call_time);
        callButton = (LinearLayout) findViewById(R.id.all_call_reminder_call);
        cancelButton = (LinearLayout) findViewById(R.id.all_call_reminder_cancle);
        viewButton = (LinearLayout) findViewById(R.id.all_call_reminder_view);
        adContainer = (FrameLayout) findViewById(R.id.adv_container);
        settingButton = (ImageView) findViewById(R.id.setting);
        settingsPanel = (RelativeLayout) findViewById(R.id.rl_charging_setting);
        smartLockSwitch = (SwitchButton) findViewById(R.id.smart_lock_switcher);
        menuButton = (ImageView) findViewById(R.id.home_meun_custom);
        settingButton.setOnClickListener(this);
        callButton.setOnClickListener(this);
        cancelButton.setOnClickListener(this);
        viewButton.setOnClickListener(this);
        menuButton.setOnClickListener(this);
        smartLockSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Ignores a state equal to the stored one, which is how the setChecked calls from
                // updateViews are filtered out.
                if (smartLockEnabled == isChecked) {
                    return;
                }
                // Reports the new state as 1 or 0, then stores it and records that the user
                // changed the switch.
                StatsReporter.reportEventWithValues(20783, isChecked ? "1" : "0", "0");
                smartLockEnabled = isChecked;
                CallReminderHelper.setUserClickedSwitch(true);
                CallReminderHelper.setSwitchOn(isChecked);
            }
        });

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.all_call_reminder_call:
                StatsReporter.reportEvent(20780);
                // Dials the number stored in callLog, not the displayed fallback text.
                CallReminderHelper.dialNumber(appContext, callLog.callNum);
                finish();
                break;
            case R.id.all_call_reminder_cancle:
                StatsReporter.reportEvent(20779);
                finish();
                break;
            case R.id.all_call_reminder_view:
                StatsReporter.reportEvent(20781);
                CallReminderHelper.openCallScreen(appContext);
                finish();
                break;
            case R.id.setting:
                StatsReporter.reportEvent(20782);
                // The panel becomes visible before its slide-in starts, and updateViews refreshes
                // the switch to the current setting.
                settingsPanel.setVisibility(View.VISIBLE);
                Animation leftToRight = AnimationUtils.loadAnimation(appContext, R.anim.in_from_right);
                settingsPanel.startAnimation(leftToRight);
                updateViews();
                break;
            case R.id.home_meun_custom:
                hideSettingsPanel();
                break;
            default:
                break;
        }
    }

    /**
     * The panel stays visible during the slide-out and is set GONE only when the animation ends.
     */
    private void hideSettingsPanel() {
        Animation leftToRight = AnimationUtils.loadAnimation(appContext, R.anim.move_right);
        settingsPanel.startAnimation(leftToRight);
        leftToRight.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                settingsPanel.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes an open settings panel; only the next press leaves the screen.
        if (settingsPanel.getVisibility() == View.VISIBLE) {
            hideSettingsPanel();
            return;
        }
        super.onBackPressed();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        settingsPanel.setVisibility(View.GONE);
    }
}
