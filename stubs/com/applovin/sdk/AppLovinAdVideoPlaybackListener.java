package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinAdVideoPlaybackListener). */
public interface AppLovinAdVideoPlaybackListener {
    void videoPlaybackBegan(AppLovinAd ad);

    void videoPlaybackEnded(AppLovinAd ad, double percentViewed, boolean fullyWatched);
}
