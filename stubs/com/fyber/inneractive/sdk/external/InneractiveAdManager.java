package com.fyber.inneractive.sdk.external;

import android.content.Context;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveAdManager): process-wide set-up. */
public class InneractiveAdManager {
    private static String appId;

    public static void initialize(Context context, String id) {
        appId = id;
    }

    public static void destroy() {
        appId = null;
    }
}
