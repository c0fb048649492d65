package com.prirara.module.ads.util;

import android.content.Context;

/**
 * dp to pixels for the ad cards.
 */
public class DensityUtils {
    public static int dpToPx(Context context, float dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /** How far the complain popup is lifted over its anchor. */
    public static int getPopupYOffset(Context context) {
        return dpToPx(context, 48);
    }
}
