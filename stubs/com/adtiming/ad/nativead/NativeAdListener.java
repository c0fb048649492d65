package com.adtiming.ad.nativead;

import com.adtiming.bean.AdInfo;

/** STAND-IN for the AdTiming SDK (NativeAdListener). */
public interface NativeAdListener {
    void onADReady(AdInfo info);

    void onADFail(String message);

    void onADShow(NativeAdView view, AdInfo info);

    void onADClick(AdInfo info);
}
