/*
 * Holds the native loader and the first ad it returned, both filled in by MntListener. Both must
 * be set for the holder to count as native or to return the ad.
 */
package com.prirara.module.sdk.ad.holder;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.mnt.Ad;
import com.mnt.MntNative;

import java.util.List;

public class MntAd extends AdDataBase {
    public MntNative mntNative;
    public Ad ad;

    @Override
    public void registerView(@NonNull View container, @Nullable List<View> clickViews) {
        if (mntNative != null && ad != null) {
            // The click views are not passed to the SDK; only the container is registered for the
            // ad.
            mntNative.registerView(container, ad);
        }
        super.registerView(container, clickViews);
    }

    @Override
    public Object getNativeAd() {
        if (mntNative != null && ad != null) {
            return ad;
        }
        return null;
    }

    @Override
    public boolean isNativeAd() {
        if (mntNative != null && ad != null) {
            return true;
        }
        return false;
    }

    @Override
    public void destroyAd(int type) {
        // Both references are dropped without an SDK call, so isNativeAd becomes false.
        mntNative = null;
        ad = null;

        super.destroyAd(type);
    }
}
