package com.prirara.module.sdk.util;

import android.content.Context;

/**
 * dp to pixels for the ad SDK.
 */
public class DensityUtil {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }
}
