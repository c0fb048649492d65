/*
 * Base for ad cards built around a rounded FilletFrameLayout inside the container. bindData stores
 * the ad and config, tags the layout with the ad and its ViewVisibilityListener, starts observing
 * and paints the background from the config colors. handleClick passes events through
 * AdvSafetyCheck and the clicked flag before notifying listeners and passing the ad on. destroyAd
 * stops observation and releases the ad.
 */
package com.prirara.module.ads.card;

import android.support.annotation.ColorInt;
import android.support.annotation.Dimension;
import android.view.View;

import com.prirara.module.ads.R;
import com.prirara.module.ads.button.AdImpressionTracker;
import com.prirara.module.ads.button.AdViewHelper;
import com.prirara.module.ads.button.ViewVisibilityListener;
import com.prirara.module.ads.util.AdvSafetyCheck;
import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.kit.tools.SystemKit;
import com.prirara.module.sdk.AdListener;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.fillet.FilletFrameLayout;

abstract class AbstractAdCard extends BaseCardHolder implements IContract.IAdvView {

    FilletFrameLayout cardLayout;

    View.OnClickListener clickListener;

    protected AdListener adListener;

    private ViewVisibilityListener tracker;

    /**
     * While true, no event in handleClick counts as a click, so listeners are not told and
     * AdViewHelper.handleAdClick is not called.
     */
    boolean clicked = false;

    @Override
    public void setItemData(Object data, Object config) {
        // Routes the untyped interface call into bindData so subclass overrides run; arguments of
        // other types throw ClassCastException.
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    AbstractAdCard(View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
        cardLayout = (FilletFrameLayout) ViewFinder.findView(container, R.id.ads_card_layout);
        tracker = new ViewVisibilityListener(itemView);
    }

    public void bindData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        cardLayout.setTag(R.id.tag_ads, data);
        tracker.bindAndObserve(data);
        cardLayout.setTag(R.id.tag_view_tree, tracker);
        setItemBackground(config.beginColor, config.endColor, 0);
    }

    /**
     * Register ad state change listener.
     */
    @Override
    public void addAdListener(AdListener listener) {
        this.adListener = listener;
        tracker.setAdListener(listener);
    }

    @Override
    public void setItemBackground(@ColorInt int beginColor, @ColorInt int endColor, @Dimension float radius) {
        // For sid3 ads, cardStyle 4 drops the begin color and the radius, cardStyle 5 drops only
        // the begin color, and other styles keep both; banner ads get no colors and corners off;
        // all other ads keep both colors, with corners from isCornerEnabled.
        if (cardLayout != null) {
            if (AdViewHelper.isSid3((AdvData) data)) {
                if (((AdvCardConfig) config).cardStyle == 4) {
                    cardLayout.applyBackground(0, endColor, 0, true);
                } else if (((AdvCardConfig) config).cardStyle == 5) {
                    cardLayout.applyBackground(0, endColor, radius, true);
                } else {
                    cardLayout.applyBackground(beginColor, endColor, radius, true);
                }
            } else {
                if (((AdvData) data).isBannerAd()) {
                    cardLayout.applyBackground(0, 0, radius, false);
                } else {
                    cardLayout.applyBackground(beginColor, endColor, radius, isCornerEnabled());
                }
            }
        }
    }

    private boolean isCornerEnabled() {
        if (null == config) {
            return false;
        }
        if (AdViewHelper.isSid3((AdvData) data)) {
            return false;
        }
        return ((AdvCardConfig) config).imageStyle != 2;
    }

    void handleClick(View flash, View clickView, boolean userClick) {
        if (null == data || AdvSafetyCheck.isClickBlocked()) {
            return;
        }
        // Only a user click while clicked is false counts, e.g. userClick true and clicked false
        // gives true, and any other pair gives false.
        boolean click = userClick && !clicked;
        if (click && clickListener != null) {
            clickListener.onClick(flash);
        }
        if (click && adListener != null) {
            adListener.onAdClicked();
        }
        // For a normal ad with the keyguard locked, the ad, layout and clicked view go to
        // AdImpressionTracker instead, whether or not the event counted as a click.
        if (AdViewHelper.isNormalAd((AdvData) data) && SystemKit.isKeyguardLocked(context)) {
            AdImpressionTracker.getInstance().setAd((AdvData) data, cardLayout, clickView);
        } else if (click) {
            AdViewHelper.handleAdClick(context, (AdvData) data, cardLayout, clickView);
        }
    }

    @Override
    public void destroyAd() {
        if (null != tracker) {
            tracker.unobserve();
            tracker.setAdListener(null);
        }
        // Failures from the ad are swallowed; if unregisterView throws, the ad's destroyAd is
        // skipped.
        try {
            ((AdvData) data).unregisterView(cardLayout);
            ((AdvData) data).destroyAd();
        } catch (Throwable ignored) {
        }
    }

    /** The view the network shows the ad in takes the card's place. */
    @Override
    public void setAdView(View view) {
        if (view != null) setItemView(view);
    }

    @Override
    public boolean isActiveAd() {
        return false;
    }

    @Override
    public void showAd() {
    }
}
