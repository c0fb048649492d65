/*
 * Detects full-screen mode by adding a 1x1 overlay window at the top-left and checking, on the
 * first draw after a layout, whether it sits at screen y 0. Callbacks queue through
 * checkFullScreen on the main thread, with the window manager and view made once from the
 * application context and shared statically. On that draw all queued callbacks get the result, the
 * list is cleared and the overlay removed.
 */
package com.meldabex.lockscreen.fullscreen;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.os.Build;
import android.os.Looper;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import com.meldabex.lockscreen.util.OpsCheckUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 全屏检测类
 * 该类持有Application级别的WindowManager，因此调用checkFullScreen前，必须保证Application context的有
 * WINDOW_SYSTEM_ALERT的权限
 */
public class FullScreenDetector {

    /**
     * Checks made before the view draws queue here and are answered together.
     */
    private static List<FullScreenCallBack> mFullScreenCallBacks = new ArrayList<>();


    public static void checkFullScreen(Context context, FullScreenCallBack callBack) {
        // The static list and the view are also used from onDraw on the main thread, so a call
        // from any other thread throws.
        if (Looper.myLooper() != Looper.getMainLooper()) {
            throw new RuntimeException("pls,invoke checkFullScreen in main thread!");
        }
        if (mWindowManager == null) {
            mWindowManager = (WindowManager) context.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        if (mDetectorView == null) {
            mDetectorView = new DetectorView(context.getApplicationContext());
        }
        mFullScreenCallBacks.add(callBack);

        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.flags = (WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE
                | WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // TYPE_PHONE when the overlay op is allowed or on API 25 and above. Below that without the
        // op, TYPE_TOAST is used. From Android O apps may add only TYPE_APPLICATION_OVERLAY.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            params.type = WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY;
        } else if (OpsCheckUtil.isOpsAllowedSystemAlterWindow(context)) {
            params.type = WindowManager.LayoutParams.TYPE_PHONE;
        } else {
            if (Build.VERSION.SDK_INT > 24) {
                params.type = WindowManager.LayoutParams.TYPE_PHONE;
            } else {
                params.type = WindowManager.LayoutParams.TYPE_TOAST;
            }
        }
        params.format = PixelFormat.RGBA_8888;
        params.gravity = Gravity.LEFT | Gravity.TOP;
        params.x = 0;
        params.y = 0;
        params.width = 1;
        params.height = 1;
        // Any failure to add the window is swallowed; the callback then stays queued until a later
        // check reaches a draw.
        try {
            // An already attached view from a pending check only gets a relayout, which sets the
            // first-draw flag again.
            if (mDetectorView.getParent() == null) {
                mWindowManager.addView(mDetectorView, params);
            } else {
                mDetectorView.requestLayout();
            }
        } catch(Exception e) {

        }

    }

    private static DetectorView mDetectorView;

    private static WindowManager mWindowManager;


    private static class DetectorView extends View {

        /**
         * Set by every layout and cleared by the draw that follows, so one result is reported per
         * layout.
         */
        private boolean firstDraw = false;
        int[] out = new int[2];
        public DetectorView(Context context) {
            super(context);
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            firstDraw = true;
        }

        private void onFirstDraw() {
            getLocationOnScreen(out);
            // A window placed below a status bar has a nonzero y, so only y 0 counts as full
            // screen.
            boolean flag = out[1] == 0;
            if (flag) {
                onFullScreenDetected(FullScreenCallBack.FULLSCREEN_TYPE); //是全屏
            } else {
                onFullScreenDetected(FullScreenCallBack.TYPE_NOT_FULLSCREEN); //不是全屏
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (firstDraw) {
                onFirstDraw();
                firstDraw = false;
            }
        }
    }

    /**
     * Delivers the flag to every queued callback, then clears the list and detaches the overlay so
     * a later check attaches it afresh.
     */
    private static void onFullScreenDetected(int flag) {
        for (FullScreenCallBack callBack : mFullScreenCallBacks) {
            callBack.onFullScreenDetected(flag);
        }
        mFullScreenCallBacks.clear();
        mWindowManager.removeView(mDetectorView);
    }
}
