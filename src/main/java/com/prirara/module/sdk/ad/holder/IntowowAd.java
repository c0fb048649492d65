/*
 * Holds a display ad from IntowowListener and exposes its view for placing in a layout. While the
 * display ad is set, the holder reports itself as both native and banner. After destroyAd clears
 * it, isBannerAd falls back to the base class.
 */
package com.prirara.module.sdk.ad.holder;

import android.view.View;

import com.intowow.sdk.DisplayAd;
import com.prirara.module.sdk.data.AdDataBase;

public class IntowowAd extends AdDataBase {
    public DisplayAd displayAd;

    @Override
    public Object getNativeAd() {
        if (displayAd != null) {
            return displayAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        if (displayAd != null) {
            // The SDK supplies the view; the base view is used only when no display ad is held.
            return displayAd.getView();
        }

        return super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        if (displayAd != null) {
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd(int type) {
        if (displayAd != null) {
            displayAd.destroy();
            displayAd = null;
        }

        super.destroyAd(type);
    }

    @Override
    public boolean isBannerAd() {
        if (displayAd != null) {
            return true;
        }

        return super.isBannerAd();
    }
}
