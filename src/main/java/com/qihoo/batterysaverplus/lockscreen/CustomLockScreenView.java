/*
 * Lock-screen view that inflates custom_lock_screen_view and shows the date, the battery level and
 * charging progress, a pop-up menu and an ad slot. The host passes a Charge snapshot to refresh or
 * updateChargeState. These switch between a charging layout and a normal layout and fill in the
 * percent and hint texts. The menu button opens the pop-up over a transparent backdrop, and clicks
 * on the app box and the pop-up are passed to the wrapper set by setIMobileChargingWrapperView.
 * Stats are tagged by whether the lock screen runs as an activity, and two methods move the ad
 * slot between two anchors.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.content.Context;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.systemobserver.Charge;
import com.seltarix.lockscreen.view.lockscreenview.IMobileChargingWrapperView;
import com.nineoldandroids.view.ViewHelper;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo360.mobilesafe.util.ClickThrottle;
import com.qihoo360.mobilesafe.util.NumberUtils;

public class CustomLockScreenView extends FrameLayout implements View.OnClickListener {

    private TextView slideToUnlockText;

    private FrameLayout switchMenu;
    private FrameLayout appBox;

    private TextView chargingTitle;

    private View popWindow;
    private View transparentBg;
    private View normalLayout;
    private View chargingLayout;
    private TextView needChargeText;
    private TextView batteryPercent;
    private TextView batteryPercent2;
    private TextView chargeRemainText;
    private View percentView;

    private DateView dateView;
    private TextView settingsText;
    private MobileChargingSlideView adsLayout;
    private FrameLayout batteryInfoLayout;

    private Handler handler;
    /**
     * Receives app-box and pop-up clicks. It may stay null, and then those clicks do nothing
     * beyond this view's own handling.
     */
    private IMobileChargingWrapperView chargingWrapper;

    public void setIMobileChargingWrapperView(IMobileChargingWrapperView wrapper) {
        chargingWrapper = wrapper;
    }

    public CustomLockScreenView(Context context) {
        this(context, null, 0);
    }

    public CustomLockScreenView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * 124dp converted once to pixels. applyScrollOffset works out the percent bar's left shift
     * from it.
     */
    private int maxShiftPx;


    public CustomLockScreenView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
        maxShiftPx = dpToPx(mContext, 124f);
        handler = new Handler();

        // Records 0 when the lock screen runs as an activity and 1 otherwise, once for each view
        // constructed.
        if (LockScreenManager.getInstance().getLockScreenType() == LockScreenTypeEnum.ACTIVITY) {
            StatsReporter.recordValue(13401, 0L);
        } else {
            StatsReporter.recordValue(13401, 1L);
        }

        // initViews must come after inflate, because each of its findViewById calls looks inside
        // the inflated layout.
        inflate(context, R.layout.custom_lock_screen_view, this);
        initViews();

    }

    private void initViews() {
        switchMenu = (FrameLayout) findViewById(R.id.switch_menu);
        switchMenu.setOnClickListener(this);
        appBox = (FrameLayout) findViewById(R.id.appbox);
        appBox.setOnClickListener(this);
        chargingTitle = (TextView) findViewById(R.id.charging_title);
        chargingTitle.setText(LocaleManager.getInstance().getString(R.string.app_name));
        slideToUnlockText = (TextView) findViewById(R.id.slid_to_unlock);
        // The text is read through LocaleManager rather than plain resources. refresh sets it
        // again, so a locale change shows up.
        slideToUnlockText.setText(LocaleManager.getInstance().getString(R.string.slide_unlock) + " >");
        popWindow = findViewById(R.id.pop_window);
        transparentBg = findViewById(R.id.transparent_bg);
        popWindow.setOnClickListener(this);
        transparentBg.setOnClickListener(this);

        batteryPercent = (TextView) findViewById(R.id.battery_percent);
        needChargeText = (TextView) findViewById(R.id.need_charge);

        chargeRemainText = (TextView) findViewById(R.id.charge_remain);

        normalLayout = findViewById(R.id.battery_info_normal_layout);
        chargingLayout = findViewById(R.id.battery_info_charging_layout);
        batteryPercent2 = (TextView) findViewById(R.id.battery_percent_2);

        dateView = (DateView) findViewById(R.id.date_view);
        percentView = findViewById(R.id.percent_view);
        settingsText = (TextView) findViewById(R.id.settings_tv);
        adsLayout = (MobileChargingSlideView) findViewById(R.id.adv_layout);
        batteryInfoLayout = (FrameLayout) findViewById(R.id.battery_info_layout);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Opening the menu also shows the transparent backdrop, so a tap outside the pop-up
        // reaches the transparent_bg branch and closes it.
        if (id == R.id.switch_menu) {
            transparentBg.setVisibility(VISIBLE);
            popWindow.setVisibility(VISIBLE);
            if (LockScreenManager.getInstance().getLockScreenType() == LockScreenTypeEnum.ACTIVITY) {
                StatsReporter.recordValue(13403, 0L);
            } else {
                StatsReporter.recordValue(13403, 1L);
            }
        } else if (id == R.id.appbox) {
            // ClickThrottle only gates the forwarding. A throttled tap on the pop-up still closes
            // it below.
            if (ClickThrottle.isTapAllowed()) {
                if (null != chargingWrapper) chargingWrapper.onAppBoxClicked();
            }

        } else if (id == R.id.pop_window) {
            if (ClickThrottle.isTapAllowed()) {
                if (null != chargingWrapper) chargingWrapper.onPopWindowClicked();
            }
            transparentBg.setVisibility(GONE);
            popWindow.setVisibility(GONE);

            // Stat 13404 gets two flags. The first is 0 in activity mode and 1 otherwise; the
            // second is 1 when charging or full and 0 otherwise. For example, an activity lock
            // screen while charging records "0","1".
            if (LockScreenManager.getInstance().getLockScreenType() == LockScreenTypeEnum.ACTIVITY) {
                if (SmartLockManager.getInstance().isChargingOrFull()) {
                    StatsReporter.recordValues(13404, "0", "1");
                } else {
                    StatsReporter.recordValues(13404, "0", "0");
                }
            } else {
                if (SmartLockManager.getInstance().isChargingOrFull()) {
                    StatsReporter.recordValues(13404, "1", "1");
                } else {
                    StatsReporter.recordValues(13404, "1", "0");
                }
            }
        } else if (id == R.id.transparent_bg) {
            transparentBg.setVisibility(GONE);
            popWindow.setVisibility(GONE);
        }
    }


    /**
     * Re-reads the date and the localized labels before updating the battery section, so it can be
     * called again each time the screen is shown.
     */
    public void refresh(Charge charge) {
        if (null != dateView) dateView.updateCurrentDate();

        if (slideToUnlockText != null) {
            slideToUnlockText.setText(LocaleManager.getInstance().getString(R.string.slide_unlock) + " >");
        }

        if (settingsText != null) {
            settingsText.setText(LocaleManager.getInstance().getString(R.string.settings));
        }

        updateChargeState(charge);
    }

    public void updateChargeState(Charge charge) {
        // A null snapshot leaves every view as it was.
        if (charge == null) return;
        if (charge.isCharging()) {
            if (chargingLayout != null) {
                chargingLayout.setVisibility(VISIBLE);
            }
            if (normalLayout != null) {
                normalLayout.setVisibility(INVISIBLE);
            }
            if (chargeRemainText != null && batteryPercent2 != null) {
                chargeRemainText.setVisibility(VISIBLE);

                // getLevel is a fraction from 0 to 1. For example, 0.567 becomes 56, because the
                // cast truncates.
                int level = (int) (charge.getLevel() * 100);
                batteryPercent2.setText(level + "%");
                applyScrollOffset(charge.getLevel());
                // Below 100, the remaining time from getTimeToFull is formatted as hours and
                // minutes. At exactly 100, the finish text replaces it.
                if (level < 100) {
                    String hourMinute = NumberUtils.formatHourMinute((int) charge.getTimeToFull());
                    String tip = String.format(LocaleManager.getInstance().getString(R.string.charging_left_tips), hourMinute);
                    chargeRemainText.setText(tip);
                } else {
                    chargeRemainText.setText(LocaleManager.getInstance().getString(R.string.charge_finish));
                }
            }
        } else {
            if (chargingLayout != null) {
                chargingLayout.setVisibility(INVISIBLE);
            }
            if (normalLayout != null) {
                normalLayout.setVisibility(VISIBLE);
            }
            if (batteryPercent != null && needChargeText != null) {
                int level = (int) (charge.getLevel() * 100);
                batteryPercent.setText(level + "%");
                // Below 20 percent the charge hint is shown. From 20 upward it is GONE, so it
                // takes no space.
                if (level < 20) {
                    needChargeText.setVisibility(VISIBLE);
                    needChargeText.setText(LocaleManager.getInstance().getString(R.string.plz_charge));
                } else {
                    needChargeText.setVisibility(GONE);
                }
            }
        }
    }

    public void setDateText(String date, String dayInWeek) {
        if (null != dateView) dateView.updateCurrentDate(date, dayInWeek);
    }

    /**
     * Shrinks the percent bar horizontally to the level and moves it left by half the width it
     * lost. This keeps its left edge fixed when the bar is maxShiftPx wide and scales about its
     * center. With maxShiftPx 248 and level 0.5, the offset is 0.25 × 248 = 62, so scaleX is 0.5
     * and translationX is -62.
     */
    private void applyScrollOffset(float level) {
        if (percentView != null) {
            int offset = ((int) ((1f - level) / 2f * maxShiftPx));
            ViewHelper.setScaleX(percentView, level);
            ViewHelper.setTranslationX(percentView, -offset);
        }
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the cast rounds to the nearest pixel. For example, 3dp at density 1.5
        // is 4.5, plus 0.5 gives 5.0, which becomes 5.
        return (int) (dp * scale + 0.5f);
    }

    public MobileChargingSlideView getAdsLayout() {
        return adsLayout;
    }

    /**
     * Passing 0 as the anchor clears the ABOVE rule, so the ad slot sits only below
     * battery_info_layout. The parent must be a RelativeLayout for these casts to hold.
     */
    public void alignAdsBelowInfo() {
        ((RelativeLayout.LayoutParams) adsLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, 0);
        ((RelativeLayout.LayoutParams) adsLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, R.id.battery_info_layout);
    }

    /**
     * Reverse of alignAdsBelowInfo: anchors the slot above slid_to_unlock and clears BELOW with 0.
     */
    public void alignAdsAboveSlide() {
        ((RelativeLayout.LayoutParams) adsLayout.getLayoutParams()).addRule(RelativeLayout.ABOVE, R.id.slid_to_unlock);
        ((RelativeLayout.LayoutParams) adsLayout.getLayoutParams()).addRule(RelativeLayout.BELOW, 0);
    }
}
