package com.prirara.module.sdk.data.cache;

import android.content.Context;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.core.cache.AdCacheManager;

import java.util.List;

/**
 * Puts freshly built ads into the ad cache.
 */
public class AdCacheWriter {
    public static void write(Context context, List<AdvData> ads) {
        AdCacheManager.getInstance().put(ads);
    }
}
