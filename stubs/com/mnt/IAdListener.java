package com.mnt;

/** STAND-IN for the Mnt ad SDK (IAdListener). */
public interface IAdListener {
    void onAdLoadFinish(Object result);

    void onAdError(AdError error);

    void onAdShowed();

    void onAdClicked();

    void onAdClosed();
}
