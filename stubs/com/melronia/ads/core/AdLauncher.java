package com.melronia.ads.core;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

import standin.ads.AdFill;

/** STAND-IN for the Melronia ad SDK (AdLauncher): loads up to count ads of a slot from the stand-in setting and answers on the
 * calling thread (the app wall waits on it off the main thread); no fill calls onAdviewGotAdFail. */
public class AdLauncher {
    public static void loadNative(int category, int count, String slotId, Context context, CTImageType type,
                                  AdCallback callback) {
        List<AdFill.Ad> all = AdFill.ads(slotId);
        List<NativeAdViewImpl> ads = new ArrayList<>();
        for (AdFill.Ad ad : all) {
            if (ads.size() < count) ads.add(new NativeAdViewImpl(context, ad));
        }
        if (ads.isEmpty()) {
            NativeAdView failed = new NativeAdView(context);
            failed.errorsMsg = "no fill";
            callback.onAdviewGotAdFail(failed);
        } else {
            callback.onAdsLoaded(ads);
        }
    }
}
