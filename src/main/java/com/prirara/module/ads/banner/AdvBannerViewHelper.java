/*
 * Places a loaded banner view. The listener first receives the view as it was loaded. The view
 * then goes to the listener's updateView when no container is given, or into the container in
 * place of whatever the container held. A null view does nothing and tells the listener nothing.
 */
package com.prirara.module.ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.meldabex.adv.help.entity.AdvData;
import com.meldabex.adv.help.nativead.MoPubNativeAd;

import java.util.List;

/** Puts the banner view in turn into the caller's container, or hands it to the listener. */
public class AdvBannerViewHelper {
    private final Context context;

    public AdvBannerViewHelper(Context context) {
        this.context = context;
    }

    public void addContainer(AdvData adv, AdvData backup, View view, AdvBannerListener listener,
                             List<MoPubNativeAd> nativeAds, ViewGroup container) {
        if (view == null) {
            return;
        }
        if (listener != null) {
            listener.bannerOriginalView(adv, view);
        }
        // Without a container the listener must show the view itself. The view is not detached
        // from any parent here.
        if (container == null) {
            if (listener != null) {
                listener.updateView(adv, view);
            }
            return;
        }
        // addView throws when the child already has a parent, so the view is removed from its old
        // parent first.
        if (view.getParent() instanceof ViewGroup) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        // Leaves the banner as the container's only child.
        container.removeAllViews();
        container.addView(view);
    }
}
