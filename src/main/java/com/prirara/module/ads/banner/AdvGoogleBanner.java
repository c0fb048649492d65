/*
 * Builds one medium-rectangle Google AdView for a backup unit and loads it at once. A successful
 * or failed load goes only to backupListener, while an opened ad counts as a click on the given
 * AdvData under this banner's reason. The newest view is kept in adView so that destroyView can
 * release it. destroyView nulls the field, so a second call does nothing.
 */
package com.prirara.module.ads.banner;

import android.content.Context;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.button.AdReporter;

/** A backup Google banner, loaded ahead so it can stand in when every main unit fails. */
public class AdvGoogleBanner {
    private final Context context;
    /** 38 for the first backup, 39 for the second: the sid its click is reported under. */
    private final int reason;
    private AdView adView;

    public AdvGoogleBanner(Context context, int reason) {
        this.context = context;
        this.reason = reason;
    }

    public void requestGoogleBannerAd(String adUnit, final AdvData adv, final AdvBannerListener listener,
                                      final AdvBannerUtils.BackupAdvListener backupListener) {
        final AdView view = new AdView(context);
        // The view is stored before loading so that destroyView can still release it while the
        // load is pending.
        adView = view;
        view.setAdSize(AdSize.MEDIUM_RECTANGLE);
        view.setAdUnitId(adUnit);
        view.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                // The loaded view goes to backupListener, not to listener, which only hears of
                // clicks. backupListener is called without a null check and must be non-null.
                backupListener.bannerSuccess(view);
            }

            @Override
            public void onAdFailedToLoad(int errorCode) {
                backupListener.bannerFailed();
            }

            @Override
            public void onAdOpened() {
                // Only listener is null-checked here. adv is written to and reported
                // unconditionally.
                if (listener != null) {
                    listener.bannerClick();
                }
                // The caller's AdvData is changed before reporting. With reason 38, the click is
                // reported with sid 38 and adid "38", not under the record's earlier sid.
                adv.sid = reason;
                adv.adid = String.valueOf(reason);
                AdReporter.reportClick(context, adv);
            }
        });
        view.loadAd(new AdRequest.Builder().build());
    }

    public void destroyView() {
        if (adView != null) {
            adView.destroy();
            adView = null;
        }
    }
}
