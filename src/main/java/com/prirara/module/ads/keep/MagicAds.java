package com.prirara.module.ads.keep;

import android.content.Context;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.button.AdCardFactory;
import com.qihoo.security.adv.AdvDataLoader;

import java.util.List;

/**
 * The app's way to an ad card: the card its type and config pick for a loaded ad, or null when
 * no card fits the ad.
 */
public class MagicAds {
    public static IContract.IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, AdvData data, AdvCardType type,
                                                                          AdvCardConfig config) {
        return AdCardFactory.createAdCard(context, data, type, config);
    }

    /** The card for the first ad loaded for placement mid, or null while none is loaded. */
    public static IContract.IAdvView<AdvData, AdvCardConfig> getAdCardView(Context context, int mid, AdvCardType type,
                                                                          AdvCardConfig config) {
        List<AdvData> list = AdvDataLoader.getAdvData(context, mid);
        return list.isEmpty() ? null : getAdCardView(context, list.get(0), type, config);
    }
}
