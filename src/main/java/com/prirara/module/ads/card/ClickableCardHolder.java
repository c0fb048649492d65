/*
 * Generic native ad card: the given layout is inflated into the card layout and its content views
 * are built. Each bind adds the whole card to the click views before setting them on the layout,
 * registering them with the ad and binding the ad sign.
 */
package com.prirara.module.ads.card;

import android.view.View;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

public final class ClickableCardHolder extends CommonCardHolder {

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public ClickableCardHolder(View container, AdvData data, AdvCardConfig config, int layoutId) {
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
