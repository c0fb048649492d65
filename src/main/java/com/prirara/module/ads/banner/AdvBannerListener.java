package com.prirara.module.ads.banner;

import android.view.View;

import com.meldabex.adv.help.entity.AdvData;

/** What a banner request tells its caller. */
public interface AdvBannerListener {
    void bannerSuccess(View view);

    void bannerFailed();

    void bannerClick();

    /** The banner view as loaded, before it is placed. */
    void bannerOriginalView(AdvData advData, View view);

    /** A banner view to show, for a caller that gave no container. */
    void updateView(AdvData advData, View view);
}
