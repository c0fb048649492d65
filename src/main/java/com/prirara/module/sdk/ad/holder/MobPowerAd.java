/*
 * Holds the native ads loader and the first ad from MobPowerListener, and forwards view
 * registration for that ad to the loader. Each check needs both fields. destroyAd clears only the
 * ad, which is enough to make the holder stop reporting as native.
 */
package com.prirara.module.sdk.ad.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.mobpower.api.Ad;
import com.mobpower.nativeads.api.NativeAds;

import java.util.List;

public class MobPowerAd extends AdDataBase {
    public Ad ad;
    public NativeAds nativeAds;

    @Override
    public void registerView(@NonNull View container, @Nullable List<View> clickViews) {
        if (nativeAds != null && ad != null) {
            // With no click list the whole container is registered; otherwise the listed views are
            // passed as well.
            if (clickViews != null) {
                nativeAds.registerView(ad, container, clickViews);
            } else {
                nativeAds.registerView(ad, container);
            }
        }
        super.registerView(container, clickViews);
    }

    @Override
    public void unregisterView(@NonNull View container) {
        if (nativeAds != null && ad != null) {
            // unRegisterView takes no argument, so the container given here is used only by the
            // base class.
            nativeAds.unRegisterView();
        }
        super.unregisterView(container);
    }

    @Override
    public Object getNativeAd() {
        if (nativeAds != null && ad != null) {
            return ad;
        }
        return null;
    }

    @Override
    public boolean isNativeAd() {
        if (nativeAds != null && ad != null) {
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd(int type) {
        ad = null;

        super.destroyAd(type);
    }
}
