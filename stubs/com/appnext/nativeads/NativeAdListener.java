package com.appnext.nativeads;

import com.appnext.core.AppnextError;

/** STAND-IN for the Appnext SDK (NativeAdListener): native callbacks, no-ops by default. */
public class NativeAdListener {
    public NativeAdListener() {
    }

    public void onAdLoaded(NativeAd nativeAd) {
    }

    public void onAdClicked(NativeAd nativeAd) {
    }

    public void onError(NativeAd nativeAd, AppnextError error) {
    }

    public void adImpression(NativeAd nativeAd) {
    }
}
