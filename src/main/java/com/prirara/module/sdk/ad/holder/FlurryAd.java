/*
 * Holds a native ad fetched by FlurryNativeListener. The holder counts as native only while that
 * ad is set, and destroyAd releases it and clears the field before the base cleanup.
 */
package com.prirara.module.sdk.ad.holder;

import com.flurry.android.ads.FlurryAdNative;
import com.prirara.module.sdk.data.AdDataBase;

public class FlurryAd extends AdDataBase {
    public FlurryAdNative nativeAd = null;

    @Override
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }

        return null;
    }

    @Override
    public boolean isNativeAd() {
        if (nativeAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd(int type) {
        if (nativeAd != null) {
            nativeAd.destroy();
            nativeAd = null;
        }

        super.destroyAd(type);
    }
}
