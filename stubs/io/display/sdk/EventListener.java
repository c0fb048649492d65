package io.display.sdk;

import io.display.sdk.ads.supers.RewardedVideoAd;

/** STAND-IN for the display.io SDK (EventListener): SDK events, no-ops by default. */
public class EventListener {
    private boolean active = true;

    public EventListener() {
    }

    public void onInit() {
    }

    public void onInitError(String message) {
    }

    public void onNoAds(String placementId) {
    }

    public void onAdReady(String placementId) {
    }

    public void onAdShown(String placementId) {
    }

    public void onAdClick(String placementId) {
    }

    public void onAdClose(String placementId) {
    }

    public void onAdCompleted(String placementId) {
    }

    public void onRewardedVideoCompleted(String placementId, RewardedVideoAd.Reward reward) {
    }

    public void inactivate() {
        active = false;
    }

    public void activate() {
        active = true;
    }

    public Boolean isActive() {
        return active;
    }
}
