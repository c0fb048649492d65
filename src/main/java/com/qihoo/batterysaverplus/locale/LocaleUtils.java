package com.qihoo.batterysaverplus.locale;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/** Language and country codes of the device and of the app's locale. */
public class LocaleUtils {

    /** Whether the locale string ("en_US") is of the language ("en"). */
    public static boolean isLanguage(Context context, String locale, String language) {
        return !TextUtils.isEmpty(locale) && LocaleHelper.toLocale(locale).getLanguage().equalsIgnoreCase(language);
    }

    public static String getLanguageCode(Context context) {
        return LocaleHelper.toLocale(LocaleManager.getInstance().getCurrentLanguage()).getLanguage();
    }

    public static String getLanguage(Context context) {
        return getLanguageCode(context);
    }

    /** The SIM's country, else the system locale's. */
    public static String getCountryCode(Context context) {
        TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        String country = tm == null ? null : tm.getSimCountryIso();
        return TextUtils.isEmpty(country) ? Locale.getDefault().getCountry() : country;
    }

    public static String getCountry(Context context) {
        return getCountryCode(context);
    }
}
