package com.prirara.module.ads.card;

import android.view.View;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;

/**
 * A card that hosts the view its network drew the ad in; the network takes the clicks
 * (the same card as {@link WebAdCard}, under the name AdCardFactory gives this ad type).
 */
public final class ScaledBannerCard extends WebAdCard {
    public ScaledBannerCard(View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
    }
}
