/*
 * Adapts one Facebook Audience Network ad (a native ad, a banner AdView or an interstitial) to the
 * AdDataBase hooks, using public fields filled in by whoever loads it. Each override acts on
 * whichever object is non-null and then calls the super method. getNativeAd prefers the native ad,
 * then the banner, then the interstitial, while getAdView prefers the media view over the banner.
 * destroyAd releases every object and clears its field.
 */
package com.meldabex.adv.help.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.facebook.ads.AdView;
import com.facebook.ads.InterstitialAd;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAd;
import com.prirara.module.sdk.data.AdDataBase;

import java.util.List;

public class FbNativeAd extends AdDataBase {

    public MediaView mediaView;
    public AdView adView;

    public NativeAd nativeAd = null;
    public InterstitialAd interstitialAd = null;

    @Override
    public void registerView(@NonNull View view, @Nullable List<View> clickViews) {
        if (nativeAd != null) {
            if (clickViews != null) {
                // With a click list, only those views receive clicks; without one, the whole root
                // view is registered.
                nativeAd.registerViewForInteraction(view, clickViews);
            } else {
                nativeAd.registerViewForInteraction(view);
            }
        }
        super.registerView(view, clickViews);
    }

    @Override
    public void unregisterView(@NonNull View view) {
        // Any error from the SDK is swallowed, so the base unregister step still runs.
        try {
            if (nativeAd != null) {
                nativeAd.unregisterView();
            }
        } catch (Throwable t) {
        }

        super.unregisterView(view);
    }

    @Override
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }
        if (adView != null) {
            return adView;
        }
        if (interstitialAd != null) {
            return interstitialAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        if (mediaView != null) {
            return mediaView;
        }
        if (adView != null) {
            return adView;
        }

        return super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        return nativeAd != null;
    }

    @Override
    public void showAd(int mid) {
        // A failing show is swallowed, so super.showAd still runs for this mid.
        try {
            if (interstitialAd != null) {
                interstitialAd.show();
            }
        } catch (Throwable t) {
        }
        super.showAd(mid);
    }

    @Override
    public void destroyAd(int mid) {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        // The media view is only dropped, not destroyed, because it has no destroy call here.
        if (mediaView != null) {
            mediaView = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.destroyAd(mid);
    }

    @Override
    public boolean isBannerAd() {
        if (adView != null) {
            return true;
        }
        return super.isBannerAd();
    }

    @Override
    public long getCacheTime() {
        // Evaluates to 21,600,000, which is six hours counted in milliseconds and well within int
        // range.
        return 6 * 60 * 60 * 1000;
    }
}
