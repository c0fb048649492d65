package com.qihoo.batterysaverplus.lockscreenbridge;

import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.sdk.config.e;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo360.mobilesafe.share.SharedPref;

public class SmartLockSettings implements e {

    @Override
    public boolean a() {
        return SmartLockManager.getInstance().isMobileChargingEnabled(BatteryPlusApplication.getAppContext());
    }

    @Override
    public LockScreenTypeEnum d() {
        // d and e both return FLOAT_VIEW, whatever the stored preferences hold.
        return LockScreenTypeEnum.FLOAT_VIEW;
    }

    @Override
    public LockScreenTypeEnum e() {
        return LockScreenTypeEnum.FLOAT_VIEW;
    }

    @Override
    public boolean h() {
        // Reads the flag under the key g() returns, so the two must change together.
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), g(), false);
    }

    @Override
    public boolean k() {
        // Uses the same literal key that j() returns; keep both in step.
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), "fast_charge_function_switch_status", false);
    }

    /**
     * These methods only supply preference key names, and changing one changes which stored value
     * is read.
     */
    @Override
    public String b() {
        return "use_activity_or_floatview_when_charging";
    }

    @Override
    public String c() {
        return "use_activity_or_floatview_when_not_charge";
    }

    @Override
    public String f() {
        return "key_smartboost_default_open";
    }

    @Override
    public String g() {
        return "key_smartboost";
    }

    @Override
    public String i() {
        return "key_smartlock_default_open";
    }

    @Override
    public String j() {
        return "fast_charge_function_switch_status";
    }
}
