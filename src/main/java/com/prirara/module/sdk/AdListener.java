package com.prirara.module.sdk;

/**
 * What a shown ad tells its card: displayed, clicked, closed, rewarded. No-ops by default.
 */
public abstract class AdListener {
    public void onAdDisplayed() {
    }

    public void onAdClicked() {
    }

    public void onAdClosed() {
    }

    public void onRewarded(String type, int amount) {
    }
}
