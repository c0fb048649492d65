package com.mnt;

/** STAND-IN for the Mnt ad SDK (MntAdType): the ad formats and their codes. */
public enum MntAdType {
    NATIVE(1), BANNER(2), INTERSTITIAL(3);

    private final int type;

    MntAdType(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }
}
