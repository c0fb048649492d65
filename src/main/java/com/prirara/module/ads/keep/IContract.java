/*
 * Gathers what the app calls on an ad card: listeners, background, showing and destroying the ad,
 * a programmatic click and the flash animation, on top of IBaseHolder's item binding.
 */
package com.prirara.module.ads.keep;

import android.view.View;

import com.prirara.module.ads.intf.IBaseHolder;
import com.prirara.module.sdk.AdListener;

/**
 * What the app holds of an ad card.
 */
public interface IContract {
    interface IAdvView<K, V> extends IBaseHolder<K, V> {
        void addAdListener(AdListener listener);

        void setItemBackground(int beginColor, int endColor, float radius);

        void destroyAd();

        boolean isActiveAd();

        void showAd();

        void addClickListener(View.OnClickListener listener);

        void addReportListener(Complain.ComplainListener listener);

        /**
         * What this does depends on the card. WebAdCard leaves it empty, while the other cards
         * route it through their own click path.
         */
        void executeClick();

        void startFlashAnimator();

        /**
         * Sets the view the card holds, as IBaseHolder's setItemView does for the item view.
         */
        void setAdView(View view);
    }
}
