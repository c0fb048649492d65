/*
 * Card for ads whose getAdView supplies a Mobvista MVMediaView. initContent attaches a listener to
 * it, disallows full screen and adds it, filling its parent, to the media container. bindData
 * hides the ad label, makes the whole card a click view, registers the click views with the ad and
 * binds the ad sign. A video click reported by the media view goes through handleClick as a user
 * click, while the full-screen and redirection callbacks do nothing.
 */
package com.prirara.module.ads.card;

import android.view.View;

import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;
import com.mobvista.msdk.nativex.view.MVMediaView;
import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.OnMVMediaViewListener;

import magic.widget.ads.callback.AdWidgetCallback;

public final class MobvistaMediaCardHolder extends CommonCardHolder implements View.OnClickListener, AdWidgetCallback {

    private MVMediaView mediaView;

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    public MobvistaMediaCardHolder(View container, AdvData data, AdvCardConfig config, int layoutId) {
        super(container, data, config);
        View.inflate(context, layoutId, cardLayout);
        initContent();
    }

    @Override
    public void initContent() {
        super.initContent();
        mediaView = (MVMediaView) ViewFinder.cast(((AdvData) data).getAdView());
        mediaView.setOnMediaViewListener(new MediaViewListener());
        mediaView.setIsAllowFullScreen(false);
        if (null != mediaContainer) {
            mediaContainer.addView(mediaView, -1, -1);
        }
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        super.bindData(data, config);
        if (adLabel != null) {
            adLabel.setVisibility(View.GONE);
        }
        clickViews.add(cardLayout);
        cardLayout.setClickViews(clickViews);
        data.registerView(cardLayout, clickViews);
        bindAdSign();
    }

    private final class MediaViewListener implements OnMVMediaViewListener {
        @Override
        public void onVideoAdClicked(Campaign campaign) {
            // Passes the media view as both the flash and clicked view, so the click listener and
            // AdViewHelper receive it; the clicked flag and click-block checks in handleClick
            // still apply.
            handleClick(mediaView, mediaView, true);
        }

        @Override
        public void onEnterFullscreen() {

        }

        @Override
        public void onExitFullscreen() {

        }

        @Override
        public void onFinishRedirection(Campaign campaignEx, String defaultUrl) {
        }

        @Override
        public void onRedirectionFailed(Campaign campaignEx, String defaultUrl) {

        }

        @Override
        public void onStartRedirection(Campaign campaign, String defaultUrl) {

        }
    }
}
