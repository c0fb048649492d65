/*
 * Shows a real-time banner without card chrome. If the ad brought its own view, that view is moved
 * into cardLayout. Otherwise, the top-image layout is inflated and filled with the ad's title,
 * description and icon. Either way, a tap on cardLayout or executeClick runs the same onClick path
 * and marks the card clicked. This card ignores report listeners and flash animation.
 */
package com.prirara.module.ads.card;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.kit.tools.glide.GlideUtils;

/**
 * A borderless card for a real-time banner: the network's view when it drew one, else the ad's
 * own texts in the top-image layout; a tap opens the ad.
 */
public final class BannerHostCard extends AbstractAdCard implements View.OnClickListener {
    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public BannerHostCard(Context context, View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
        View adView = data.getAdView();
        if (adView != null) {
            // A view can have only one parent, and addView throws if adView is still attached to
            // an earlier card.
            if (adView.getParent() instanceof ViewGroup) ((ViewGroup) adView.getParent()).removeView(adView);
            cardLayout.addView(adView);
        } else {
            // The casts below have no null checks, so this layout must contain ads_title, ads_desc
            // and ads_icon.
            View.inflate(context, R.layout.ads_card_item_native_top_image_view, cardLayout);
            ((TextView) ViewFinder.findView(cardLayout, R.id.ads_title)).setText(data.title);
            ((TextView) ViewFinder.findView(cardLayout, R.id.ads_desc)).setText(data.des);
            // 0 is passed as the image call's last argument.
            GlideUtils.loadImage((ImageView) ViewFinder.findView(cardLayout, R.id.ads_icon), data.icon, 0);
        }
        cardLayout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // The tapped view is passed for both view arguments. The card is marked clicked only after
        // handleClick returns.
        handleClick(v, v, true);
        clicked = true;
    }

    @Override
    public void addClickListener(View.OnClickListener listener) {
        // One listener at a time; a later call replaces the earlier one.
        clickListener = listener;
    }

    @Override
    public void addReportListener(Complain.ComplainListener listener) {
    }

    @Override
    public void executeClick() {
        // A programmatic click takes the same path as a tap, with cardLayout as the tapped view.
        onClick(cardLayout);
    }

    @Override
    public void startFlashAnimator() {
    }

    @Override
    public boolean isActiveAd() {
        // This card always reports itself as active.
        return true;
    }
}
