package io.display.sdk.ads.supers;

/** STAND-IN for the display.io SDK (ads.supers.RewardedVideoAd). */
public class RewardedVideoAd {
    /** What a watched video earns. */
    public static class Reward {
        public String type;
        public int amount;
    }
}
