package com.mopub.nativeads;

/** STAND-IN for the MoPub SDK (MoPubStaticNativeAdRenderer): renders static native ads into a binder's layout. */
public class MoPubStaticNativeAdRenderer {
    final ViewBinder viewBinder;

    public MoPubStaticNativeAdRenderer(ViewBinder viewBinder) {
        this.viewBinder = viewBinder;
    }
}
