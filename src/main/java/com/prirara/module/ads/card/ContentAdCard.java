/*
 * Wraps CommonCardHolder for a Google content ad. The constructor finds the SDK's
 * NativeContentAdView by its root id, inflates the chosen layout into cardLayout and runs
 * initContent, so the shared bindData has views to fill. This bindData then registers those views
 * as the ad's assets and attaches the ad only if it is a content ad. It adds cardLayout to the
 * click views and hands that list to the layout and the AdvData.
 */
package com.prirara.module.ads.card;

import android.view.View;

import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.util.ViewFinder;

/**
 * A Google content ad's card: the ad's texts and images in the given layout, inside the
 * NativeContentAdView the SDK reads its asset views from.
 */
public final class ContentAdCard extends CommonCardHolder {
    private final NativeContentAdView adView;

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public ContentAdCard(View container, AdvData data, AdvCardConfig config, int layoutId) {
        super(container, data, config);
        // The root id is searched in the container, not the inflated layout. If it is absent,
        // adView is null and all Google wiring below is skipped.
        adView = (NativeContentAdView) ViewFinder.findView(container, R.id.ads_google_root);
        // Inflation must come before initContent, which looks up every id in cardLayout.
        View.inflate(context, layoutId, cardLayout);
        initContent();
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        super.bindData(data, config);
        if (adView != null) {
            // Views missing from the layout are passed as null. The asset views are set before the
            // ad is attached.
            adView.setHeadlineView(titleView);
            adView.setBodyView(descView);
            adView.setImageView(imageView);
            adView.setCallToActionView(fbButton);
            // A null ad or an app-install ad leaves the view registered with no ad attached.
            if (data.googleAd != null && data.googleAd.nativeAd instanceof NativeContentAd) {
                adView.setNativeAd((NativeContentAd) data.googleAd.nativeAd);
            }
        }
        // Added after super.bindData has cleared and refilled the list, so the whole card is
        // clickable and a rebind adds it only once.
        clickViews.add(cardLayout);
        cardLayout.setClickViews(clickViews);
        data.registerView(cardLayout, clickViews);
        bindAdSign();
    }
}
