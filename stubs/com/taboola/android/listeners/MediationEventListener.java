package com.taboola.android.listeners;

/** STAND-IN for the Taboola SDK (MediationEventListener). */
public interface MediationEventListener {
    void onAdLoaded();

    void onAdFailedToLoad(String error);

    void onAdClicked();

    void onAdOpened();

    void onAdClosed();

    void onAdLeftApplication();
}
