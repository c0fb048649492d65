package com.qihoo.batterysaverplus.locale;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.Locale;

/** Static helpers around locale strings and the app's identity sent with requests. */
public class LocaleHelper {

    /** The setting that holds the picked locale ("" = follow the system). */
    public static final String KEY_LANGUAGE = "language";

    static String getSavedLocale(Context context) {
        String value = SharedPref.getString(context, KEY_LANGUAGE, "");
        return value == null ? "" : value;
    }

    /** "zh_CN" → Locale("zh", "CN"). */
    public static Locale toLocale(String locale) {
        if (TextUtils.isEmpty(locale)) {
            return Locale.getDefault();
        }
        String[] parts = locale.split("[_-]");
        return parts.length > 1 ? new Locale(parts[0], parts[1]) : new Locale(parts[0]);
    }

    /** The name of a locale in its own language ("" = the system's). */
    public static String getDisplayName(String locale) {
        Locale l = toLocale(locale);
        return l.getDisplayName(l);
    }

    /** The locale the app shows, as "en" or "zh_CN". */
    public static String getLanguage(Context context) {
        return LocaleManager.getInstance().getCurrentLanguage();
    }

    /** The distribution channel from the manifest's "channel" meta-data, "" without one. */
    public static String getChannel(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Bundle meta = info.metaData;
            Object channel = meta == null ? null : meta.get("channel");
            return channel == null ? "" : String.valueOf(channel);
        } catch (PackageManager.NameNotFoundException e) {
            return "";
        }
    }

    public static int getVersionCode(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            return 0;
        }
    }
}
