package com.duapps.ad.base;

import android.content.Context;

/** STAND-IN for the DU Ad Platform SDK (DuAdNetwork): keeps the placement JSON it is set up with. */
public class DuAdNetwork {
    private static String config;

    public static void init(Context context, String configJson) {
        config = configJson;
    }
}
