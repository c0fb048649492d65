/*
 * Shows a full-width dialog anchored to the bottom of the screen that offers to enable the smart
 * lock fast-charge feature. Creation stores the shared display timestamp and logs a view event. On
 * small screens the scroll area is capped to a fixed height. Cancel, back and outside presses all
 * close the dialog without a transition; enable also turns the feature on and shows a success
 * toast.
 */
package com.qihoo.batterysaverplus.lockscreen;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.qihoo360.mobilesafe.util.DensityUtil;
import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;

import com.meldabex.lockscreen.activity.BaseActivity;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo360.mobilesafe.util.StatusBarHelper;
import com.qihoo.batterysaverplus.utils.LocaleToast;

public class SplashSmartLockGuideDialogActivity extends BaseActivity implements View.OnClickListener {

    private ImageView cancelButton;
    private MaterialRippleTextView enableButton;

    /**
     * 80% of the screen height minus 72 dp. For example, a 1280 px screen at density 2 gives 1024
     * - 144 = 880 px.
     */
    private int scrollHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash_smart_lock_dialog_activity);
        // Pins the window to the bottom edge at full width and content height.
        Window window = getWindow();
        WindowManager.LayoutParams layoutParms = window.getAttributes();
        layoutParms.gravity = Gravity.BOTTOM;
        layoutParms.width = WindowManager.LayoutParams.MATCH_PARENT;
        layoutParms.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(layoutParms);
        // Passing 0 for both animations suppresses the open transition; every close path does the
        // same.
        overridePendingTransition(0, 0);
        LockScreenSharedPref.setLong(this, "smart_lock_app_internal_guide_dialog_last_display_time", System.currentTimeMillis());
        StatsReporter.logEvent(13308);
        scrollHeight = (int) (ScreenUtil.getScreenHeight(this) * 0.8f) - DensityUtil.dpToPx(this, 72);
        // Must run even on large screens, because it also attaches the button click listeners.
        adjustScrollHeight();
    }

    // On small screens the content is limited to a fixed scrollable height.
    private void adjustScrollHeight() {
        final int[] result = ScreenUtil.getScreenSize(this);
        // The cap applies only when the second value from getScreenSize is at most 800; otherwise
        // the layout's own height is kept.
        if (result[1] <= 800) {
            CustomScrollView scrollView = (CustomScrollView) findViewById(R.id.scrollview);
            ViewGroup.LayoutParams layoutParams = scrollView.getLayoutParams();
            layoutParams.height = scrollHeight;
            scrollView.setLayoutParams(layoutParams);
        }
        cancelButton = (ImageView) findViewById(R.id.cancel);
        enableButton = (MaterialRippleTextView) findViewById(R.id.enable);
        cancelButton.setOnClickListener(this);
        enableButton.setOnClickListener(this);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
        overridePendingTransition(0, 0);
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
            overridePendingTransition(0, 0);
            return true;
        }
        return false;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.cancel:
                StatsReporter.logEvent(13310);
                finish();
                overridePendingTransition(0, 0);
                break;
            case R.id.enable:
                StatsReporter.logEvent(13309);
                finish();
                overridePendingTransition(0, 0);
                // finish only schedules the close, so the feature is still enabled and the toast
                // shown after it.
                SmartLockManager.getInstance().setFastChargeEnabled(true, 0, true);
                LocaleToast.getInstance().show(R.string.task_open_succeed);
                break;
        }
    }
}
