package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.reward.RewardedVideoAd;

/** STAND-IN for Google Mobile Ads (MobileAds): SDK set-up and the shared rewarded-video instance. */
public class MobileAds {
    private static RewardedVideoAd rewardedVideoAd;
    private static float appVolume = 1f;

    public static void initialize(Context context) {
    }

    public static void setAppVolume(float volume) {
        appVolume = volume;
    }

    public static synchronized RewardedVideoAd getRewardedVideoAdInstance(Context context) {
        if (rewardedVideoAd == null) rewardedVideoAd = new RewardedVideoAd();
        return rewardedVideoAd;
    }
}
