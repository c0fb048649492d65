/*
 * Card for ads whose getAdView supplies a Facebook MediaView: initContent adds that view, filling
 * its parent, to the media container when both exist. bindData hides the ad label and narrows
 * which views take clicks before registering them with the ad.
 */
package com.prirara.module.ads.card;

import android.view.View;

import com.facebook.ads.MediaView;
import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.ads.callback.AdWidgetCallback;

public final class FacebookMediaCardHolder extends CommonCardHolder implements View.OnClickListener, AdWidgetCallback {

    private MediaView mediaView;

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public FacebookMediaCardHolder(View container, AdvData data, AdvCardConfig config, int layoutId) {
        super(container, data, config);
        View.inflate(context, layoutId, cardLayout);
        initContent();
    }

    @Override
    public void initContent() {
        super.initContent();
        mediaView = (MediaView) ViewFinder.cast(((AdvData) data).getAdView());
        if (mediaContainer != null && mediaView != null) {
            mediaContainer.addView(mediaView, -1, -1);
        }
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        super.bindData(data, config);
        if (adLabel != null) {
            adLabel.setVisibility(View.GONE);
        }
        // Title, description, icon and body never take clicks here. imageClickable 1 also removes
        // the image and media, fbBtnClickable 1 removes the button, and fbClick 0 adds the whole
        // card, so registerView gets only the views that remain.
        clickViews.remove(titleView);
        clickViews.remove(descView);
        clickViews.remove(iconView);
        clickViews.remove(bodyView);
        if (config.imageClickable == 1) {
            clickViews.remove(imageView);
            clickViews.remove(mediaContainer);
        }
        if (config.fbBtnClickable == 1) {
            clickViews.remove(fbButton);
        }
        if (config.fbClick == 0) {
            clickViews.add(cardLayout);
        }
        cardLayout.setClickViews(clickViews);
        data.registerView(cardLayout, clickViews);
        bindAdSign();
    }
}
