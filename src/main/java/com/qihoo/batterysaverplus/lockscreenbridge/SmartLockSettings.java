/*
 * Answers the lock screen SDK's LockScreenInfo queries for this app. Enablement comes from
 * SmartLockManager's mobile-charging setting, both type queries return FLOAT_VIEW, and isCustom
 * and isFloating read SharedPref booleans that default to false. The string getters return fixed
 * literals, two of which double as those booleans' keys.
 */
package com.qihoo.batterysaverplus.lockscreenbridge;

import com.seltarix.lockscreen.LockScreenTypeEnum;
import com.seltarix.lockscreen.sdk.config.LockScreenInfo;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.lockscreen.SmartLockManager;
import com.qihoo360.mobilesafe.share.SharedPref;

public class SmartLockSettings implements LockScreenInfo {

    @Override
    public boolean isEnabled() {
        // Uses the application context, not a caller's, to read the setting.
        return SmartLockManager.getInstance().isMobileChargingEnabled(BatteryPlusApplication.getAppContext());
    }

    @Override
    public LockScreenTypeEnum getLockScreenType() {
        // Both lock types are FLOAT_VIEW, whatever the stored preferences hold.
        return LockScreenTypeEnum.FLOAT_VIEW;
    }

    @Override
    public LockScreenTypeEnum getDefaultLockScreenType() {
        // Matches getLockScreenType, so the current and default types never differ.
        return LockScreenTypeEnum.FLOAT_VIEW;
    }

    @Override
    public boolean isCustom() {
        // Reads the flag under the key getSummary() returns, so the two must change together.
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), getSummary(), false);
    }

    @Override
    public boolean isFloating() {
        // Uses the same literal key that getLayoutName() returns; keep both in step.
        return SharedPref.getBoolean(BatteryPlusApplication.getAppContext(), "fast_charge_function_switch_status", false);
    }

    @Override
    public String getPackageName() {
        // Like the other string getters, returns the same literal on each call, not a value read
        // from storage.
        return "use_activity_or_floatview_when_charging";
    }

    @Override
    public String getClassName() {
        return "use_activity_or_floatview_when_not_charge";
    }

    @Override
    public String getTitle() {
        return "key_smartboost_default_open";
    }

    @Override
    public String getSummary() {
        return "key_smartboost";
    }

    @Override
    public String getIconUrl() {
        return "key_smartlock_default_open";
    }

    @Override
    public String getLayoutName() {
        return "fast_charge_function_switch_status";
    }
}
