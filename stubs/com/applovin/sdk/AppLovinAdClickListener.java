package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinAdClickListener). */
public interface AppLovinAdClickListener {
    void adClicked(AppLovinAd ad);
}
