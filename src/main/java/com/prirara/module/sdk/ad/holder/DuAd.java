/*
 * Wraps a native ad from the SDK and binds it to the host's views for clicks. registerView and
 * unregisterView forward to the SDK before calling the base class. destroyAd releases the SDK
 * object, so the holder stops counting as native.
 */
package com.prirara.module.sdk.ad.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.duapps.ad.DuNativeAd;
import com.prirara.module.sdk.data.AdDataBase;

import java.util.List;

public class DuAd extends AdDataBase {
    public DuNativeAd nativeAd;

    @Override
    public void registerView(@NonNull View container, @Nullable List<View> clickViews) {
        if (nativeAd != null) {
            // A null click list registers the whole container; otherwise the given views are
            // passed along with the container.
            if (clickViews != null) {
                nativeAd.registerViewForInteraction(container, clickViews);
            } else {
                nativeAd.registerViewForInteraction(container);
            }
        }
        super.registerView(container, clickViews);
    }

    @Override
    public void unregisterView(@NonNull View container) {
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        super.unregisterView(container);
    }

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
            nativeAd.destory();
            nativeAd = null;
        }

        super.destroyAd(type);
    }
}
