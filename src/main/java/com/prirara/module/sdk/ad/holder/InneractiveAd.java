/*
 * Holds the ad spot from a successful request in InneractiveListener and shows it full screen on
 * demand. It never reports itself as native, and destroyAd releases the spot and clears it.
 */
package com.prirara.module.sdk.ad.holder;

import com.fyber.inneractive.sdk.external.InneractiveAdSpot;
import com.fyber.inneractive.sdk.external.InneractiveFullscreenUnitController;
import com.fyber.inneractive.sdk.external.InneractiveUnitController;
import com.prirara.module.sdk.data.AdDataBase;
import com.meldabex.adv.help.init.MagicSdk;

public class InneractiveAd extends AdDataBase {
    public InneractiveAdSpot spot;

    @Override
    public Object getNativeAd() {
        if (spot != null) {
            return spot;
        }

        return null;
    }

    @Override
    public boolean isNativeAd() {
        return false;
    }

    @Override
    public void showAd(int showType) {
        if (spot != null && spot.isReady()) {
            // Only a fullscreen unit controller can be shown here. For any other controller, or
            // for a spot that is not ready, nothing is shown, but the base showAd still runs.
            InneractiveUnitController unitController = spot.getSelectedUnitController();
            if (unitController != null && unitController instanceof InneractiveFullscreenUnitController) {
                InneractiveFullscreenUnitController fullscreenUnitController = ((InneractiveFullscreenUnitController) unitController);
                // The app context from MagicSdk is used, since this holder keeps no context of its
                // own.
                fullscreenUnitController.show(MagicSdk.getAppContext());
            }
        }

        super.showAd(showType);
    }

    @Override
    public void destroyAd(int type) {
        if (spot != null) {
            spot.destroy();
            spot = null;
        }

        super.destroyAd(type);
    }
}
