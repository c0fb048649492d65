package com.melronia.ads.core;

import android.content.Context;
import android.view.View;

import standin.ads.AdFill;

/** STAND-IN for the Melronia ad SDK (CTAdvanceNative): one advanced native ad, which takes the app's ad layout into itself. */
public class CTAdvanceNative extends NativeAdViewImpl {
    public CTAdvanceNative(Context context, AdFill.Ad ad) {
        super(context, ad);
    }

    public void addADLayoutToADContainer(View layout) {
        if (layout.getParent() == null) setContentView(layout);
        registerClickView(layout);
    }
}
