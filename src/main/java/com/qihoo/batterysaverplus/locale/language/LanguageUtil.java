package com.qihoo.batterysaverplus.locale.language;

import android.content.Context;

import com.qihoo.batterysaverplus.locale.LocaleHelper;
import com.qihoo.batterysaverplus.locale.LocaleInfo;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.LocaleUtils;

/**
 * The app's language as the features and stats see it, and the network checks that are asked
 * through the same helper.
 */
public class LanguageUtil {

    /** The default language: the one the app's base resources are written in. */
    public static final String DEFAULT_LANGUAGE = "en";

    public static String getLanguage(Context context) {
        return LocaleHelper.getLanguage(context);
    }

    public static boolean isDefaultLanguage(Context context) {
        return LocaleUtils.isLanguage(context, getLanguage(context), DEFAULT_LANGUAGE);
    }

    /** 0 for the default language, 1 for any other. */
    public static int getLanguageType(Context context) {
        return isDefaultLanguage(context) ? 0 : 1;
    }

    /** Whether the app's resources hold the language it shows. */
    public static boolean isSupported(Context context) {
        if (isDefaultLanguage(context)) {
            return true;
        }
        String language = LocaleUtils.getLanguageCode(context);
        for (LocaleInfo info : LocaleManager.getInstance().getLocales()) {
            if (LocaleUtils.isLanguage(context, info.locale, language)) {
                return true;
            }
        }
        return false;
    }

    public static boolean isSupportedLanguage(Context context) {
        return isSupported(context);
    }

    /** Reported in the same stat slot as {@link NetworkTypeHelper#isWifi}: the same check. */
    public static boolean isSpecialLanguage(Context context) {
        return NetworkTypeHelper.isWifi(context);
    }

    public static boolean isNetworkAvailable(Context context) {
        return NetworkTypeHelper.isNetworkAvailable(context);
    }

    public static int getNetworkType(Context context) {
        return NetworkTypeHelper.getNetworkType(context);
    }
}
