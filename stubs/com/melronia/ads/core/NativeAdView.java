package com.melronia.ads.core;

import android.content.Context;
import android.widget.FrameLayout;

/** STAND-IN for the Melronia ad SDK (NativeAdView): the view an ad lives in, with the error of a failed load. */
public class NativeAdView extends FrameLayout {
    String errorsMsg;

    public NativeAdView(Context context) {
        super(context);
    }

    public String getErrorsMsg() {
        return errorsMsg;
    }
}
