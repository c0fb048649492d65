/*
 * Wraps one native ad from the com.my.target library. registerView passes only the root view to
 * the SDK and ignores the click list, which still goes to the base method. There is no getAdView
 * override, so the ad view comes from AdDataBase. destroyAd only drops the reference, with no SDK
 * cleanup.
 */
package com.meldabex.adv.help.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.my.target.nativeads.NativeAd;

import java.util.List;

public class VkNativeAd extends AdDataBase {


    public NativeAd nativeAd;

    @Override
    public void registerView(@NonNull View view, @Nullable List<View> clickViews) {
        if (nativeAd != null) {
            nativeAd.registerView(view);
        }
        super.registerView(view, clickViews);
    }

    @Override
    public void unregisterView(@NonNull View view) {
        // The SDK unregister call takes no view, so the view argument only reaches the base
        // method.
        if (nativeAd != null) {
            nativeAd.unregisterView();
        }
        super.unregisterView(view);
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
        return  nativeAd != null;
    }

    @Override
    public void destroyAd(int mid) {
        if (nativeAd != null) {
            nativeAd = null;
        }

        super.destroyAd(mid);
    }
}
