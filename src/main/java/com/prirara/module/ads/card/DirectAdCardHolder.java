/*
 * Card for ads the network shows itself: bindData only attaches a DisplayListener to the ad, and
 * showAd asks the ad to show. The listener forwards displayed, clicked, closed and rewarded events
 * to the card's AdListener and reports show, click and close through AdReporter; a close also
 * destroys the ad. The click, report, background and flash hooks do nothing, and isActiveAd
 * answers true.
 */
package com.prirara.module.ads.card;

import android.view.View;

import com.prirara.module.ads.button.AdReporter;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;

public final class DirectAdCardHolder extends AbstractAdCard {

    @Override
    public void setItemData(Object data, Object config) {
         bindData((AdvData) data, (AdvCardConfig) config);
    }

    public DirectAdCardHolder(View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        // Does not store the pair or touch the tracker; the data and config fields keep what the
        // constructor set.
        data.setAdListener(new DisplayListener());
    }

    @Override
    public void showAd() {
        // Errors from the ad's own show are swallowed, so showAd does not throw from this call.
        try {
            ((AdvData) data).showAd();
        } catch (Throwable ignored) {
        }
        super.showAd();
    }

    @Override
    public void addClickListener(View.OnClickListener listener) {

    }

    @Override
    public void addReportListener(Complain.ComplainListener listener) {

    }

    @Override
    public void executeClick() {

    }

    @Override
    public boolean isActiveAd() {
        return true;
    }

    @Override
    public void setItemBackground(int beginColor, int endColor, float radius) {

    }

    @Override
    public void startFlashAnimator() {

    }

    private final class DisplayListener extends AdListener {

        @Override
        public void onAdDisplayed() {
            if (adListener != null) {
                adListener.onAdDisplayed();
            }
            AdReporter.reportShow(context, (AdvData) data);
        }

        @Override
        public void onAdClicked() {
            if (adListener != null) {
                adListener.onAdClicked();
            }
            AdReporter.reportClick(context, (AdvData) data);
        }

        @Override
        public void onAdClosed() {
            if (adListener != null) {
                adListener.onAdClosed();
            }
            destroyAd();
            AdReporter.reportClose(context, (AdvData) data);
        }

        @Override
        public void onRewarded(String type, int amount) {
            if (adListener != null) {
                adListener.onRewarded(type, amount);
            }
        }
    }

}
