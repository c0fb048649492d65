package com.prirara.module.ads.keep;

import android.content.Context;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.button.AdCardFactory;

/**
 * The app's way to an ad card: the card its type and config pick for a loaded ad, or null when
 * no card fits the ad.
 */
public class MagicAds {
    public static IContract.IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, AdvData data, AdvCardType type,
                                                                          AdvCardConfig config) {
        return AdCardFactory.createAdCard(context, data, type, config);
    }
}
