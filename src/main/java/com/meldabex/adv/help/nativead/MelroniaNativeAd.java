/*
 * Wraps one CTAdvanceNative, which is itself a View, so getAdView and getNativeAd both return the
 * same object. setAdView adds the ad's layout to the given parent container before calling the
 * base setAdView. destroyAd only drops the reference.
 */
package com.meldabex.adv.help.nativead;

import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.melronia.ads.core.CTAdvanceNative;

public class MelroniaNativeAd extends AdDataBase {

    public CTAdvanceNative nativeAd = null;

    @Override
    public Object getNativeAd() {
        if (nativeAd != null) {
            return nativeAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        if (nativeAd != null) {
            return nativeAd;
        }
        return super.getAdView();
    }

    @Override
    public void setAdView(View parent) {
        // A null parent skips the layout step but is still passed to the base method.
        if (nativeAd != null && parent != null) {
            nativeAd.addADLayoutToADContainer(parent);
        }
        super.setAdView(parent);
    }

    @Override
    public boolean isNativeAd() {
        return nativeAd != null;
    }

    @Override
    public void destroyAd(int mid) {
        if (nativeAd != null) {
            nativeAd = null;
        }

        super.destroyAd(mid);
    }
}
