/*
 * Wraps CommonCardHolder for a Google app-install ad. The constructor locates
 * NativeAppInstallAdView under the container's root id, inflates the given layout into cardLayout
 * and calls initContent, because the inherited bindData needs those views. On binding, headline,
 * body, image and call-to-action views are given to the SDK view, and the ad is attached only when
 * it is an app-install ad. cardLayout then joins the click views that go to the layout and the
 * AdvData.
 */
package com.prirara.module.ads.card;

import android.view.View;

import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.util.ViewFinder;

/**
 * A Google app-install ad's card: the ad's texts and images in the given layout, inside the
 * NativeAppInstallAdView the SDK reads its asset views from.
 */
public final class InstallAdCard extends CommonCardHolder {
    private final NativeAppInstallAdView adView;

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public InstallAdCard(View container, AdvData data, AdvCardConfig config, int layoutId) {
        super(container, data, config);
        // Looked up in the container before inflating. With no such root, adView stays null and
        // the SDK wiring is skipped.
        adView = (NativeAppInstallAdView) ViewFinder.findView(container, R.id.ads_google_root);
        // initContent reads ids from cardLayout, so the layout must be inflated first.
        View.inflate(context, layoutId, cardLayout);
        initContent();
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        super.bindData(data, config);
        if (adView != null) {
            // Any asset view the layout lacks is passed as null. All four are registered before
            // setNativeAd.
            adView.setHeadlineView(titleView);
            adView.setBodyView(descView);
            adView.setImageView(imageView);
            adView.setCallToActionView(fbButton);
            // A content ad or a null ad leaves the SDK view without an attached ad.
            if (data.googleAd != null && data.googleAd.nativeAd instanceof NativeAppInstallAd) {
                adView.setNativeAd((NativeAppInstallAd) data.googleAd.nativeAd);
            }
        }
        // Appended after the inherited bindData rebuilt the list, so the card itself counts as a
        // click view exactly once per bind.
        clickViews.add(cardLayout);
        cardLayout.setClickViews(clickViews);
        data.registerView(cardLayout, clickViews);
        bindAdSign();
    }
}
