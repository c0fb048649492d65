package com.facebook.ads;

/** STAND-IN for the Facebook Audience Network SDK (AdListener): load, click and impression callbacks. */
public interface AdListener {
    void onError(Ad ad, AdError adError);

    void onAdLoaded(Ad ad);

    void onAdClicked(Ad ad);

    void onLoggingImpression(Ad ad);
}
