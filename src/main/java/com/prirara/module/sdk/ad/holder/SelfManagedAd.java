/*
 * Stands for an ad shown by DisplayAdHelper rather than by an SDK object. The holder therefore
 * returns itself as its ad, and on showAd it passes itself and the show type to the helper.
 */
package com.prirara.module.sdk.ad.holder;

import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.keep.DisplayAdHelper;

public final class SelfManagedAd extends AdDataBase {
    @Override
    public Object getNativeAd() {
        return this;
    }

    @Override
    public void showAd(int showType) {
        DisplayAdHelper.getInstance().showAd(showType, this);

        super.showAd(showType);
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }
}
