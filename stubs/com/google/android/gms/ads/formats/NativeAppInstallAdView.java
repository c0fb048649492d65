/*
 * Adds nothing to NativeAdView.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;

/** STAND-IN for Google Mobile Ads (NativeAppInstallAdView). */
public class NativeAppInstallAdView extends NativeAdView {
    public NativeAppInstallAdView(Context context) {
        super(context);
    }

    public NativeAppInstallAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
