package com.prirara.module.sdk.ads;

import android.view.View;

import com.prirara.module.sdk.AdListener;

import java.util.List;

/**
 * The two faces of a loaded ad: AdSource is the network's holder, AdHandle what the app holds
 * (AdvData), which hands each call on to its source with the ad's mid.
 */
public interface AdContract {

    interface AdHandle {
        void registerView(View view, List<View> clickViews);

        void unregisterView(View view);

        Object getNativeAd();

        View getAdView();

        void setAdView(View view);

        void setAdListener(AdListener listener);

        void showAd();

        void destroyAd();

        void handleClick(View view);

        boolean isBannerAd();
    }

    interface AdSource {
        void registerView(View view, List<View> clickViews);

        void unregisterView(View view);

        Object getNativeAd();

        View getAdView();

        void setAdView(View view);

        void setAdListener(AdListener listener);

        void showAd(int mid);

        void destroyAd(int mid);

        void handleClick(View view);

        boolean isBannerAd();
    }
}
