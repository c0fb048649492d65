/*
 * Maps an ad kind number to the Unity Ads placement registered for it, in one shared instance, and
 * shows that placement once Unity Ads reports it ready.
 */
package com.prirara.module.sdk.keep;

import android.util.SparseArray;

import com.prirara.module.sdk.ad.holder.UnityManagedAd;
import com.unity3d.ads.UnityAds;

/**
 * Keeps which Unity Ads placement serves which kind of ad (0 rewarded, 1 video) and shows it.
 */
public class UnityAdsHelper {
    private static final UnityAdsHelper INSTANCE = new UnityAdsHelper();
    private final SparseArray<String> placements = new SparseArray<>();

    public static UnityAdsHelper getInstance() {
        return INSTANCE;
    }

    public void putPlacementId(int type, String placementId) {
        placements.put(type, placementId);
    }

    public void showAd(int type, UnityManagedAd ad) {
        String placementId = placements.get(type);
        // A kind with no placement registered, or a placement not yet ready, shows nothing.
        if (placementId != null && UnityAds.isReady(placementId)) UnityAds.show(null, placementId);
    }
}
