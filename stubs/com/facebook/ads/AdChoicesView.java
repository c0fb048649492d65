package com.facebook.ads;

import android.content.Context;
import android.widget.FrameLayout;

/** STAND-IN for the Facebook Audience Network SDK (AdChoicesView): the ad-choices badge of a native ad. */
public class AdChoicesView extends FrameLayout {
    public AdChoicesView(Context context, NativeAd nativeAd, boolean expandable) {
        super(context);
    }
}
