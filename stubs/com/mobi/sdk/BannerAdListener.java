package com.mobi.sdk;

/** STAND-IN for the Mobi ad SDK (BannerAdListener). */
public interface BannerAdListener {
    void onLoaded();

    void onError(ADError error, String message);
}
