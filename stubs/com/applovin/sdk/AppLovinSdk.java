package com.applovin.sdk;

import android.content.Context;

/** STAND-IN for the AppLovin SDK (AppLovinSdk): the one SDK instance and its ad service. */
public class AppLovinSdk {
    private static AppLovinSdk instance;
    private final AppLovinAdService adService = new AppLovinAdService();

    public static synchronized AppLovinSdk getInstance(Context context) {
        if (instance == null) instance = new AppLovinSdk();
        return instance;
    }

    public AppLovinAdService getAdService() {
        return adService;
    }
}
