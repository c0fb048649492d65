package com.melronia.ads.core;

import java.util.List;

/** STAND-IN for the Melronia ad SDK (AdCallback): load callbacks, no-ops by default. */
public abstract class AdCallback {
    public void onAdviewGotAdSucceed(NativeAdView adView) {
    }

    public void onAdviewGotAdFail(NativeAdView adView) {
    }

    public void onAdsLoaded(List<NativeAdViewImpl> ads) {
    }

    public void onAdviewClicked(NativeAdView adView) {
    }
}
