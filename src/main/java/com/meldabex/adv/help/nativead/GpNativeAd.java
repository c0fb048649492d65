/*
 * Adapts the Google Mobile Ads objects for one slot (banner, interstitial, rewarded video, native
 * express view, media view and native ad) to the AdDataBase hooks. Each override checks these
 * public fields in a fixed priority order and falls back to the super method. A banner AdView or a
 * native express view makes the slot count as a banner. destroyAd calls destroy on the views and
 * the rewarded video, drops the other references, and clears every field.
 */
package com.meldabex.adv.help.nativead;

import android.support.annotation.NonNull;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.prirara.module.sdk.data.AdDataBase;

public class GpNativeAd extends AdDataBase {


    public AdView adView;

    public InterstitialAd interstitialAd;

    public RewardedVideoAd rewardedVideoAd;

    public NativeExpressAdView nativeExpressAdView;

    public MediaView mediaView;

    public NativeAd nativeAd;

    /**
     * The express view and the rewarded video are destroyed here, but their fields stay set, so
     * getNativeAd, getAdView and isBannerAd still report them until destroyAd clears them.
     */
    @Override
    public void unregisterView(@NonNull View view) {
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
        }

        super.unregisterView(view);
    }

    /**
     * Priority order is native, interstitial, express view, banner, then rewarded video; for
     * example, a slot holding both an interstitial and an adView returns the interstitial.
     */
    @Override
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }
        if (interstitialAd != null) {
            return interstitialAd;
        }
        if (nativeExpressAdView != null) {
            return nativeExpressAdView;
        }
        if (adView != null) {
            return adView;
        }
        if (rewardedVideoAd != null) {
            return rewardedVideoAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        if (mediaView != null) {
            return mediaView;
        }
        if (nativeExpressAdView != null) {
            return nativeExpressAdView;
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

    /**
     * If both an interstitial and a rewarded video are set, both are shown before the base step.
     */
    @Override
    public void showAd(int mid) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        if (rewardedVideoAd != null) {
            rewardedVideoAd.show();
        }
        super.showAd(mid);
    }

    @Override
    public void destroyAd(int mid) {
        // The native ad and the interstitial are only dropped, with no destroy call, unlike the
        // views and the rewarded video below.
        if (nativeAd != null) {
            nativeAd = null;
        }
        if (mediaView != null) {
            mediaView = null;
        }
        if (interstitialAd != null) {
            interstitialAd = null;
        }
        if (nativeExpressAdView != null) {
            nativeExpressAdView.destroy();
            nativeExpressAdView = null;
        }
        if (adView != null) {
            adView.destroy();
            adView = null;
        }

        if (rewardedVideoAd != null) {
            rewardedVideoAd.destroy();
            rewardedVideoAd = null;
        }

        super.destroyAd(mid);
    }

    @Override
    public boolean isBannerAd() {
        if (adView != null) {
            return true;
        }
        if (nativeExpressAdView != null) {
            return true;
        }
        return super.isBannerAd();
    }

}
