package com.intowow.sdk;

import android.content.Context;

/** STAND-IN for the Intowow SDK (I2WAPI): activity lifecycle hooks. */
public class I2WAPI {
    public static void onActivityResume(Context context) {
    }
}
