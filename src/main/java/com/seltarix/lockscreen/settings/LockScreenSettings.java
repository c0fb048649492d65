/*
 * Both switches are cached in nullable Booleans, where null means not yet read. The first getter
 * call fills its cache from the PrefsStore held by LockScreenManager, using a LockScreenInfo flag
 * as the default. A missing store, context or key makes reads return the default and makes saves
 * do nothing. A getter called before LockScreenManager.init therefore caches the defaults of the
 * empty info, and they stay until a set method replaces them.
 */
package com.seltarix.lockscreen.settings;

import android.content.Context;

import com.seltarix.lockscreen.sdk.LockScreenManager;
import com.seltarix.lockscreen.sdk.config.LockScreenInfo;
import com.seltarix.lockscreen.sdk.config.PrefsStore;

/**
 * The fast-charge and smart-boost switches. The set methods change the value in memory only; the
 * AndSave ones also store it through the host's PrefsStore under the keys the host's
 * LockScreenInfo names. Until set, a value is read from the store.
 */
public class LockScreenSettings {
    /**
     * The store key and default come from getLayoutName and isFloating; smartBoostEnabled's come
     * from getSummary and isCustom.
     */
    private static Boolean fastChargeEnabled;
    private static Boolean smartBoostEnabled;

    public static boolean isFastChargeEnabled() {
        // After the first read the store is never consulted again, so later store changes are not
        // seen.
        if (fastChargeEnabled == null) {
            LockScreenInfo info = LockScreenManager.getInstance().getLockScreenInfo();
            fastChargeEnabled = read(info.getLayoutName(), info.isFloating());
        }
        return fastChargeEnabled;
    }

    public static boolean isSmartBoostEnabled() {
        if (smartBoostEnabled == null) {
            LockScreenInfo info = LockScreenManager.getInstance().getLockScreenInfo();
            smartBoostEnabled = read(info.getSummary(), info.isCustom());
        }
        return smartBoostEnabled;
    }

    public static void setFastChargeEnabled(boolean enabled) {
        // The stored value is left unchanged, so the next load of this class reads the old value
        // from the store.
        fastChargeEnabled = enabled;
    }

    public static void setFastChargeEnabledAndSave(boolean enabled) {
        fastChargeEnabled = enabled;
        // The key is read again at save time, so it follows whatever LockScreenInfo the manager
        // holds now.
        save(LockScreenManager.getInstance().getLockScreenInfo().getLayoutName(), enabled);
    }

    public static void setSmartBoostEnabled(boolean enabled) {
        smartBoostEnabled = enabled;
    }

    public static void setSmartBoostEnabledAndSave(boolean enabled) {
        smartBoostEnabled = enabled;
        save(LockScreenManager.getInstance().getLockScreenInfo().getSummary(), enabled);
    }

    private static boolean read(String key, boolean defValue) {
        PrefsStore store = LockScreenManager.getInstance().getPrefsStore();
        Context context = LockScreenManager.getInstance().getContext();
        // Falling back to defValue here lets the getters work before init, but the fallback is
        // then cached by the callers.
        if (store == null || context == null || key == null) return defValue;
        return store.getBoolean(context, key, defValue);
    }

    private static void save(String key, boolean value) {
        PrefsStore store = LockScreenManager.getInstance().getPrefsStore();
        Context context = LockScreenManager.getInstance().getContext();
        if (store != null && context != null && key != null) {
            store.putBoolean(context, key, value);
        }
    }
}
