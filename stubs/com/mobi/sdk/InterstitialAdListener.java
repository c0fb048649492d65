package com.mobi.sdk;

/** STAND-IN for the Mobi ad SDK (InterstitialAdListener). */
public interface InterstitialAdListener {
    void onLoaded(AD ad, String placementId);

    void onError(ADError error, String message);

    void onClick();

    void onShowed();

    void onDismissed();
}
