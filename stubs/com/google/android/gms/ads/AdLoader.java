/*
 * Loads from nothing but the unit's first AdFill entry, ignoring the request and the native ad
 * options, and posts the outcome later.
 */
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeContentAd;

import standin.ads.AdFill;

/** STAND-IN for Google Mobile Ads (AdLoader): loads one native ad of a unit from the stand-in setting: an app-install ad when
 * the ad names a package and install ads are wanted, else a content ad; no fill reports NO_FILL. */
public class AdLoader {
    private final String adUnitId;
    private final NativeContentAd.OnContentAdLoadedListener contentListener;
    private final NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
    private final AdListener adListener;

    AdLoader(Builder b) {
        adUnitId = b.adUnitId;
        contentListener = b.contentListener;
        installListener = b.installListener;
        adListener = b.adListener;
    }

    public void loadAd(AdRequest request) {
        final AdFill.Ad ad = AdFill.first(adUnitId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (ad != null && installListener != null && (ad.pkg != null || contentListener == null)) {
                    installListener.onAppInstallAdLoaded(new NativeAppInstallAd(ad));
                } else if (ad != null && contentListener != null) {
                    contentListener.onContentAdLoaded(new NativeContentAd(ad));
                } else if (adListener != null) {
                    adListener.onAdFailedToLoad(AdRequest.ERROR_CODE_NO_FILL);
                }
            }
        });
    }

    /** Builds a loader for one unit. */
    public static class Builder {
        private final String adUnitId;
        private NativeContentAd.OnContentAdLoadedListener contentListener;
        private NativeAppInstallAd.OnAppInstallAdLoadedListener installListener;
        private AdListener adListener;

        public Builder(Context context, String adUnitId) {
            this.adUnitId = adUnitId;
        }

        /**
         * Options are dropped here, so video settings never reach the ads.
         */
        public Builder withNativeAdOptions(NativeAdOptions options) {
            return this;
        }

        public Builder forContentAd(NativeContentAd.OnContentAdLoadedListener listener) {
            contentListener = listener;
            return this;
        }

        public Builder forAppInstallAd(NativeAppInstallAd.OnAppInstallAdLoadedListener listener) {
            installListener = listener;
            return this;
        }

        public Builder withAdListener(AdListener listener) {
            adListener = listener;
            return this;
        }

        public AdLoader build() {
            return new AdLoader(this);
        }
    }
}
