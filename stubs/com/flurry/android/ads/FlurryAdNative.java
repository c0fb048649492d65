/*
 * Takes the first AdFill entry of the space; getAsset knows five names, gives null otherwise or
 * before the fetch lands, and no impression or click is ever reported.
 */
package com.flurry.android.ads;

import android.content.Context;

import standin.ads.AdFill;

/** STAND-IN for the Flurry SDK (FlurryAdNative): fetches one ad of a space from the stand-in setting, else onError(FETCH). */
public class FlurryAdNative {
    private final String adSpace;
    private FlurryAdNativeListener listener;
    private AdFill.Ad ad;

    public FlurryAdNative(Context context, String adSpace) {
        this.adSpace = adSpace;
    }

    public void setListener(FlurryAdNativeListener listener) {
        this.listener = listener;
    }

    public void fetchAd() {
        final AdFill.Ad fill = AdFill.first(adSpace);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ad = fill;
                if (listener == null) return;
                if (fill != null) listener.onFetched(FlurryAdNative.this);
                else listener.onError(FlurryAdNative.this, FlurryAdErrorType.FETCH, 0);
            }
        });
    }

    /** Assets by name: headline, summary, callToAction, secImage, secHqImage; source is the title. */
    public FlurryAdNativeAsset getAsset(String name) {
        if (ad == null) return null;
        switch (name) {
            case "headline":
            case "source":
                return new FlurryAdNativeAsset(ad.title);
            case "summary":
                return new FlurryAdNativeAsset(ad.body);
            case "callToAction":
                return new FlurryAdNativeAsset(ad.cta);
            case "secImage":
                return new FlurryAdNativeAsset(ad.iconUrl);
            case "secHqImage":
                return new FlurryAdNativeAsset(ad.imageUrl);
            default:
                return null;
        }
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
