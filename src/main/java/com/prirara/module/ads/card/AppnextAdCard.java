package com.prirara.module.ads.card;

import android.view.View;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;

/**
 * A card drawn from the ad's texts and images in the given layout; the whole card takes clicks
 * and the ad's network is told of its views.
 */
public final class AppnextAdCard extends CommonCardHolder {
    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public AppnextAdCard(View container, AdvData data, AdvCardConfig config, int layoutId) {
        super(container, data, config);
        View.inflate(context, layoutId, cardLayout);
        initContent();
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        super.bindData(data, config);
        clickViews.add(cardLayout);
        cardLayout.setClickViews(clickViews);
        data.registerView(cardLayout, clickViews);
        bindAdSign();
    }
}
