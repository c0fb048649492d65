package com.meldabex.adv.help;

/**
 * An ad placement, named by its mid.
 */
public class AdvType {
    private final int mid;

    public AdvType(int mid) {
        this.mid = mid;
    }

    public int getMid() {
        return mid;
    }
}
