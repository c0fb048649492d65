package com.melronia.appwall.ui;

import android.content.res.Resources;

/**
 * The app wall's sizes, colours and view ids; it has no resources of its own, so its views are
 * built in code (LayoutFactory) with these.
 */
public class ResourceValues {

    private static int dp(int value) {
        return Math.round(value * Resources.getSystem().getDisplayMetrics().density);
    }

    public static int getDp40() {
        return dp(40);
    }

    public static int getDp50() {
        return dp(50);
    }

    public static int getDp80() {
        return dp(80);
    }

    /** Text size in sp. */
    public static float getSize16() {
        return 16f;
    }

    public static int getBrandColor() {
        return 0xFF1976D2;
    }

    /** Unselected tabs and secondary texts; readable on the brand colour. */
    public static int getSecondaryColor() {
        return 0xFFBBDEFB;
    }

    public static int getWhiteColor() {
        return 0xFFFFFFFF;
    }

    /** The pager's id. */
    public static int getId901() {
        return 901;
    }

    /** The tab strip's id. */
    public static int getId902() {
        return 902;
    }
}
