package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinAdLoadListener). */
public interface AppLovinAdLoadListener {
    void adReceived(AppLovinAd ad);

    void failedToReceiveAd(int errorCode);
}
