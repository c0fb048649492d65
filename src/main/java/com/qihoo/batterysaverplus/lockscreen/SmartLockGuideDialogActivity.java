/*
 * Shows a dialog that invites the user to enable the smart lock fast-charge feature and records
 * where it was opened from. The intent extra "from_extra" selects the source: 0, or a missing
 * extra, takes the default path, and any other value the alternative path. Each path logs its own
 * events and preferences. Pressing enable swaps the guide for a success layout, turns the feature
 * on and closes the dialog 2 seconds later. onDestroy cancels that pending close and, for the
 * non-default source, logs an event if enable was never pressed.
 */
package com.qihoo.batterysaverplus.lockscreen;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;

import com.meldabex.lockscreen.activity.BaseActivity;
import com.meldabex.lockscreen.util.AppUtils;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo360.mobilesafe.share.SharedPref;

public class SmartLockGuideDialogActivity extends BaseActivity {

    private LinearLayout dialogContainer, guideLayout, successLayout;
    private MaterialRippleTextView enableButton;
    private Context context;
    private Handler handler;
    private Runnable finishRunnable;

    /**
     * Read in onDestroy to decide whether the closing counts as declined.
     */
    private boolean enableClicked = false;

    private int fromSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.smart_lock_activity);
        context = getApplicationContext();
        fromSource = getIntent().getIntExtra("from_extra", 0);
        if (isFromDefault()) {
            StatsReporter.logEvent(13305);
            // Shares this preference key with the other guide dialogs.
            LockScreenSharedPref.setLong(context, "smart_lock_app_internal_guide_dialog_last_display_time", System.currentTimeMillis());
        } else {
            StatsReporter.logEvent(11071);
            // The non-default path records a separate timestamp and increments its own show
            // counter in SharedPref, not LockScreenSharedPref.
            SharedPref.setLong(context, "key_rating_lastest_show_time", System.currentTimeMillis());
            int resultPageInternalDialogDisplayTimes = SharedPref.getInt(context, "smart_lock_guide_dialog_in_result_page_show_times", 0);
            resultPageInternalDialogDisplayTimes++;
            SharedPref.setInt(context, "smart_lock_guide_dialog_in_result_page_show_times", resultPageInternalDialogDisplayTimes);
        }
        initViews();
    }

    private boolean isFromDefault() {
        return fromSource == 0;
    }

    private void initViews() {
        dialogContainer = (LinearLayout) findViewById(R.id.dialog_container);
        guideLayout = (LinearLayout) findViewById(R.id.guide_linear);
        guideLayout.setVisibility(View.VISIBLE);
        enableButton = (MaterialRippleTextView) findViewById(R.id.enable);
        successLayout = (LinearLayout) findViewById(R.id.sucessfull_linear);
        ViewGroup.LayoutParams layoutParams = dialogContainer.getLayoutParams();
        // The dialog is the screen width minus 32 dp.
        layoutParams.width = AppUtils.getWidth(context) - AppUtils.dip2px(context, 32);
        dialogContainer.setLayoutParams(layoutParams);
        // Created here rather than in onCreate; onDestroy checks for null before using it.
        handler = new Handler();
        finishRunnable = new Runnable() {
            @Override
            public void run() {
                finish();
            }
        };
        enableButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                guideLayout.setVisibility(View.GONE);
                successLayout.setVisibility(View.VISIBLE);
                // The default source logs one event, the other source logs two.
                if (isFromDefault()) {
                    StatsReporter.logEvent(13306);
                } else {
                    StatsReporter.logEvent(11074);
                    StatsReporter.logEvent(11072);
                }
                SmartLockManager.getInstance().setFastChargeEnabled(true, 0, true);
                enableClicked = true;
                // The delay lets the success layout stay visible before the activity finishes
                // itself.
                handler.postDelayed(finishRunnable, 2000);
            }
        });
    }

    private boolean isOutsideTouch(Activity activity, MotionEvent motionEvent) {
        final int x = (int) motionEvent.getX();
        final int y = (int) motionEvent.getY();
        final int slop = ViewConfiguration.get(activity).getScaledWindowTouchSlop();
        final View decorView = activity.getWindow().getDecorView();
        return (x < -slop) || (y < -slop)
                || (x > (decorView.getWidth() + slop))
                || (y > (decorView.getHeight() + slop));
    }

    @Override
    public boolean onTouchEvent(MotionEvent motionEvent) {
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, motionEvent)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Logged after super.onBackPressed, which starts finishing the activity.
        StatsReporter.logEvent(13307);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (handler != null && finishRunnable != null) {
            handler.removeCallbacks(finishRunnable);
        }
        // Only for the non-default source: closing without pressing enable is logged as event
        // 11073.
        if (!enableClicked && !isFromDefault()) {
            StatsReporter.logEvent(11073);
        }
    }
}
