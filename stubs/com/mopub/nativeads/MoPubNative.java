package com.mopub.nativeads;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the MoPub SDK (MoPubNative): loads one native ad of a unit from the stand-in setting, else NETWORK_NO_FILL. */
public class MoPubNative {

    /** Native load callbacks. */
    public interface MoPubNativeNetworkListener {
        void onNativeLoad(NativeAd nativeAd);

        void onNativeFail(NativeErrorCode errorCode);
    }

    private final String adUnitId;
    private MoPubNativeNetworkListener listener;
    private MoPubStaticNativeAdRenderer renderer;

    public MoPubNative(Context context, String adUnitId, MoPubNativeNetworkListener listener) {
        this.adUnitId = adUnitId;
        this.listener = listener;
    }

    /**
     * The renderer is kept but never used here, while MoPub uses it to build the ad's view.
     */
    public void registerAdRenderer(MoPubStaticNativeAdRenderer renderer) {
        this.renderer = renderer;
    }

    /**
     * The request parameters are ignored in this stub.
     */
    public void makeRequest(RequestParameters parameters) {
        final AdFill.Ad ad = AdFill.first(adUnitId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (ad != null) listener.onNativeLoad(new NativeAd(new StaticNativeAd(ad)));
                else listener.onNativeFail(NativeErrorCode.NETWORK_NO_FILL);
            }
        });
    }

    public void destroy() {
        listener = null;
    }
}
