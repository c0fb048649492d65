package com.meldabex.adv.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

/**
 * Whether any app can open a web page.
 */
public class BrowserChecker {
    public static boolean isBrowserInstalled(Context context) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        return intent.resolveActivity(context.getPackageManager()) != null;
    }
}
