package com.mopub.nativeads;

/** STAND-IN for the MoPub SDK (NativeAd): wraps the loaded static native ad. */
public class NativeAd {
    private StaticNativeAd baseNativeAd;

    NativeAd(StaticNativeAd baseNativeAd) {
        this.baseNativeAd = baseNativeAd;
    }

    public StaticNativeAd getBaseNativeAd() {
        return baseNativeAd;
    }

    public void destroy() {
        baseNativeAd = null;
    }
}
