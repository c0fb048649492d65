package com.facebook.ads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/** STAND-IN for the Facebook Audience Network SDK (MediaView): the view that shows a native ad's cover. */
public class MediaView extends FrameLayout {
    private NativeAd nativeAd;

    public MediaView(Context context) {
        super(context);
    }

    public MediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setNativeAd(NativeAd nativeAd) {
        this.nativeAd = nativeAd;
    }
}
