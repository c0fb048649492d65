package com.google.android.gms.ads.reward;

/** STAND-IN for Google Mobile Ads (RewardItem): what a watched video earns. */
public interface RewardItem {
    String getType();

    int getAmount();
}
