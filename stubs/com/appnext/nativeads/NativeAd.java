package com.appnext.nativeads;

import android.content.Context;
import android.view.View;

import com.appnext.core.AppnextError;

import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Appnext SDK (NativeAd): loads one ad of a placement from the stand-in setting, else onError(NO_ADS);
 * registered views report clicks. */
public class NativeAd {
    private final String placementId;
    private NativeAdListener listener;
    private AdFill.Ad ad;

    public NativeAd(Context context, String placementId) {
        this.placementId = placementId;
    }

    public void setAdListener(NativeAdListener listener) {
        this.listener = listener;
    }

    /**
     * loadAd here ignores the request, and adImpression is never called, unlike Appnext, which
     * loads by the request's settings and reports impressions of a shown ad.
     */
    public void loadAd(NativeAdRequest request) {
        final AdFill.Ad fill = AdFill.first(placementId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ad = fill;
                if (listener == null) return;
                if (fill != null) listener.onAdLoaded(NativeAd.this);
                else listener.onError(NativeAd.this, new AppnextError(AppnextError.NO_ADS));
            }
        });
    }

    public String getAdTitle() {
        return ad == null ? null : ad.title;
    }

    public String getAdDescription() {
        return ad == null ? null : ad.body;
    }

    public String getIconURL() {
        return ad == null ? null : ad.iconUrl;
    }

    public String getWideImageURL() {
        return ad == null ? null : ad.imageUrl;
    }

    public String getCtaText() {
        return ad == null ? null : ad.cta;
    }

    public void registerClickableViews(List<View> views) {
        for (View v : views) {
            v.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View clicked) {
                    if (listener != null) listener.onAdClicked(NativeAd.this);
                }
            });
        }
    }

    public void destroy() {
        listener = null;
        ad = null;
    }
}
