/*
 * Adapts MoPub ads to the AdDataBase hooks: a native ad with its StaticNativeAd, a banner
 * MoPubView, or an interstitial. The static native ad records an impression at registerView and
 * receives clicks through handleClick. getNativeAd returns only the banner or the interstitial,
 * while isNativeAd looks only at baseNativeAd. A static screenClosed flag is shared by all
 * instances.
 */
package com.meldabex.adv.help.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.mopub.mobileads.MoPubInterstitial;
import com.mopub.mobileads.MoPubView;
import com.mopub.nativeads.NativeAd;
import com.mopub.nativeads.StaticNativeAd;

import java.util.List;

public class MoPubNativeAd extends AdDataBase {


    public NativeAd nativeAd = null;

    public StaticNativeAd baseNativeAd = null;

    public MoPubView moPubView;

    public MoPubInterstitial interstitialAd;

    @Override
    public void registerView(@NonNull View view, @Nullable List<View> clickViews) {
        // The impression is recorded as soon as the view is registered, before the base step.
        if (baseNativeAd != null) {
            baseNativeAd.recordImpression(view);
        }
        super.registerView(view, clickViews);
    }

    @Override
    public void unregisterView(@NonNull View view) {
        // Auto-refresh is stopped before destroy, but the field stays set, so getAdView and
        // isBannerAd still return it until destroyAd destroys and clears it.
        if (moPubView != null) {
            moPubView.setAutorefreshEnabled(false);
            moPubView.destroy();
        }
        super.unregisterView(view);
    }

    @Override
    public Object getNativeAd() {
        if (moPubView != null) {
            return moPubView;
        }
        if (interstitialAd != null) {
            return interstitialAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        if (moPubView != null) {
            return moPubView;
        }
        return super.getAdView();
    }

    /**
     * Static, so this holds one value for the whole process rather than one per ad.
     */
    private static boolean screenClosed;

    public static boolean isScreenClosed() {
        return screenClosed;
    }

    public static void setIsScreenClosed(boolean screenClosed) {
        MoPubNativeAd.screenClosed = screenClosed;
    }


    @Override
    public boolean isNativeAd() {
        return baseNativeAd != null;
    }

    @Override
    public void showAd(int mid) {
        if (interstitialAd != null) {
            interstitialAd.show();
        }
        super.showAd(mid);
    }


    @Override
    public void destroyAd(int mid) {
        // Only the NativeAd gets a destroy call; its StaticNativeAd is just dropped.
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }
        if (baseNativeAd != null) {
            baseNativeAd = null;
        }

        if (moPubView != null) {
            moPubView.setAutorefreshEnabled(false);
            moPubView.destroy();
            moPubView = null;
        }

        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        super.destroyAd(mid);
    }

    @Override
    public void handleClick(View view) {
        if (baseNativeAd != null) {
            baseNativeAd.handleClick(view);
        }
        super.handleClick(view);
    }

    @Override
    public boolean isBannerAd() {
        if (moPubView != null) {
            return true;
        }

        return super.isBannerAd();
    }


    @Override
    public long getCacheTime() {
        // Evaluates to 14,400,000, which is four hours in milliseconds.
        return 4 * 60 * 60 * 1000;
    }
}
