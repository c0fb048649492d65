package com.seltarix.lockscreen;

/**
 * How the lock screen is currently shown: as an activity, as a float window, or not at all.
 */
public enum LockScreenTypeEnum {
    ACTIVITY,
    FLOAT_VIEW,
    NONE
}
