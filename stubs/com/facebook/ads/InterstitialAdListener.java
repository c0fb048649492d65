package com.facebook.ads;

/** STAND-IN for the Facebook Audience Network SDK (InterstitialAdListener). */
public interface InterstitialAdListener extends AdListener {
    void onInterstitialDisplayed(Ad ad);

    void onInterstitialDismissed(Ad ad);
}
