/*
 * Builds the WindowManager.LayoutParams for a full-screen, transparent, portrait overlay that can
 * appear over the keyguard. createLayoutParams picks one of two private builders by API level.
 * Both builders set the same size, format, window type, orientation, gravity and package name, and
 * they differ only in flags and system UI bits. Each call returns a new LayoutParams object.
 */
package com.seltarix.lockscreen.service;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Build;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

public class FloatWindowParams {
    public static WindowManager.LayoutParams createLayoutParams(Context context) {
        // KITKAT is API 19, so the legacy builder serves only releases before KitKat.
        if (Build.VERSION.SDK_INT < 19) {
            return createLegacyParams(context);
        } else {
            return createModernParams(context);
        }
    }

    @SuppressLint("InlinedApi")
    private static WindowManager.LayoutParams createModernParams(Context context) {
        // Unlike the legacy set, these flags leave out FLAG_NOT_FOCUSABLE, so this window can take
        // focus and key input.
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        params.format = PixelFormat.TRANSPARENT;
        // FLAG_SHOW_WHEN_LOCKED lets the window show over the keyguard, FLAG_DISMISS_KEYGUARD
        // dismisses a non-secure keyguard when the window shows, and FLAG_LAYOUT_NO_LIMITS lets
        // the window extend past the screen edges.
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS;
        // Because IMMERSIVE_STICKY is added below, a swipe shows the hidden navigation bar only
        // briefly and does not clear the hide flag.
        params.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
        }

        // JELLY_BEAN is API 16, so this block also runs on every level that reaches this builder,
        // adding translucent status and hiding the status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
            params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
            params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;
        }

        // TYPE_SYSTEM_ERROR (TYPE_APPLICATION_OVERLAY from Android O, which refuses the old type)
        // together with FLAG_SHOW_WHEN_LOCKED lets the window sit above the keyguard. Adding it
        // needs the system alert window permission.
        params.type = overlayType();
        // Portrait is forced while the window is shown, and dimAmount 0 keeps what is behind it
        // from being dimmed.
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.dimAmount = 0;
        params.gravity = Gravity.TOP;
        params.packageName = context.getPackageName();

        return params;
    }

    @SuppressWarnings("deprecation")
    @SuppressLint("InlinedApi")
    private static WindowManager.LayoutParams createLegacyParams(Context context) {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.format = PixelFormat.TRANSPARENT;
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        // This set adds FLAG_LAYOUT_IN_SCREEN, and also FLAG_NOT_FOCUSABLE with
        // FLAG_NOT_TOUCH_MODAL, so the window never takes key focus and touches outside it go to
        // the windows behind.
        params.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED
                | WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN
                | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION;
        params.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        params.systemUiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;

        params.type = overlayType();
        params.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
        params.dimAmount = 0;
        params.gravity = Gravity.TOP;
        params.packageName = context.getPackageName();

        return params;
    }

    @SuppressWarnings("deprecation")
    private static int overlayType() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O
                ? WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                : WindowManager.LayoutParams.TYPE_SYSTEM_ERROR;
    }
}
