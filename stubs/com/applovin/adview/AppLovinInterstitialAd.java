package com.applovin.adview;

import android.content.Context;

import com.applovin.sdk.AppLovinSdk;

/** STAND-IN for the AppLovin SDK (AppLovinInterstitialAd): makes interstitial dialogs. */
public class AppLovinInterstitialAd {
    public static AppLovinInterstitialAdDialog create(AppLovinSdk sdk, Context context) {
        return new AppLovinInterstitialAdDialog();
    }
}
