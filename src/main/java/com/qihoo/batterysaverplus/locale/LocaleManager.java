/*
 * Resolves string resources against a Resources object built for the picked locale, re-reading the
 * setting on each lookup. Every string getter goes through getResources. That method returns the
 * app's own resources when nothing is picked, and otherwise caches one localized Resources until
 * the setting changes.
 */
package com.qihoo.batterysaverplus.locale;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The app's strings in the language the user picked (the "language" setting; empty follows the
 * system). Every screen reads its texts through the one instance.
 */
public class LocaleManager {

    private static LocaleManager instance;

    private final Context context;
    private String resourcesLocale;
    private Resources resources;
    private List<LocaleInfo> locales;

    private LocaleManager(Context context) {
        this.context = context;
    }

    /**
     * Created lazily with the application context, so the instance outlives any screen.
     */
    public static synchronized LocaleManager getInstance() {
        if (instance == null) {
            instance = new LocaleManager(BatteryPlusApplication.getAppContext());
        }
        return instance;
    }

    /** The locale the user picked, "" when the app follows the system. */
    public String getCurrentLocale() {
        return LocaleHelper.getSavedLocale(context);
    }

    /** The locale the texts are shown in: the picked one, else the system's. */
    public String getCurrentLanguage() {
        String picked = getCurrentLocale();
        // With nothing picked, this gives the default locale's toString form, for example "en_US".
        return TextUtils.isEmpty(picked) ? Locale.getDefault().toString() : picked;
    }

    /**
     * Synchronized because the cached pair, resources and resourcesLocale, is read and replaced
     * together from any caller's thread.
     */
    private synchronized Resources getResources() {
        String picked = getCurrentLocale();
        if (TextUtils.isEmpty(picked)) {
            return context.getResources();
        }
        if (resources == null || !picked.equals(resourcesLocale)) {
            // The current configuration is copied so the app's own resources keep their locale;
            // for example, a picked "zh_CN" becomes Locale("zh", "CN") for the new Resources.
            Configuration config = new Configuration(context.getResources().getConfiguration());
            config.setLocale(LocaleHelper.toLocale(picked));
            resources = context.createConfigurationContext(config).getResources();
            resourcesLocale = picked;
        }
        return resources;
    }

    public String getString(int resId) {
        return getResources().getString(resId);
    }

    public String getString(int resId, Object... args) {
        return getResources().getString(resId, args);
    }

    public String getFormattedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public String formatString(int resId, Object... args) {
        return getString(resId, args);
    }

    public String getLocaleString(int resId, Object... args) {
        return getString(resId, args);
    }

    public String getLocalizedString(int resId, Object... args) {
        return getString(resId, args);
    }

    public CharSequence getText(int resId) {
        return getResources().getText(resId);
    }

    public String[] getStringArray(int resId) {
        return getResources().getStringArray(resId);
    }

    /** The languages the app's resources hold, as built by {@link #refreshLocales()}. */
    public List<LocaleInfo> getLocales() {
        // Built on first use; refreshLocales rebuilds it.
        if (locales == null) {
            refreshLocales();
        }
        // Returns a copy, so callers cannot change the cached list.
        return new ArrayList<>(locales);
    }

    public void refreshLocales() {
        List<LocaleInfo> list = new ArrayList<>();
        for (String locale : context.getAssets().getLocales()) {
            // Empty entries are skipped, and tags like "zh-CN" become "zh_CN" to match the form
            // the app's locale strings use.
            if (!TextUtils.isEmpty(locale)) {
                LocaleInfo info = new LocaleInfo(locale.replace('-', '_'));
                info.buildin = true;
                list.add(info);
            }
        }
        locales = list;
    }
}
