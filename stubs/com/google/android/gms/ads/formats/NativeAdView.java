/*
 * Setters only store the views and ad; nothing registers clicks or impressions or fills the views.
 */
package com.google.android.gms.ads.formats;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/** STAND-IN for Google Mobile Ads (NativeAdView): the frame that holds a native ad's asset views. */
public class NativeAdView extends FrameLayout {
    View headlineView, bodyView, callToActionView, imageView, iconView;
    NativeAd nativeAd;

    public NativeAdView(Context context) {
        super(context);
    }

    public NativeAdView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setHeadlineView(View view) {
        headlineView = view;
    }

    public void setBodyView(View view) {
        bodyView = view;
    }

    public void setCallToActionView(View view) {
        callToActionView = view;
    }

    public void setImageView(View view) {
        imageView = view;
    }

    public void setIconView(View view) {
        iconView = view;
    }

    public void setNativeAd(NativeAd ad) {
        nativeAd = ad;
    }
}
