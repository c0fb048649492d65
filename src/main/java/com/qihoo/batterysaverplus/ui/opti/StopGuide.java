package com.qihoo.batterysaverplus.ui.opti;

import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;

/**
 * The hint laid over the system's app-info screen after the app asked to stop another app:
 * "tap Force stop". It stays until the screen that asked comes back ({@link #dismiss()}).
 */
public class StopGuide {

    private static View guideView;

    public static synchronized void show() {
        if (guideView != null) {
            return;
        }
        Context context = BatteryPlusApplication.getAppContext();
        WindowManager.LayoutParams params = new WindowManager.LayoutParams(
                WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT,
                Build.VERSION.SDK_INT >= 26 ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                        : WindowManager.LayoutParams.TYPE_SYSTEM_ALERT,
                WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE,
                PixelFormat.TRANSLUCENT);
        params.gravity = Gravity.BOTTOM;
        View view = View.inflate(context, R.layout.stop_guide, null);
        try {
            ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).addView(view, params);
            guideView = view;
        } catch (Exception e) {
            // No overlay permission: the settings screen shows without the hint.
        }
    }

    public static synchronized void dismiss() {
        if (guideView == null) {
            return;
        }
        try {
            ((WindowManager) guideView.getContext().getSystemService(Context.WINDOW_SERVICE)).removeView(guideView);
        } catch (Exception ignored) {
        }
        guideView = null;
    }
}
