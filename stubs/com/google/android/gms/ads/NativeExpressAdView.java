package com.google.android.gms.ads;

import android.content.Context;

/** STAND-IN for Google Mobile Ads (NativeExpressAdView): a template ad that loads like a banner. */
public class NativeExpressAdView extends AdView {
    public NativeExpressAdView(Context context) {
        super(context);
    }
}
