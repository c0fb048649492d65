package com.meldabex.adv.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;

/**
 * Whether an app is installed, and whether the Facebook app can take an fb:// link.
 */
public class AppInstallChecker {
    public static boolean isInstalled(Context context, String pkg) {
        try {
            context.getPackageManager().getPackageInfo(pkg, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    public static boolean isFacebookReady(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("fb://page")).setPackage("com.facebook.katana");
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
