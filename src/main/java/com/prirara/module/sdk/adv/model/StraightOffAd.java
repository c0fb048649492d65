/*
 * Holds a direct ad's fields. AdConfigManager sets them by reflection from the same-named keys of
 * a slot's "straightOff" JSON object, and the getters only return them.
 */
package com.prirara.module.sdk.adv.model;

import java.io.Serializable;

/**
 * A direct ad (no network in between) as the ad config gives it: texts, images and how it opens.
 */
public class StraightOffAd implements Serializable {
    /**
     * Only public instance fields are filled, and only for keys that are present, so a missing key
     * leaves null, 0 or false.
     */
    public String adId;
    public String adId2;
    public String title;
    public String description;
    public String starLevel;
    public String icon;
    public String creatives;
    public String openUrl;
    public String openUrl2;
    /**
     * openType, parserType and ctit are read with optInt: quoted digits such as "2" give 2, and
     * other text gives 0.
     */
    public int openType;
    public String pkg;
    public String extra1;
    public String extra2;
    public String extra3;
    public String btnDesc;
    public String btnName;
    public String size;
    public String installs;
    /**
     * Set through optBoolean, so the string "true" in the config also gives true.
     */
    public boolean cache;
    public int parserType;
    public String clickCallback;
    public String marketUrl;
    public int ctit;
    public String impr;
    public String fbprUrl;

    public String getAdId() {
        return adId;
    }

    public String getAdId2() {
        return adId2;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getStarLevel() {
        return starLevel;
    }

    public String getIcon() {
        return icon;
    }

    public String getCreatives() {
        return creatives;
    }

    public String getOpenUrl() {
        return openUrl;
    }

    public String getOpenUrl2() {
        return openUrl2;
    }

    public int getOpenType() {
        return openType;
    }

    public String getPkg() {
        return pkg;
    }

    public String getExtra1() {
        return extra1;
    }

    public String getExtra2() {
        return extra2;
    }

    public String getExtra3() {
        return extra3;
    }

    public String getBtnDesc() {
        return btnDesc;
    }

    public String getBtnName() {
        return btnName;
    }

    public String getSize() {
        return size;
    }

    public String getInstalls() {
        return installs;
    }

    /**
     * Reads the cache field; no other getter here tests it.
     */
    public boolean isCache() {
        return cache;
    }

    public int getParserType() {
        return parserType;
    }

    public String getClickCallback() {
        return clickCallback;
    }

    public String getMarketUrl() {
        return marketUrl;
    }

    public int getCtit() {
        return ctit;
    }

    public String getImpr() {
        return impr;
    }
}
