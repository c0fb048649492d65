/*
 * Starts the app lock screens: settings, security question, password, app list and guide. Each
 * method builds an explicit Intent for one activity and passes its options as string-keyed extras,
 * which the target activity must read back under the same keys. The password entry points first
 * ask AppLockKeyProvider for the lock mode. When it is 0, they replace the caller's type with
 * TEXT_RESET and set the switcher flag to true. openLoginOrGuide picks between the password and
 * guide screens from AppLockSettings.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.Intent;

import com.qihoo.batterysaverplus.applock.ui.AppLockGuideActivity;
import com.qihoo.batterysaverplus.applock.ui.AppLockListActivity;
import com.qihoo.batterysaverplus.applock.ui.AppLockPasswordActivity;
import com.qihoo.batterysaverplus.applock.ui.ApplockQuestionActivity;
import com.qihoo.batterysaverplus.applock.ui.ApplockSettingActivity;
import com.qihoo.security.library.applock.credential.AppLockKeyProvider;
import com.qihoo.security.library.applock.util.AppLockSettings;

public class AppLockNavigator {

    public static void openAppLockSettings(Context context) {
        Intent intent = new Intent(context, ApplockSettingActivity.class);
        // FLAG_ACTIVITY_NEW_TASK is required whenever startActivity is called from a non-Activity
        // context, such as the application context. Every method here sets it.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openQuestionPage(Context context, int type, boolean fromSetting) {
        Intent intent = new Intent(context, ApplockQuestionActivity.class);
        // Key spellings such as oprate_type must match exactly what ApplockQuestionActivity reads.
        intent.putExtra("oprate_type", type);
        intent.putExtra("from_setting", fromSetting);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Builds the same Intent, with the same extras and flag, as openQuestionPage.
     */
    public static void openInstanceQuestionPage(Context context, int type, boolean fromSetting) {
        Intent intent = new Intent(context, ApplockQuestionActivity.class);
        intent.putExtra("oprate_type", type);
        intent.putExtra("from_setting", fromSetting);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openPasswordPage(Context context, AppLockPasswordActivity.PasscodeType type,
                                        String relockingPkg, boolean isSwitchingType, boolean fromUnlockSelf) {
        // no password set yet
        if (AppLockKeyProvider.getLockMode(context) == 0) {
            // The override ignores what the caller passed. For example, a LOGIN request with
            // isSwitchingType false and lock mode 0 opens TEXT_RESET with switcher_flag true.
            isSwitchingType = true;
            type = AppLockPasswordActivity.PasscodeType.TEXT_RESET;
        }
        Intent intent = new Intent(context, AppLockPasswordActivity.class);
        intent.putExtra("passcode_type", type);
        // pkg_name may be an empty string; openLoginOrGuide passes one.
        intent.putExtra("pkg_name", relockingPkg);
        intent.putExtra("switcher_flag", isSwitchingType);
        // The key from_locked_app_text_passwrod must be spelled exactly as the password activity
        // reads it.
        intent.putExtra("from_locked_app_text_passwrod", fromUnlockSelf);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * This method locks on the AppLockNavigator class, but no other method here is synchronized,
     * so it only serializes concurrent calls to itself. It always opens UNLOCK_SELF, skips the
     * lock-mode check and sends no pkg_name.
     */
    public synchronized static void openSelfUnlockPasswordPage(Context context) {
        Intent intent = new Intent(context, AppLockPasswordActivity.class);
        intent.putExtra("passcode_type", AppLockPasswordActivity.PasscodeType.UNLOCK_SELF);
        intent.putExtra("switcher_flag", false);
        intent.putExtra("from_locked_app_text_passwrod", false);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openInstancePasswordPage(Context context, AppLockPasswordActivity.PasscodeType type,
                                                String enterPkg, boolean isSwitchingType, boolean fromUnlockSelf, boolean fromAppLock) {
        // no password set yet
        if (AppLockKeyProvider.getLockMode(context) == 0) {
            // This is the same lock-mode override as in openPasswordPage.
            isSwitchingType = true;
            type = AppLockPasswordActivity.PasscodeType.TEXT_RESET;
        }
        Intent intent = new Intent(context, AppLockPasswordActivity.class);
        intent.putExtra("passcode_type", type);
        intent.putExtra("pkg_name", enterPkg);
        intent.putExtra("switcher_flag", isSwitchingType);
        intent.putExtra("from_locked_app_text_passwrod", fromUnlockSelf);
        // from_app_lock is the only extra that openPasswordPage does not set.
        intent.putExtra("from_app_lock", fromAppLock);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    public static void openLoginOrGuide(Context context) {
        // When the lock is enabled, the password page opens as LOGIN with an empty package. If the
        // lock mode is still 0, openPasswordPage turns that LOGIN into TEXT_RESET anyway.
        if (AppLockSettings.isLockEnabled(context)) {
            openPasswordPage(context, AppLockPasswordActivity.PasscodeType.LOGIN, "", false, false);
        } else {
            openGuidePage(context);
        }
    }

    public static void openAppLockList(Context context) {
        Intent intent = new Intent(context, AppLockListActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);

    }

    public static void openGuidePage(Context context) {
        Intent intent = new Intent(context, AppLockGuideActivity.class);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }
}
