package com.adtiming.ad.nativead;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

/** STAND-IN for the AdTiming SDK (NativeAdView): the view that holds a shown native ad. */
public class NativeAdView extends FrameLayout {
    public NativeAdView(Context context) {
        super(context);
    }

    public void addAdView(View view) {
        if (view != null && view.getParent() == null) addView(view);
    }

    public void destroy() {
        removeAllViews();
    }
}
