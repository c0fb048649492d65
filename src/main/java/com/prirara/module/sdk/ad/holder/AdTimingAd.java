/*
 * Adapts a loaded ad to the shared AdDataBase interface. The ad is held as either a native ad view
 * or an interstitial, and when both are set the native view wins in getNativeAd. showAd acts only
 * on the interstitial and reports the show through the config callback. destroyAd releases both
 * before the base class runs its own cleanup.
 */
package com.prirara.module.sdk.ad.holder;

import android.content.Context;
import android.view.View;

import com.adtiming.ad.interstitialAd.InterstitialAd;
import com.adtiming.ad.nativead.NativeAdView;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.ad.listener.AdConfig;

public class AdTimingAd extends AdDataBase {
    /**
     * Used to show the interstitial and to report the shown event; the config may be null, and
     * showAd checks for that.
     */
    private Context context;
    private AdConfig<AdDataBase> adConfig;

    public InterstitialAd interstitialAd;
    public NativeAdView nativeAdView = null;

    public AdTimingAd(Context context, AdConfig<AdDataBase> adConfig) {
        this.context = context;
        this.adConfig = adConfig;
    }

    @Override
    public Object getNativeAd() {
        if (nativeAdView != null) {
            return nativeAdView;
        }
        if (interstitialAd != null) {
            return interstitialAd;
        }

        return null;
    }

    @Override
    public View getAdView() {
        if (nativeAdView != null) {
            return nativeAdView;
        }

        return super.getAdView();
    }

    @Override
    public void setAdView(View view) {
        // The view is added into the native ad view and is then still passed to the base class.
        if (nativeAdView != null) {
            nativeAdView.addAdView(view);
        }

        super.setAdView(view);
    }

    @Override
    public boolean isNativeAd() {
        if (nativeAdView != null) {
            return true;
        }
        return false;
    }

    @Override
    public void showAd(int showType) {

        // Only a ready interstitial is shown, and onAdShown fires right after show is called
        // rather than on a later SDK event.
        if (interstitialAd != null && interstitialAd.isReady()) {
            interstitialAd.show(context);
            if (adConfig != null && adConfig.getCallback() != null) {
                adConfig.getCallback().onAdShown(context, adConfig, this);
            }
        }

        super.showAd(showType);
    }

    @Override
    public void destroyAd(int type) {
        if (nativeAdView != null) {
            nativeAdView.destroy();
        }

        // The interstitial is cleared after destroy, so a later showAd finds it null and shows
        // nothing.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }

        super.destroyAd(type);
    }
}
