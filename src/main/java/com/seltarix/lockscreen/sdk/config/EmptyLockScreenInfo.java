/*
 * A LockScreenInfo that describes no lock screen: it reports disabled, not custom and not
 * floating, and returns null for every string and for both lock screen types.
 */
package com.seltarix.lockscreen.sdk.config;

import com.seltarix.lockscreen.LockScreenTypeEnum;

public class EmptyLockScreenInfo implements LockScreenInfo {

    @Override
    public boolean isEnabled() {
        return false;
    }

    @Override
    public String getPackageName() {
        return null;
    }

    @Override
    public String getClassName() {
        return null;
    }

    /**
     * Returns null rather than a LockScreenTypeEnum constant, and a Java switch on a null enum
     * throws NullPointerException.
     */
    @Override
    public LockScreenTypeEnum getLockScreenType() {
        return null;
    }

    @Override
    public LockScreenTypeEnum getDefaultLockScreenType() {
        return null;
    }

    @Override
    public String getTitle() {
        return null;
    }

    @Override
    public String getSummary() {
        return null;
    }

    @Override
    public boolean isCustom() {
        return false;
    }

    @Override
    public String getIconUrl() {
        return null;
    }

    @Override
    public String getLayoutName() {
        return null;
    }

    @Override
    public boolean isFloating() {
        return false;
    }
}
