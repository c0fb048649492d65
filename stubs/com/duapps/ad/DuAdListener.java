package com.duapps.ad;

/** STAND-IN for the DU Ad Platform SDK (DuAdListener). */
public interface DuAdListener {
    void onError(DuNativeAd ad, AdError error);

    void onAdLoaded(DuNativeAd ad);

    void onClick(DuNativeAd ad);
}
