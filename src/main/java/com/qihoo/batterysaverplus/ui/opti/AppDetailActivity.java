/*
 * Shows one app's power and CPU usage, taken from an AppUsageDetail in the launching intent, with
 * buttons to stop or uninstall the app or to ask for usage access, plus a checkbox that moves the
 * app in or out of PowerAlarmWhiteList. onCreate reads the detail, initViews looks up views and
 * computes sizes, and bindData fills them in. onResume runs updateUsageViews again and re-applies
 * the stop button state, so changes made in system screens show when the user returns. The summary
 * string built by updatePowerUsageText is shared by every stats report sent from clicks and the
 * checkbox. The usage area switches between a single bar when usage access is blocked and a
 * foreground/background split when it is granted.
 */
package com.qihoo.batterysaverplus.ui.opti;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.CardView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.eventbus.UsageAccessEvent;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.settings.UsageAccessDialogActivity;
import com.qihoo.batterysaverplus.utils.AppOpsUtils;
import com.qihoo.batterysaverplus.utils.PowerAlarmWhiteList;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.DensityUtil;
import com.qihoo360.mobilesafe.util.NetworkUtil;

public class AppDetailActivity extends BaseActivity implements View.OnClickListener {

    private CardView stopFrame;

    private LinearLayout backLinear;

    private CardView requestFrame;

    /**
     * Pixel sizes computed once in initViews; contentWidth is the screen width minus a 16dp margin
     * on each side, and minVisibleProgress measures bar widths against it.
     */
    private int dp10Px;
    private int dp16Px;
    private int contentWidth;

    /**
     * Refreshed by each updateUsageViews call from AppOpsUtils.isBlocked, so it follows permission
     * changes made between resumes.
     */
    private boolean hasUsageAccess;

    /**
     * Set by updatePowerUsageText during bindData and passed to every StatsReporter call, so it
     * must be built before any click or checkbox change can report.
     */
    private String powerUsageSummary = null;

    private Context context;

    private RemoteImageView appIcon;

    private LocaleTextView appNameText;
    private LocaleTextView takeChargeText;
    private MaterialRippleTextView stopButton;
    private MaterialRippleTextView uninstallButton;
    private MaterialRippleTextView permissionButton;
    private LocaleTextView powerUsageText;
    private LocaleTextView activeTimeText;
    private LocaleTextView idleTimeText;
    private LocaleTextView checkboxTipsText;
    private LocaleTextView desTipsText;
    private LocaleTextView reminderText;
    private CheckBox appCheckBox;
    private ProgressBar activeProgress;
    private ProgressBar backProgress;

    private AppUsageDetail appUsageDetail;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.app_detail_activity_layout);
        Intent intent = getIntent();
        if (intent != null) {
            // The rest of the screen reads appUsageDetail without null checks, so the launcher
            // must put an AppUsageDetail under the "appUsageDetail" key.
            appUsageDetail = (AppUsageDetail) intent.getSerializableExtra("appUsageDetail");
        }
        // context must be set before initViews, because DensityUtil and ScreenUtil read it there.
        context = this;
        initViews();
        bindData();
    }

    @Override
    protected void initToolbar() {
        super.initToolbar();
        setToolbarBackground(new ColorDrawable(getResources().getColor(R.color.tx_e)));

        setToolbarTitle(localeManager.getString(R.string.app_detail_title));
    }

    private void initViews() {
        dp10Px = DensityUtil.dipToPx(context, 10.0F);
        dp16Px = DensityUtil.dipToPx(context, 16.0F);
        contentWidth = ScreenUtil.getScreenWidth(context) - 2 * dp16Px;
        appIcon = (RemoteImageView) findViewById(R.id.app_icon);
        appNameText = (LocaleTextView) findViewById(R.id.app_name);
        takeChargeText = (LocaleTextView) findViewById(R.id.take_charge);
        stopButton = (MaterialRippleTextView) findViewById(R.id.stop_button);
        stopFrame = (CardView) findViewById(R.id.stop_fram);
        uninstallButton = (MaterialRippleTextView) findViewById(R.id.uninstall);
        permissionButton = (MaterialRippleTextView) findViewById(R.id.permission_request);
        powerUsageText = (LocaleTextView) findViewById(R.id.power_usage);
        activeTimeText = (LocaleTextView) findViewById(R.id.activtime_text);
        idleTimeText = (LocaleTextView) findViewById(R.id.backtime_text);
        checkboxTipsText = (LocaleTextView) findViewById(R.id.checkbox_tips);
        appCheckBox = (CheckBox) findViewById(R.id.app_checkbox);
        activeProgress = (ProgressBar) findViewById(R.id.active_pro);
        backProgress = (ProgressBar) findViewById(R.id.back_pro);
        backLinear = (LinearLayout) findViewById(R.id.back_linear);
        desTipsText = (LocaleTextView) findViewById(R.id.des_tips);
        requestFrame = (CardView) findViewById(R.id.request_fram);
        reminderText = (LocaleTextView) findViewById(R.id.reminder);

        stopButton.setOnClickListener(this);
        uninstallButton.setOnClickListener(this);
        permissionButton.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // A second tap inside ClickThrottle's window is dropped, so a double tap does not stop,
        // uninstall or open the dialog twice.
        if (ClickThrottle.isDoubleTap()) {
            return;
        }
        int id = view.getId();
        switch (id) {
            case R.id.stop_button: {
                // Each button reports its own event id with the package and the summary text
                // before it acts.
                StatsReporter.report(11023, appUsageDetail.pkg, powerUsageSummary);
                NetworkUtil.stopPackage(context, appUsageDetail.pkg);
                // StopGuide.show runs on the base class handler one second after the stop request;
                // onResume and onDestroy both call StopGuide.dismiss.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        StopGuide.show();
                    }
                }, 1000);
            }
            break;

            case R.id.uninstall: {
                StatsReporter.report(11024, appUsageDetail.pkg, powerUsageSummary);
                // With an empty package name no package: URI is built; a failing startActivity,
                // such as when no activity handles ACTION_DELETE, is swallowed so the screen stays
                // open.
                if (!TextUtils.isEmpty(appUsageDetail.pkg)) {
                    Uri packageURI = Uri.parse("package:" + appUsageDetail.pkg);
                    Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
                    try {
                        startActivity(uninstallIntent);
                    } catch (Exception ignored) {
                    }
                }
            }
            break;
            case R.id.permission_request:
                StatsReporter.report(11025, appUsageDetail.pkg, powerUsageSummary);
                // Opens the usage access dialog; when the user comes back, onResume runs
                // updateUsageViews again to pick up the new permission.
                Intent intent = UsageAccessDialogActivity.createIntent(context, R.string.check_poawer_usage_float_msg, UsageAccessEvent.USAGE_TYPE_UNKNOW);
                startActivity(intent);
                break;
        }
    }

    public void bindData() {
        appIcon.setImagePackageName(appUsageDetail.pkg, R.mipmap.app_icon_default);
        appNameText.setText(appUsageDetail.appName);
        updatePowerUsageText();
        stopButton.setLocalText(R.string.stop_btn_text);
        // Stopped apps get a grey card and a disabled button, running ones a blue card and an
        // enabled button; onResume repeats this check because the stop request takes effect after
        // bindData.
        if (appUsageDetail.isStopped()) {
            stopFrame.setCardBackgroundColor(getResources().getColor(R.color.c_bdbdbd));
            stopButton.setEnabled(false);
        } else {
            stopButton.setTextColor(getResources().getColor(R.color.tx_fa));
            stopFrame.setCardBackgroundColor(getResources().getColor(R.color.c_2196f3));
            stopButton.setEnabled(true);
        }
        uninstallButton.setLocalText(R.string.uninstall_string);
        // Shrinks the uninstall label until it fits on one line.
        fitTextToOneLine(uninstallButton);
        String pre = LocaleManager.getInstance().getString(R.string.suggested_desc_power_in_period);
        powerUsageText.setLocalText(pre + ":");
        updateUsageViews();
        reminderText.setLocalText(R.string.switch_tips_title);
        checkboxTipsText.setLocalText(R.string.switch_tips);
        // The box is checked when the package is not whitelisted; this is set before the listener
        // is attached, so the initial state neither changes the whitelist nor sends a report.
        if (!PowerAlarmWhiteList.isInWhiteList(appUsageDetail.pkg)) {
            appCheckBox.setChecked(true);
        }
        appCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                appCheckBox.setChecked(isChecked);
                int isOn = 0;
                // Checking removes the package from the whitelist and reports 1, unchecking adds
                // it and reports 0; an empty package name skips the whitelist change but still
                // reports.
                if (isChecked) {
                    isOn = 1;
                    if (!TextUtils.isEmpty(appUsageDetail.pkg)) {
                        PowerAlarmWhiteList.removeFromWhiteList(appUsageDetail.pkg);
                    }
                } else {
                    isOn = 0;
                    if (!TextUtils.isEmpty(appUsageDetail.pkg)) {
                        PowerAlarmWhiteList.addToWhiteList(appUsageDetail.pkg);
                    }
                }
                StatsReporter.reportWithValue(11026, String.valueOf(isOn), appUsageDetail.pkg, powerUsageSummary);

            }
        });
    }

    /**
     * Builds "<rate>% | <status>": a rate of 0 gives "<1% | " plus power_status_string2 in tx_d,
     * and a rate of 25 gives "25% | " plus power_status_string1 in tx_g, since rates below 10
     * count as low.
     */
    private void updatePowerUsageText() {
        StringBuilder usageStr = new StringBuilder();
        int color;
        if (appUsageDetail.powerUsageRate < 1) {
            usageStr.append("<1%");
            powerUsageSummary = LocaleManager.getInstance().getFormattedString(R.string.list_item_power_in_period_power_usage, "<1%");
        } else {
            usageStr.append(appUsageDetail.powerUsageRate + "%");
            powerUsageSummary = LocaleManager.getInstance().getFormattedString(R.string.list_item_power_in_period_power_usage, appUsageDetail.powerUsageRate) + "%";
        }
        usageStr.append(" | ");

        if (appUsageDetail.powerUsageRate < 10) {
            color = R.color.tx_d;
            usageStr.append(LocaleManager.getInstance().getString(R.string.power_status_string2));
        } else {
            color = R.color.tx_g;
            usageStr.append(LocaleManager.getInstance().getString(R.string.power_status_string1));
        }
        takeChargeText.setLocalText(DensityUtil.formatColoredString(context, R.string.list_item_power_in_period_power_usage, color, new String[]{usageStr.toString()}));
    }

    private void updateUsageViews() {
        hasUsageAccess = !AppOpsUtils.isBlocked(context);
        // Without usage access only total CPU time and the overall power rate can be shown, so the
        // background row is hidden and the request card with its enable button appears.
        if (!hasUsageAccess) {

            if (appUsageDetail.cpuUseTime < 1) {
                activeTimeText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.cpu_usage, "<1s"));
            } else {
                activeTimeText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.cpu_usage, DensityUtil.formatDuration(context, appUsageDetail.cpuUseTime)));
            }
            // The bar length comes from powerUsageRate, raised to the smallest visible width.
            activeProgress.setProgress(minVisibleProgress(appUsageDetail.powerUsageRate));
            activeProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_pro_bar_style_blue));
            backLinear.setVisibility(View.GONE);
            String powerWord = LocaleManager.getInstance().getString(R.string.tips_msg_no_permission);
            desTipsText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.tips_start, powerWord));
            requestFrame.setVisibility(View.VISIBLE);
            permissionButton.setLocalText(R.string.enable_string);
        } else {
            requestFrame.setVisibility(View.GONE);
            backLinear.setVisibility(View.VISIBLE);
            // With access but canGetFgUsage false, the texts and bars keep what they last held;
            // only the request card and background row visibility change.
            if (appUsageDetail.canGetFgUsage) {
                int bgProgress;
                // Forces the background share into 0..100, so -30 becomes 30 and 140 becomes 100;
                // the foreground share is the rest.
                if (appUsageDetail.bgPowerUsageRate >= 0 && appUsageDetail.bgPowerUsageRate <= 100) {
                    bgProgress = appUsageDetail.bgPowerUsageRate;
                } else if (appUsageDetail.bgPowerUsageRate < 0) {
                    bgProgress = Math.abs(appUsageDetail.bgPowerUsageRate);
                } else if (appUsageDetail.bgPowerUsageRate > 100) {
                    bgProgress = 100;
                } else {
                    bgProgress = 0;
                }
                int fgProgress = 100 - bgProgress;
                // The smaller share is padded to stay visible and the larger one takes the rest,
                // so both bars add up to 100: background 98 gives foreground 2, which becomes 3
                // where minVisibleProgress's floor is 3, leaving background at 97. The larger bar
                // is drawn red, and the tip uses tips_msg_2 when background dominates and
                // tips_msg_1 otherwise.
                if (bgProgress >= fgProgress) {
                    activeProgress.setProgress(minVisibleProgress(fgProgress));
                    backProgress.setProgress(100 - minVisibleProgress(fgProgress));
                    backProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_pro_bar_style_red));
                    activeProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_pro_bar_style_blue));
                    String powerWord = LocaleManager.getInstance().getString(R.string.tips_msg_2);
                    desTipsText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.tips_start, powerWord));
                } else {
                    backProgress.setProgress(minVisibleProgress(bgProgress));
                    activeProgress.setProgress(100 - minVisibleProgress(bgProgress));
                    backProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_pro_bar_style_blue));
                    activeProgress.setProgressDrawable(context.getResources().getDrawable(R.drawable.shape_pro_bar_style_red));
                    String powerWord = LocaleManager.getInstance().getString(R.string.tips_msg_1);
                    desTipsText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.tips_start, powerWord));
                }
                //combine string active time
                if (appUsageDetail.fgCpuUseTime < 1) {
                    activeTimeText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.active_time, "<1s"));
                } else {
                    activeTimeText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.active_time, DensityUtil.formatDuration(context, appUsageDetail.fgCpuUseTime)));
                }
                //combine idle time string
                long idleTime = appUsageDetail.cpuUseTime - appUsageDetail.fgCpuUseTime;
                // Idle time is total CPU time minus foreground CPU time; anything below 1,
                // including a negative difference, shows as "<1s".
                if (idleTime < 1) {
                    idleTimeText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.idle_time, "<1s"));
                } else {
                    idleTimeText.setLocalText(LocaleManager.getInstance().getFormattedString(R.string.idle_time, DensityUtil.formatDuration(context, idleTime)));
                }
            }
        }

    }


    // Smallest percentage that still draws a 10dp wide bar.
    private int minVisibleProgress(int percent) {
        // Example: dp10Px 30 and contentWidth 984 give 30 / 984 * 100 = 3.05, truncated to 3, so
        // any percent up to 3 returns 3 and 4 or more passes through unchanged.
        int minVisible = (int) (dp10Px / (1.0f * contentWidth) * 100);
        if (percent <= minVisible) {
            return minVisible;
        } else {
            return percent;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks usage access, which the user may have granted from the dialog opened by the
        // permission button.
        updateUsageViews();
        StopGuide.dismiss();

        // If the package is no longer installed, for instance after the uninstall screen, the
        // activity finishes; the rest of this method still runs first, since finish() does not
        // return early.
        if (!TextUtils.isEmpty(appUsageDetail.pkg) && !NetworkUtil.isPackageInstalled(context, appUsageDetail.pkg)) {
            finish();
        }

        // The stop state is read again because a stop request sent from onClick may have taken
        // effect while the activity was paused.
        stopButton.setLocalText(R.string.stop_btn_text);
        if (appUsageDetail.isStopped()) {
            stopFrame.setCardBackgroundColor(getResources().getColor(R.color.c_bdbdbd));
            stopButton.setEnabled(false);
        } else {
            stopButton.setTextColor(getResources().getColor(R.color.tx_fa));
            stopButton.setEnabled(true);
            stopFrame.setCardBackgroundColor(getResources().getColor(R.color.c_2196f3));
        }
    }

    /**
     * Hides the view and checks its line count after the next layout pass through post; while the
     * text wraps, its size drops by 1px and the check repeats, for example 14px to 13px. The view
     * is shown only once the text fits on one line.
     */
    private void fitTextToOneLine(final TextView textView) {
        textView.setVisibility(View.INVISIBLE);
        textView.setSingleLine(false);
        textView.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (textView.getLineCount() > 1) {
                    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);
                    textView.invalidate();
                    fitTextToOneLine(textView);
                } else {
                    textView.setVisibility(View.VISIBLE);
                }
            }
        }, 0);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismisses StopGuide together with the activity, matching the delayed show posted by the
        // stop button.
        StopGuide.dismiss();
    }
}
