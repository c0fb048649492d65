package com.prirara.module.sdk.config.placement;

import java.io.Serializable;

/**
 * One ad unit of a placement as the ad config gives it: the network's unit id, the format and
 * size asked for, and the counts a load reports back.
 */
public class AdKeyProvider implements Serializable {
    /** A loaded ad kept for this unit; a unit holding one matches any requested type. */
    public transient Object cache;
    public int numAds = 1;
    public int adFormat;
    public int adType;
    public int placementType;
    public int totalCount;
    public int matchCount;

    private final String key;
    private final String adUnitId;
    private final int type;
    private final String size;
    private final int padding;

    public AdKeyProvider(String key, String adUnitId, int type, String size, int padding) {
        this.key = key;
        this.adUnitId = adUnitId;
        this.type = type;
        this.size = size;
        this.padding = padding;
    }

    public String getKey() {
        return key;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public int getType() {
        return type;
    }

    public String getSize() {
        return size;
    }

    public int getPadding() {
        return padding;
    }
}
