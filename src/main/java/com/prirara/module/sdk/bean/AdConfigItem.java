/*
 * One slot of the ad config. AdConfigManager.getItems builds it with its unit provider, then fills
 * the public int and String fields by reflection from the slot's same-named JSON keys, and the
 * nested objects from their sub-objects. source and adSource are private, so that reflection skips
 * them: source comes from the constructor, and adSource is set later through setAdSource.
 */
package com.prirara.module.sdk.bean;

import com.prirara.module.sdk.adv.model.LocalAdInfo;
import com.prirara.module.sdk.adv.model.StraightOffAd;
import com.prirara.module.sdk.ads.AdContract.AdSource;
import com.prirara.module.sdk.banner.BannerConfig;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.config.placement.AdPlacement;

/**
 * One slot (pid) of a placement (mid) in the ad config: which network (sid) fills it with which
 * unit, how it is shown, and, once loaded, the network's ad.
 */
public class AdConfigItem {
    public int pid;
    public int p1;
    public int p2;
    public int tp;
    public int sid;
    public int tg;
    public int mp;
    public int drag;
    public int full;
    /**
     * Starts empty rather than null and stays that way when the slot's JSON has no "prefix" key.
     */
    public String prefix = "";
    public int backupSid;
    public int backup;
    public Banner banner;
    public BannerConfig background;
    public StraightOffAd straightOffAd;
    /**
     * getItems sets this to the same object as straightOffAd, so a change made through one shows
     * through the other.
     */
    public StraightOffAd straightOffAlt;
    public LocalAdInfo localAdInfo;
    /** The real-time request of sids served over HTTP. */
    public AdPlacement placement;
    private AdKeyProvider source;
    private AdSource adSource;

    public AdConfigItem(AdKeyProvider source) {
        this.source = source;
    }

    public int getPid() {
        return pid;
    }

    public int getP1() {
        return p1;
    }

    public int getP2() {
        return p2;
    }

    public int getTp() {
        return tp;
    }

    public int getSid() {
        return sid;
    }

    public int getTg() {
        return tg;
    }

    public int getMp() {
        return mp;
    }

    public int getDrag() {
        return drag;
    }

    public int getFull() {
        return full;
    }

    /**
     * Null only when the item was built without a provider; getItems always passes one.
     */
    public String getKey() {
        return source != null ? source.getKey() : null;
    }

    public String getPrefix() {
        return prefix;
    }

    public AdKeyProvider getSource() {
        return source;
    }

    public AdSource getAdSource() {
        return adSource;
    }

    public void setAdSource(AdSource adSource) {
        this.adSource = adSource;
    }
}
