package com.adtiming.ad.interstitialAd;

/** STAND-IN for the AdTiming SDK (InterstitialAdListener). */
public interface InterstitialAdListener {
    void onADReady();

    void onADFail(String message);

    void onADClick();

    void onADClose();
}
