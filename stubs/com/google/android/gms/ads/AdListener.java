package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads (AdListener): ad lifecycle callbacks, no-ops by default. */
public abstract class AdListener {
    public void onAdLoaded() {
    }

    public void onAdFailedToLoad(int errorCode) {
    }

    public void onAdOpened() {
    }

    public void onAdClosed() {
    }

    public void onAdLeftApplication() {
    }
}
