/*
 * The constructor moves the ad's ready-made view into cardLayout, detaching it from any earlier
 * parent. If the ad has no view, the card stays empty. The card does no click handling of its own:
 * executeClick is empty, so a programmatic click does nothing here. Report and flash calls are
 * also ignored.
 */
package com.prirara.module.ads.card;

import android.view.View;
import android.view.ViewGroup;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;

/**
 * A card that hosts the view its network drew the ad in; the network takes the clicks.
 */
public class WebAdCard extends AbstractAdCard {
    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public WebAdCard(View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
        View adView = data.getAdView();
        if (adView != null) {
            // A view can have only one parent, so it is detached from its earlier card before
            // addView.
            if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
            cardLayout.addView(adView);
        }
    }

    @Override
    public void addClickListener(View.OnClickListener listener) {
        // Only stored. The card itself never sets a click handler on cardLayout.
        clickListener = listener;
    }

    @Override
    public void addReportListener(Complain.ComplainListener listener) {
    }

    @Override
    public void executeClick() {
    }

    @Override
    public void startFlashAnimator() {
    }

    @Override
    public boolean isActiveAd() {
        return true;
    }
}
