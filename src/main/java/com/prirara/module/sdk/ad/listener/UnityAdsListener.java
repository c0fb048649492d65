/*
 * Relays Unity Ads events to one of several AdConfig callbacks, kept in a SparseArray by id. The
 * constructor registers its own callback and makes it current; addCallback registers more, and
 * selectCallback switches which one later events go to. Every event shares one UnityManagedAd and
 * the start time taken at construction. As a result, load times reported for later placements
 * count from that first construction. When a placement becomes ready, its id is recorded in
 * UnityAdsHelper under slot 1 or 0, chosen by name, before the load is reported.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;
import android.util.SparseArray;

import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.ad.holder.UnityManagedAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.keep.UnityAdsHelper;
import com.unity3d.ads.UnityAds;
import com.unity3d.ads.mediation.IUnityAdsExtendedListener;

public class UnityAdsListener implements AdEventHost.AdEventListener, IUnityAdsExtendedListener {

    private final long startTime;
    private final AdKeyProvider tracker;
    private UnityManagedAd response = new UnityManagedAd();
    /**
     * Keyed by getId(), so a second config with the same id replaces the first.
     */
    private SparseArray<AdConfig<AdDataBase>> callbacks = new SparseArray<>();

    private final Context context;
    private AdConfig<AdDataBase> currentCallback;

    public UnityAdsListener(Context context, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.currentCallback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
        callbacks.put(callback.getId(), callback);
    }

    @Override
    public void onUnityAdsReady(String placementId) {
        response.responseTime = System.currentTimeMillis();
        response.key = tracker.getKey();

        // Runs before the load report, so the listener can rely on the placement id already being
        // stored.
        routeZone(placementId);

        if (currentCallback.getListener() != null) {
            currentCallback.getListener().onAdLoaded(context, currentCallback, response, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onUnityAdsError(UnityAds.UnityAdsError unityAdsError, String message) {
        if (currentCallback.getListener() != null) {
            // The error enum's ordinal serves as the error code, so the code depends on the enum's
            // declaration order.
            currentCallback.getListener().onAdFailed(context, currentCallback, unityAdsError.ordinal(), System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onUnityAdsStart(String placementId) {
        if (currentCallback.getListener() != null) {
            currentCallback.getListener().onAdShown(context, currentCallback, response);
        }
    }

    @Override
    public void onUnityAdsClick(String placementId) {
        if (currentCallback.getListener() != null) {
            currentCallback.getListener().onAdClicked(context, currentCallback, response);
        }
    }

    @Override
    public void onUnityAdsFinish(String placementId, UnityAds.FinishState finishState) {
        // A null or ERROR finish reports nothing, not even a close. SKIPPED is reported as a close
        // only, and COMPLETED as a reward followed by a close.
        if (finishState == null || finishState == UnityAds.FinishState.ERROR) return;

        if (currentCallback.getListener() != null && finishState == UnityAds.FinishState.COMPLETED) {
            // With no reward item available, the reward type is the state's name and the amount is
            // its ordinal.
            currentCallback.getListener().onAdRewarded(response, finishState.name(), finishState.ordinal());
        }

        if (currentCallback.getListener() != null) {
            currentCallback.getListener().onAdClosed(context, currentCallback, response);
        }
    }

    @Override
    public void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState) {
    }

    // 1 for plain video placements, 0 for rewarded ones
    private void routeZone(String placementId) {
        // Names outside the six listed are not recorded; for example, "video" goes to slot 1 and
        // "rewardedVideo" to slot 0. A null id throws NullPointerException from the string switch
        // before the load is reported.
        switch (placementId) {
            case "video":
            case "defaultZone":
            case "defaultVideoAndPictureZone":
                UnityAdsHelper.getInstance().putPlacementId(1, placementId);
                break;

            case "rewardedVideo":
            case "rewardedVideoZone":
            case "incentivizedZone":
                UnityAdsHelper.getInstance().putPlacementId(0, placementId);
                break;
        }
    }

    /**
     * Null is ignored, and registering does not change which callback is current.
     */
    public void addCallback(AdConfig<AdDataBase> callback) {
        if (callback == null) return;
        callbacks.put(callback.getId(), callback);
    }

    // Switches the active callback to the registered one with this id, if any
    public void selectCallback(int callbackId) {
        currentCallback = callbacks.get(callbackId) != null ? callbacks.get(callbackId) : currentCallback;
    }
}
