package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinAd): a loaded ad. */
public interface AppLovinAd {
    AppLovinAdSize getSize();
}
