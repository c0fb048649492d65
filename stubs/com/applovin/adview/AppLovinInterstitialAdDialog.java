package com.applovin.adview;

import com.applovin.sdk.AppLovinAd;
import com.applovin.sdk.AppLovinAdClickListener;
import com.applovin.sdk.AppLovinAdDisplayListener;
import com.applovin.sdk.AppLovinAdVideoPlaybackListener;

/** STAND-IN for the AppLovin SDK (AppLovinInterstitialAdDialog): shows a loaded ad and reports display and hiding. */
public class AppLovinInterstitialAdDialog {
    private AppLovinAdDisplayListener displayListener;

    public void setAdDisplayListener(AppLovinAdDisplayListener listener) {
        displayListener = listener;
    }

    public void setAdClickListener(AppLovinAdClickListener listener) {
    }

    public void setAdVideoPlaybackListener(AppLovinAdVideoPlaybackListener listener) {
    }

    /**
     * Only adDisplayed is reported, at once; unlike AppLovin, clicks, video playback and adHidden
     * never reach listeners.
     */
    public void showAndRender(AppLovinAd ad) {
        if (displayListener != null) displayListener.adDisplayed(ad);
    }
}
