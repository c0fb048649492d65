package com.mnt;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Mnt ad SDK (Ad): one native ad's assets. */
public class Ad {
    public static final String AD_CREATIVE_SIZE_1200x627 = "1200x627";

    private final AdFill.Ad ad;

    Ad(AdFill.Ad ad) {
        this.ad = ad;
    }

    public String getPackageName() {
        return ad.pkg;
    }

    public String getName() {
        return ad.title;
    }

    public String getDescription() {
        return ad.body;
    }

    public String getAdCallToAction() {
        return ad.cta;
    }

    public String getIcon() {
        return ad.iconUrl;
    }

    public List<String> getCreatives(String size) {
        List<String> creatives = new ArrayList<>();
        if (ad.imageUrl != null) creatives.add(ad.imageUrl);
        return creatives;
    }

    public float getRate() {
        return ad.rating;
    }
}
