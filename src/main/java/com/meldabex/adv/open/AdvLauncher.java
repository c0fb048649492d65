package com.meldabex.adv.open;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Opens an ad's link: in the market app, in a browser, or with whatever app takes it; and follows
 * a tracking link's redirects to where it lands.
 */
public class AdvLauncher {
    private static final String MARKET_PKG = "com.android.vending";

    public static boolean openInMarket(Context context, String pkg, String url) {
        if (TextUtils.isEmpty(url) && !TextUtils.isEmpty(pkg)) url = "market://details?id=" + pkg;
        Intent intent = viewIntent(url);
        if (intent == null) return false;
        intent.setPackage(MARKET_PKG);
        if (intent.resolveActivity(context.getPackageManager()) == null) intent.setPackage(null);
        return start(context, intent);
    }

    public static boolean openWithBrowser(Context context, String pkg, String url) {
        Intent intent = viewIntent(url);
        if (intent == null) return false;
        intent.addCategory(Intent.CATEGORY_BROWSABLE);
        return start(context, intent);
    }

    public static boolean openDirectly(Context context, String pkg, String url) {
        Intent intent = viewIntent(url);
        if (intent == null) return false;
        if (!TextUtils.isEmpty(pkg)) {
            intent.setPackage(pkg);
            if (intent.resolveActivity(context.getPackageManager()) == null) intent.setPackage(null);
        }
        return start(context, intent);
    }

    /**
     * Follows http(s) redirects from url (at most 10) and returns where they end, which may be a
     * market:// link; null when a request fails. Blocks: call it off the main thread.
     */
    public static String resolve(String url) {
        String current = url;
        try {
            for (int i = 0; i < 10 && current != null && current.startsWith("http"); i++) {
                HttpURLConnection c = (HttpURLConnection) new URL(current).openConnection();
                int code;
                String location;
                try {
                    c.setInstanceFollowRedirects(false);
                    c.setConnectTimeout(15000);
                    c.setReadTimeout(15000);
                    code = c.getResponseCode();
                    location = c.getHeaderField("Location");
                } finally {
                    c.disconnect();
                }
                // A non-redirect answer ends the walk: below 400 (e.g. 200, or a 3xx with no
                // Location) the current URL is where the link lands, while 400 and up gives null.
                if (code < 300 || code >= 400 || location == null) return code < 400 ? current : null;
                if (!location.startsWith("http") && Uri.parse(location).getScheme() != null) return location;
                current = new URL(new URL(current), location).toString();
            }
            // Reached after ten redirects, returning the last URL even if it would redirect
            // further, or at once when url is not an http(s) link, which then comes back
            // unchanged.
            return current;
        } catch (Exception e) {
            return null;
        }
    }

    private static Intent viewIntent(String url) {
        if (TextUtils.isEmpty(url)) return null;
        // FLAG_ACTIVITY_NEW_TASK lets the start work from a service or an application context, not
        // only from an activity.
        return new Intent(Intent.ACTION_VIEW, Uri.parse(url)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }

    private static boolean start(Context context, Intent intent) {
        try {
            context.startActivity(intent);
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }
}
