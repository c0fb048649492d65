/*
 * Fills from the placement's AdFill entries, capped at numAds but never below one ad; nextNativeAd
 * hands them out in an endless round, and disableAutoRefresh does nothing.
 */
package com.facebook.ads;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Facebook Audience Network SDK (NativeAdsManager): loads up to N native ads of a placement, else no-fill. */
public class NativeAdsManager {

    /** Load callbacks. */
    public interface Listener {
        void onAdsLoaded();

        void onAdError(AdError adError);
    }

    private final String placementId;
    private final int numAds;
    private final List<NativeAd> ads = new ArrayList<>();
    private Listener listener;
    private int next;

    public NativeAdsManager(Context context, String placementId, int numAds) {
        this.placementId = placementId;
        this.numAds = numAds;
    }

    public void disableAutoRefresh() {
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    public void loadAds() {
        final List<AdFill.Ad> fill = AdFill.ads(placementId);
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ads.clear();
                next = 0;
                for (AdFill.Ad ad : fill) {
                    if (ads.size() < Math.max(1, numAds)) ads.add(new NativeAd(ad));
                }
                if (listener == null) return;
                if (ads.isEmpty()) listener.onAdError(AdError.NO_FILL);
                else listener.onAdsLoaded();
            }
        });
    }

    public int getUniqueNativeAdCount() {
        return ads.size();
    }

    public NativeAd nextNativeAd() {
        if (ads.isEmpty()) return null;
        return ads.get(next++ % ads.size());
    }
}
