package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinAdDisplayListener). */
public interface AppLovinAdDisplayListener {
    void adDisplayed(AppLovinAd ad);

    void adHidden(AppLovinAd ad);
}
