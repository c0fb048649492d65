/*
 * DisplayAd calls only onAdLoaded, onAdClicked, onError.
 */
package com.intowow.sdk;

/** STAND-IN for the Intowow SDK (AdListener). */
public interface AdListener {
    void onAdLoaded(Ad ad);

    void onAdMute(Ad ad);

    void onAdUnmute(Ad ad);

    void onVideoStart(Ad ad);

    void onVideoProgress(Ad ad, int totalDuration, int currentPosition);

    void onVideoEnd(Ad ad);

    void onAdImpression(Ad ad);

    void onAdClicked(Ad ad);

    void onError(Ad ad, AdError error);
}
