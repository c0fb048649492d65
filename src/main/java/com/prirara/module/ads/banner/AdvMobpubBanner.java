/*
 * Loads a backup MoPub banner through the shared AdvMopubBannerUtils and forwards load, failure
 * and click to a single AdvBannerListener. Only a loaded view is kept in the field, so destroyView
 * frees the last loaded banner and does nothing before the first load.
 */
package com.prirara.module.ads.banner;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubView;

/** A backup MoPub banner, loaded ahead so it can stand in when every main unit fails. */
public class AdvMobpubBanner {
    private final Context context;
    /** 38 for the first backup, 39 for the second. */
    final int reason;
    private MoPubView view;

    public AdvMobpubBanner(Context context, int reason) {
        this.context = context;
        this.reason = reason;
    }

    public void requestMopubBannerAd(String adUnit, final AdvBannerListener listener) {
        // Margin 0 and auto-refresh off mean the banner stays as first loaded. The caller receives
        // the view through bannerSuccess, so updateView's layout is ignored below.
        AdvMopubBannerUtils.getInstance().requestMopubBannerAd(context, adUnit, new AdvMopubBannerUtils.BannerAdvListener() {
            @Override
            public void onBannerLoaded(MoPubView loaded) {
                // A failed request leaves any earlier loaded view in this field.
                view = loaded;
                listener.bannerSuccess(loaded);
            }

            @Override
            public void onBannerFailed(String errMsg) {
                // listener is called without a null check, so it must be non-null for every
                // callback.
                listener.bannerFailed();
            }

            @Override
            public void onBannerClicked() {
                listener.bannerClick();
            }

            @Override
            public void updateView(View v, FrameLayout.LayoutParams params) {
            }
        }, 0, false);
    }

    public void destroyView() {
        if (view != null) {
            view.destroy();
            view = null;
        }
    }
}
