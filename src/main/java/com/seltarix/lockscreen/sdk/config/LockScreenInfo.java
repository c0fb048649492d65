/*
 * Read-only view of a lock screen's settings: its flags, the component and layout behind it, the
 * text and icon to show for it, and its current and default type.
 */
package com.seltarix.lockscreen.sdk.config;

import com.seltarix.lockscreen.LockScreenTypeEnum;

public interface LockScreenInfo {

    boolean isEnabled();

    String getPackageName();

    String getClassName();

    LockScreenTypeEnum getLockScreenType();

    LockScreenTypeEnum getDefaultLockScreenType();

    String getTitle();

    String getSummary();

    boolean isCustom();

    String getIconUrl();

    String getLayoutName();

    boolean isFloating();
}
