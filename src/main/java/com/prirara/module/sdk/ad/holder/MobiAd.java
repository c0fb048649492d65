/*
 * Holds one of three ad forms from the SDK: a native ad with its data, an interstitial, or a
 * banner view. getNativeAd checks them in that order, so a set native ad hides the other two. A
 * banner doubles as the ad view and marks the holder as a banner. showAd shows only the
 * interstitial, and destroyAd releases every form before the base cleanup.
 */
package com.prirara.module.sdk.ad.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.mobi.sdk.AD;
import com.mobi.sdk.ADNatived;
import com.mobi.sdk.BannerView;
import com.mobi.sdk.InterstitialAd;

import java.util.List;

public class MobiAd extends AdDataBase {
    /**
     * The ad data that registerView needs together with nativeAd.
     */
    public AD              ad = null;
    public ADNatived       nativeAd;
    public InterstitialAd  interstitial;
    public BannerView      banner;

    @Override
    public void registerView(@NonNull View container, @Nullable List<View> clickViews) {
        if (nativeAd != null && ad != null) {
            // Only the click views go to the SDK, and a null list is passed through unchanged; the
            // container is used only by the base class.
            nativeAd.registerViewForInteraction(ad, clickViews);
        }
        super.registerView(container, clickViews);
    }

    @Override
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }

        if (interstitial != null) {
            return interstitial;
        }
        if (banner != null) {
            return banner;
        }

        return null;
    }

    @Override
    public View getAdView() {
        if (banner != null) {
            return banner;
        }

        return super.getAdView();
    }

    @Override
    public boolean isBannerAd() {
        if (banner != null) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isNativeAd() {
        if (nativeAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void showAd(int showType) {
        // The interstitial is shown whenever it is set; the native and banner forms are not shown
        // here.
        if(interstitial != null){
            interstitial.show();
        }

        super.showAd(showType);
    }

    @Override
    public void destroyAd(int type) {
        if(nativeAd != null){
            // The native ad is dropped without an SDK destroy call. The banner is destroyed and
            // released.
            nativeAd = null;
        }
        if(interstitial != null){
            interstitial.destroy();
            interstitial = null;
        }
        if(banner != null){
            banner.destroy();
            banner = null;
        }

        super.destroyAd(type);
    }
}
