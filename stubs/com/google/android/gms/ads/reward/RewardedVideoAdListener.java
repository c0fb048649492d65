/*
 * The stub ad never calls onRewardedVideoAdLeftApplication.
 */
package com.google.android.gms.ads.reward;

/** STAND-IN for Google Mobile Ads (RewardedVideoAdListener). */
public interface RewardedVideoAdListener {
    void onRewardedVideoAdLoaded();

    void onRewardedVideoAdOpened();

    void onRewardedVideoStarted();

    void onRewardedVideoAdClosed();

    void onRewarded(RewardItem rewardItem);

    void onRewardedVideoAdLeftApplication();

    void onRewardedVideoAdFailedToLoad(int errorCode);
}
