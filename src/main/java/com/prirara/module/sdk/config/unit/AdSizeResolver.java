/*
 * Maps the height in a config size string to each ad library's largest standard banner that is not
 * taller, reading the part after 'x' when there is one.
 */
package com.prirara.module.sdk.config.unit;

/**
 * Turns the ad config's banner size ("50", "90", "250" or "320x50") into the networks' sizes.
 */
public class AdSizeResolver {

    public static com.facebook.ads.AdSize toFacebookSize(String size) {
        int height = height(size);
        // Thresholds pick the largest size not above the height: 100 gives the 90 size, and 249
        // gives it too.
        if (height >= 250) return com.facebook.ads.AdSize.RECTANGLE_HEIGHT_250;
        if (height >= 90) return com.facebook.ads.AdSize.BANNER_HEIGHT_90;
        return com.facebook.ads.AdSize.BANNER_HEIGHT_50;
    }

    public static com.google.android.gms.ads.AdSize toGoogleSize(String size) {
        int height = height(size);
        if (height >= 250) return com.google.android.gms.ads.AdSize.MEDIUM_RECTANGLE;
        if (height >= 90) return com.google.android.gms.ads.AdSize.LARGE_BANNER;
        return com.google.android.gms.ads.AdSize.BANNER;
    }

    /**
     * "320x50" gives 50 and "250" gives 250. Only a lowercase x is split, so "320X50" fails to
     * parse. Null, empty or non-numeric text gives 0, which maps to the smallest banner.
     */
    private static int height(String size) {
        if (size == null) return 0;
        String h = size.contains("x") ? size.substring(size.indexOf('x') + 1) : size;
        try {
            return Integer.parseInt(h.trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }
}
