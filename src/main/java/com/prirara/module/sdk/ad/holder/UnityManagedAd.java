/*
 * Stands for an ad shown through UnityAdsHelper. The holder returns itself as its ad, never counts
 * as native, and on showAd passes itself and the show type to the helper.
 */
package com.prirara.module.sdk.ad.holder;

import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.keep.UnityAdsHelper;

public class UnityManagedAd extends AdDataBase {
    @Override
    public Object getNativeAd() {
        return this;
    }

    @Override
    public void showAd(int showType) {
        UnityAdsHelper.getInstance().showAd(showType, this);

        super.showAd(showType);
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }
}
