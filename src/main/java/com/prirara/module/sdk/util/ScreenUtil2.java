package com.prirara.module.sdk.util;

import android.content.Context;

/**
 * Screen width and pixels to dp for the ad SDK.
 */
public class ScreenUtil2 {
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    public static int toDp(Context context, int px) {
        return Math.round(px / context.getResources().getDisplayMetrics().density);
    }
}
