/*
 * Small device queries: a country code, the default language, and system services fetched through
 * the application context.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.util.Locale;

public class SystemUtils {

    private static int count = 0;
    protected static final Context appContext = BatteryPlusApplication.getAppContext();
    public static String getSimCountry(Context context) {
        String countryCode = "";

        TelephonyManager tm = (TelephonyManager) getSystemService2(context, Context.TELEPHONY_SERVICE);
        String country = null;
        country = tm.getSimCountryIso();
        // The default locale's country is used when the SIM gives none, and an empty string when
        // both are empty.
        if (!TextUtils.isEmpty(country)) {
            countryCode = country;
        }else{
            Locale loc = Locale.getDefault();
            country = loc.getCountry();
            if(!TextUtils.isEmpty(country)){
                countryCode = country;
            }
        }
        // Upper-cased with Locale.US so the device locale's case rules do not apply; for example,
        // "us" becomes "US".
        return countryCode.toUpperCase(Locale.US);
    }
    public static String getLanguage2() {
        Locale loc = Locale.getDefault();
        // The fallback to US makes the result "en".
        if (loc == null) {
            loc = Locale.US;
        }
        return loc.getLanguage();
    }


    public static Object getSystemService2(Context context, String name) {
        return context.getApplicationContext().getSystemService(name);
    }
}
