/*
 * Shows a dialog with icons for up to five running apps and a button that starts the one-tap save
 * feature. On creation it stores the display time, loads the running package list, fills the icon
 * slots and schedules a counter increment two seconds later. Destroying the activity removes that
 * pending increment, so a dialog closed sooner is not counted. The save button launches the
 * feature, logs an event and closes the dialog; a press outside the window also closes it.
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

import com.meldabex.lockscreen.activity.BaseActivity;
import com.meldabex.lockscreen.sdk.LockScreenSDK;
import com.meldabex.lockscreen.util.AppUtils;
import com.meldabex.lockscreen.util.LockScreenSharedPref;
import com.meldabex.widget.material.MaterialRippleTextView;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;

import java.util.ArrayList;
import java.util.List;

public class OneTapSaveDialogActivity extends BaseActivity implements View.OnClickListener {
    private RemoteImageView appIcon0, appIcon1, appIcon2, appIcon3, appIcon4;
    /**
     * Slot order matches list positions: slot 0 shows the first package, and so on.
     */
    private List<RemoteImageView> appIconViews = new ArrayList<RemoteImageView>();
    private Context context;
    private MaterialRippleTextView saveButton;
    /**
     * Filled from AppUtils.getRunningAppPkgs; it may be null or empty, in which case no icons or
     * message are set.
     */
    private List<String> installedPkgs;
    private LocaleTextView msgText;

    private Runnable displayRunnable;
    private Handler handler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // A window feature must be requested before content is set, so this comes first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.one_tap_save_dialog_activity);
        context = getApplicationContext();
        // Uses the same preference key that SmartLockGuideDialogActivity and
        // SplashSmartLockGuideDialogActivity also write.
        LockScreenSharedPref.setLong(context, "smart_lock_app_internal_guide_dialog_last_display_time", System.currentTimeMillis());
        // Must run first: it creates the handler that scheduleDisplayCount posts to and fills the
        // list that initViews shows.
        loadRunningApps();
        initViews();
        scheduleDisplayCount();
    }

    private void loadRunningApps() {
        handler = new Handler();
        Long startTime = System.currentTimeMillis();
        installedPkgs = AppUtils.getRunningAppPkgs(context);
        Long elapsed = System.currentTimeMillis() - startTime;
    }

    private void initViews() {
        View dialogView = findViewById(R.id.dialog_container);
        ViewGroup.LayoutParams layoutParams = dialogView.getLayoutParams();
        // The dialog is sized to the screen width minus 60 dp.
        layoutParams.width = AppUtils.getWidth(context) - AppUtils.dip2px(context, 60);
        dialogView.setLayoutParams(layoutParams);
        msgText = (LocaleTextView) findViewById(R.id.save_dialog_msg);
        appIcon0 = (RemoteImageView) findViewById(R.id.app_icon);
        appIcon1 = (RemoteImageView) findViewById(R.id.app_icon1);
        appIcon2 = (RemoteImageView) findViewById(R.id.app_icon2);
        appIcon3 = (RemoteImageView) findViewById(R.id.app_icon3);
        appIcon4 = (RemoteImageView) findViewById(R.id.app_icon4);
        appIconViews.add(appIcon0);
        appIconViews.add(appIcon1);
        appIconViews.add(appIcon2);
        appIconViews.add(appIcon3);
        appIconViews.add(appIcon4);
        saveButton = (MaterialRippleTextView) findViewById(R.id.save_button);
        saveButton.setOnClickListener(this);
        showAppIcons();
    }

    // Counts the dialog as displayed only after it stayed open for a while.
    private void scheduleDisplayCount() {
        displayRunnable = new Runnable() {
            @Override
            public void run() {
                int displayTimes = LockScreenSharedPref.getInt(context, "one_tap_save_guide_dialog_display_times", 0);
                displayTimes++;
                LockScreenSharedPref.setInt(context, "one_tap_save_guide_dialog_display_times", displayTimes);
            }
        };
        // onDestroy removes this callback, so the counter only grows if the activity is still
        // alive after 2000 ms.
        handler.postDelayed(displayRunnable, 2000);
    }

    private void showAppIcons() {
        if (installedPkgs == null || installedPkgs.size() == 0) {
            return;
        }
        // The message uses the full number of packages, even though at most five icons are shown.
        msgText.setText(LocaleManager.getInstance().getString(R.string.one_tap_save_dialog_msg, installedPkgs.size()));
        for (String pkg : installedPkgs) {
            // The slot comes from the package's first position in the list. For a list without
            // duplicates, the first five packages fill slots 0 to 4 and the loop stops at the
            // sixth.
            int index = installedPkgs.indexOf(pkg);
            if (index == 5) {
                return;
            }
            RemoteImageView appIconImageView = appIconViews.get(index);
            appIconImageView.setImagePackageName(pkg, 0);
            appIconImageView.setVisibility(View.VISIBLE);
        }
    }


    /**
     * Event coordinates are relative to the window. A point counts as outside only beyond the
     * decor view's bounds plus the window touch slop; for example, with a slop of 16 px, x = -10
     * is still inside.
     */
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
        // Only a press outside closes the dialog; other touches are left unhandled.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN && isOutsideTouch(this, motionEvent)) {
            finish();
            return true;
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacks(displayRunnable);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.save_button) {
            // Launches the feature with the argument 2 and logs event 13312 before closing.
            UiHelper.launchOneTapSave(context, 2);
            LockScreenSDK.getInstance().getLockScreenCommon().dbLog(13312);
            finish();
        }
    }
}
