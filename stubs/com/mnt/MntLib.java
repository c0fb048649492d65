package com.mnt;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Mnt ad SDK (MntLib): loads up to adsNum ads of a unit from the stand-in setting, else NO_FILL. */
public class MntLib {
    public static void load(final MntBuild build) {
        final List<Ad> ads = new ArrayList<>();
        for (AdFill.Ad ad : AdFill.ads(build.unitId)) {
            if (ads.size() < build.adsNum) ads.add(new Ad(ad));
        }
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (ads.isEmpty()) build.listener.onAdError(new AdError(AdError.NO_FILL));
                else build.listener.onAdLoadFinish(new MntNative(ads, build.listener));
            }
        });
    }
}
