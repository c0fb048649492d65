package com.unity3d.ads;

import android.app.Activity;

import standin.ads.AdFill;

/** STAND-IN for the Unity Ads SDK (UnityAds): set-up reports each placement that the stand-in setting fills as ready and an
 * error otherwise; show plays a ready placement through. */
public class UnityAds {
    /** Errors. */
    public enum UnityAdsError { NOT_INITIALIZED, INITIALIZE_FAILED, INVALID_ARGUMENT, SHOW_ERROR, INTERNAL_ERROR }

    /** How a show ended. */
    public enum FinishState { ERROR, SKIPPED, COMPLETED }

    /** A placement's state. */
    public enum PlacementState { READY, NOT_AVAILABLE, DISABLED, WAITING, NO_FILL }

    private static IUnityAdsListener listener;

    public static void initialize(Activity activity, String gameId, final IUnityAdsListener l, final String... placements) {
        listener = l;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                for (String placement : placements) {
                    if (AdFill.first(placement) != null) l.onUnityAdsReady(placement);
                    else l.onUnityAdsError(UnityAdsError.SHOW_ERROR, "no fill for " + placement);
                }
            }
        });
    }

    public static boolean isReady(String placementId) {
        return listener != null && AdFill.first(placementId) != null;
    }

    public static void show(Activity activity, String placementId) {
        if (!isReady(placementId)) return;
        listener.onUnityAdsStart(placementId);
        listener.onUnityAdsFinish(placementId, FinishState.COMPLETED);
    }
}
