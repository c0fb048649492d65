/*
 * Holds a widget that serves as the ad, as its view and as the banner flag while set. destroyAd
 * drops the reference without calling the widget. After that, the view and banner flag come from
 * the base class and isNativeAd becomes false.
 */
package com.prirara.module.sdk.ad.holder;

import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.taboola.android.TaboolaWidget;

public class TaboolaAd extends AdDataBase {
    public TaboolaWidget widget;

    @Override
    public Object getNativeAd() {
        if (widget != null) {
            return widget;
        }

        return null;
    }

    @Override
    public View getAdView() {
        if (widget != null) {
            return widget;
        }

        return super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        if (widget != null) {
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd(int type) {
        widget = null;

        super.destroyAd(type);
    }

    @Override
    public boolean isBannerAd() {
        if (widget != null) {
            return true;
        }

        return super.isBannerAd();
    }
}
