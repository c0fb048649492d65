/*
 * Holds a loaded ad and the dialog that renders it, so a show request draws the ad through the
 * dialog. The holder never reports itself as native, and destroyAd releases nothing of its own.
 */
package com.prirara.module.sdk.ad.holder;

import com.applovin.adview.AppLovinInterstitialAdDialog;
import com.applovin.sdk.AppLovinAd;
import com.prirara.module.sdk.data.AdDataBase;

public class AppLovinDialogAd extends AdDataBase {
    public AppLovinAd ad;
    public AppLovinInterstitialAdDialog dialog = null;

    @Override
    public Object getNativeAd() {
        if (dialog != null) {
            return dialog;
        }

        return null;
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }

    @Override
    public void showAd(int showType) {
        // Both the dialog and the ad must be set, because the dialog renders the ad passed to it.
        if (dialog != null && ad != null) {
            dialog.showAndRender(ad);
        }

        super.showAd(showType);
    }

    @Override
    public void destroyAd(int type) {

        super.destroyAd(type);
    }
}
