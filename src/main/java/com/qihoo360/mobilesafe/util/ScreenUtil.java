/*
 * Uses the display metrics of the context's resources to report screen size and to convert dp and
 * sp to pixels. It also reads the keyguard state through KeyguardManager and decodes drawables in
 * a two-byte pixel format. Every method is static, and the class keeps no state.
 */
package com.qihoo360.mobilesafe.util;

import android.app.KeyguardManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.DisplayMetrics;
import android.util.TypedValue;

/**
 * Screen size, unit conversion and screen-lock state.
 */
public class ScreenUtil {

    /**
     * Each call fetches the current metrics instead of caching them, so sizes follow rotation and
     * configuration changes.
     */
    public static DisplayMetrics getDisplayMetrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /** {width, height} in pixels. */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics metrics = getDisplayMetrics(context);
        return new int[]{metrics.widthPixels, metrics.heightPixels};
    }

    public static int getScreenWidth(Context context) {
        return getDisplayMetrics(context).widthPixels;
    }

    public static int getScreenHeight(Context context) {
        return getDisplayMetrics(context).heightPixels;
    }

    public static float dpToPx(Context context, float dp) {
        // applyDimension multiplies dp by the metrics' density, so 10 dp at density 1.5 gives
        // 15.0.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getDisplayMetrics(context));
    }

    public static int dpToPxInt(Context context, float dp) {
        // Adding 0.5 before the int cast rounds to the nearest pixel: 1.3 dp at density 1.5 is
        // 1.95, plus 0.5 is 2.45, which becomes 2.
        return (int) (dpToPx(context, dp) + 0.5f);
    }

    public static int sp2px(Context context, float sp) {
        // The SP unit uses scaledDensity, which includes the user's font scale, so the same sp can
        // give more pixels than the same dp.
        return (int) (TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getDisplayMetrics(context)) + 0.5f);
    }

    /** Whether the keyguard is showing (name as the callers spell it). */
    public static boolean isSreenLocked(Context context) {
        KeyguardManager keyguard = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);
        // getSystemService may return null, and a null manager counts as unlocked.
        return keyguard != null && keyguard.isKeyguardLocked();
    }

    /** The drawable resource decoded as RGB_565, or null when it is no bitmap. */
    public static Bitmap decodeResBitmap565(Context context, int resId) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // RGB_565 stores 2 bytes per pixel instead of 4 and drops alpha, so transparent areas do
        // not survive decoding.
        options.inPreferredConfig = Bitmap.Config.RGB_565;
        return BitmapFactory.decodeResource(context.getResources(), resId, options);
    }
}
