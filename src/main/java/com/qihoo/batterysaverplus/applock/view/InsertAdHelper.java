/*
 * Throttles one remotely switched ad slot, 987, through a request step and a show step.
 * requestInsertAd asks AdvDataLoader to load the slot at most once per 30 minutes. showInsertAd
 * builds a card view for the same slot and shows it at most once per hour. Each step keeps its own
 * timestamp in SharedPref, and both also need the applock flag_insert_ad_show remote value to
 * equal 1.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;

import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo360.mobilesafe.share.SharedPref;

public class InsertAdHelper {

    public static void requestInsertAd(Context context) {
        if (canRequestInsertAd(context)) {
            AdvDataLoader.requestAd(987);
            // The time is stored when the request is issued, not when an ad arrives, so a request
            // that loads nothing still blocks the next one for 30 minutes.
            SharedPref.putLong(context, "key_applock_insert_adv_request_time", System.currentTimeMillis());
        }
    }

    public static void showInsertAd(final Context context) {
        if (canShowInsertAd(context)) {

            IContract.IAdvView<AdvData, AdvCardConfig> view =
                    MagicAds.getAdCardView(context, 987, AdvCardType.TYPE_ADV_NORMAL, null);
            if (view != null) {
                AdvData data = view.getData();
                view.addAdListener(new AdListener() {
                    @Override
                    public void onAdClicked() {
                        super.onAdClicked();
                    }

                    @Override
                    public void onAdDisplayed() {
                        super.onAdDisplayed();
                        // The show cooldown starts from this display callback, so a view that is
                        // built but never displayed leaves the last show time unchanged.
                        SharedPref.putLong(context, "key_applock_insert_adv_show_time", System.currentTimeMillis());
                    }
                });
                // A view that is not active is left unshown, and the show time stays as it was.
                if (view.isActiveAd()) {
                    view.showAd();
                }
            }
        }
    }

    private static boolean canRequestInsertAd(Context context) {
        long lastRequestTime = SharedPref.getLong(context,
                "key_applock_insert_adv_request_time", 0L);
        // 1800000 ms is 30 minutes. With no stored time the default 0 makes the difference equal
        // to the current epoch time, so the first request passes as soon as the flag is 1. Any
        // other flag value, including the default 0, blocks it.
        return RemoteConfig.getInt("applock", "flag_insert_ad_show", 0) == 1 &&
                System.currentTimeMillis() - lastRequestTime > 1800000L;
    }

    private static boolean canShowInsertAd(Context context) {
        long lastShowTime = SharedPref.getLong(context,
                "key_applock_insert_adv_show_time", 0L);
        // Same check with 3600000 ms, one hour: a show recorded at time t allows the next one only
        // once the current time exceeds t + 3600000.
        return RemoteConfig.getInt("applock", "flag_insert_ad_show", 0) == 1 &&
                System.currentTimeMillis() - lastShowTime > 3600000L;
    }

}
