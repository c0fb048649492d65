/*
 * Pairs an MvNativeHandler with the Campaign it produced. Registration, unregistration,
 * getNativeAd and isNativeAd act only when both are set, because each handler call takes the
 * campaign as an argument. A separate media view is served by getAdView. destroyAd drops all three
 * references without any SDK call.
 */
package com.meldabex.adv.help.nativead;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.View;

import com.prirara.module.sdk.data.AdDataBase;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.MvNativeHandler;

import java.util.List;

public class MobNativeAd extends AdDataBase {


    public MvNativeHandler nativeHandle;

    public Campaign nativeAd;

    public MVMediaView mediaView;

    @Override
    public void registerView(@NonNull View view, @Nullable List<View> clickViews) {

        if (nativeHandle != null && nativeAd != null) {
            // With a click list, only those views are bound to the campaign; otherwise the whole
            // root view is bound.
            if (clickViews != null) {
                nativeHandle.registerView(view, clickViews, nativeAd);
            } else {
                nativeHandle.registerView(view, nativeAd);
            }
        }

        super.registerView(view, clickViews);
    }

    @Override
    public void unregisterView(@NonNull View view) {
        if (nativeHandle != null && nativeAd != null) {
            nativeHandle.unregisterView(view, nativeAd);
        }

        super.unregisterView(view);
    }

    @Override
    public Object getNativeAd() {
        if (nativeHandle != null && nativeAd != null) {
            return nativeAd;
        }
        return null;
    }

    @Override
    public View getAdView() {
        if (mediaView != null) {
            return mediaView;
        }
        return super.getAdView();
    }

    @Override
    public boolean isNativeAd() {
        return nativeHandle != null && nativeAd != null;
    }

    /**
     * Nothing here calls the SDK, so any handler cleanup has to happen through unregisterView
     * before this.
     */
    @Override
    public void destroyAd(int mid) {
        if (nativeHandle != null) {
            nativeHandle = null;
        }
        nativeAd = null;
        mediaView = null;
        super.destroyAd(mid);

    }
}
