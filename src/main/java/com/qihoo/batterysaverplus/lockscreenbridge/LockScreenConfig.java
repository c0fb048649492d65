/*
 * Serves the lock screen SDK's config reads from RemoteConfig under the section "lockscreen_sdk".
 */
package com.qihoo.batterysaverplus.lockscreenbridge;

import com.seltarix.lockscreen.sdk.config.ConfigSource;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;

public class LockScreenConfig implements ConfigSource {

    @Override
    public int getInt(String key, int defValue) {
        return RemoteConfig.getInt("lockscreen_sdk", key, defValue);
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        // The default is sent as 1 or 0, and only a stored value of exactly 1 reads as true, so 2
        // gives false.
        return RemoteConfig.getInt("lockscreen_sdk", key, defValue ? 1 : 0) == 1;
    }
}
