package com.prirara.module.ads.card;

import android.view.View;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;

/**
 * A card that hosts the view its network drew the ad in; the network takes the clicks
 * (the same card as {@link WebAdCard}, under the name AdCardFactory gives this ad type).
 */
public final class ExpressAdCard extends WebAdCard {
    public ExpressAdCard(View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
    }
}
