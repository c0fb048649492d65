/*
 * Wraps a native ad that is itself a view. It is returned as the ad view, takes child views
 * through setAdView, and registers the container for clicks. destroyAd only drops the reference,
 * which makes isNativeAd false and makes getAdView fall back to the base class.
 */
package com.prirara.module.sdk.ad.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.ntracecloud.multi.enter.PNativeAd;

import java.util.List;

public class NtraceAd extends AdDataBase {
    public PNativeAd nativeAd = null;

    @Override
    public void registerView(@NonNull View container, @Nullable List<View> clickViews) {
        if (nativeAd != null) {
            // Only the container is registered for clicks; the click list is left to the base
            // class.
            nativeAd.registerViewForADClick(container);
        }
        super.registerView(container, clickViews);
    }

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
    public void setAdView(View view) {
        if (nativeAd != null) {
            nativeAd.addAdView(view);
        }

        super.setAdView(view);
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
        nativeAd = null;

        super.destroyAd(type);
    }
}
