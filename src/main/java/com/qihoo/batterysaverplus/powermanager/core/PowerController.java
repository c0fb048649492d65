package com.qihoo.batterysaverplus.powermanager.core;

import android.content.Context;
import android.os.PowerManager;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

/**
 * Whether the phone is saving power right now (the system's battery saver is on); notices stay
 * quiet then.
 */
public class PowerController {
    private static PowerController sInstance;
    private final Context context;

    private PowerController(Context context) {
        this.context = context;
    }

    public static synchronized PowerController getInstance() {
        if (sInstance == null) {
            sInstance = new PowerController(BatteryPlusApplication.getAppContext());
        }
        return sInstance;
    }

    public boolean isActive() {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm != null && pm.isPowerSaveMode();
    }
}
