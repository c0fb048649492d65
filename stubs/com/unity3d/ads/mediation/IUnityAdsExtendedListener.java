package com.unity3d.ads.mediation;

import com.unity3d.ads.IUnityAdsListener;
import com.unity3d.ads.UnityAds;

/** STAND-IN for the Unity Ads SDK (IUnityAdsExtendedListener). */
public interface IUnityAdsExtendedListener extends IUnityAdsListener {
    void onUnityAdsClick(String placementId);

    void onUnityAdsPlacementStateChanged(String placementId, UnityAds.PlacementState oldState, UnityAds.PlacementState newState);
}
