package com.qihoo.batterysaverplus.v7;

import android.content.Context;

import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo360.mobilesafe.util.PackageUtils;

/** Which social network the home "more" popup offers: VK for Russian, else Facebook. */
public class SocialAppUtils {

    public static boolean isVkPreferred(Context context) {
        return LocaleManager.getInstance().getCurrentLanguage().startsWith("ru");
    }

    public static boolean isAppInstalled(Context context, String packageName) {
        return PackageUtils.isPackageInstalled(context, packageName);
    }
}
