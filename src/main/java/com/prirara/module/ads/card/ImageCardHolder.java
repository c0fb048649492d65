/*
 * Large-image ad card. The constructor inflates a layout chosen by imageStyle into the given
 * FrameLayout, finds the frame, flash image, complaint button and sid text, and wires the
 * complaint button to AdCardFactory's popup. bindData tilts the frame and hides the sid text,
 * loadCreatives loads the creatives image into the main and ads_image_behind views, and
 * updateFlash runs the flash slide picked by imageFlash.
 */
package com.prirara.module.ads.card;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirara.module.ads.R;
import com.prirara.module.ads.button.AdCardFactory;
import com.prirara.module.ads.button.AdCardViews;
import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.kit.tools.glide.GlideUtils;
import com.meldabex.adv.help.entity.AdvData;
import com.nineoldandroids.view.ViewHelper;

import magic.widget.CreativeImageView;
import magic.widget.ads.AdvImageView;

final class ImageCardHolder extends BaseCardHolder {

    private View frameView;

    private ImageView flashImage;

    private ImageView complainView;

    private TextView sidText;

    private FrameLayout container;

    /** The card's report listener (CommonCardHolder.addReportListener), told of the popup's taps. */
    Complain.ComplainListener reportListener;

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    ImageCardHolder(FrameLayout container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
        this.container = container;
        initViews();
    }

    public void initViews() {
        // getLayoutRes reads config, so the constructor's config decides the layout for the
        // holder's whole life; binding a new config later does not re-inflate.
        View.inflate(context, getLayoutRes(), container);
        frameView = ViewFinder.findView(container, R.id.ads_frame);
        flashImage = (ImageView) ViewFinder.findView(container, R.id.ads_flash_image);
        complainView = (ImageView) ViewFinder.findView(container, R.id.ads_complain);
        sidText = (TextView) ViewFinder.findView(container, R.id.ads_sid);
        if (complainView != null) {
            complainView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Reads the data field at click time, so the popup uses the ad bound at the
                    // moment of the click. Without a host's report listener the card shows the reasons itself.
                    AdCardFactory.showComplainPopup(v, getItemView(), container, (AdvData) data, reportListener, reportListener == null);
                }
            });
        }

        // Paddings apply only when there are exactly four values, and the fourth is ignored, e.g.
        // {8, 4, 8, 12} gives left 8, top 4, right 8 and bottom 0.
        if (3 != ((AdvData) data).sid) {
            if (((AdvCardConfig) config).cardPaddings != null && ((AdvCardConfig) config).cardPaddings.length == 4) {
                container.setPadding(((AdvCardConfig) config).cardPaddings[0], ((AdvCardConfig) config).cardPaddings[1],
                        ((AdvCardConfig) config).cardPaddings[2], 0);
            }
        }
    }

    public void bindData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        if (null != frameView) {
            ViewHelper.setRotation(frameView, -2.5f);
        }
        if (sidText != null) {
            // The text is cleared as well as hidden, so a reused holder shows no previous ad's
            // sid.
            sidText.setVisibility(View.GONE);
            sidText.setText("");
        }
    }

    /**
     * 加载大图
     */
    static void loadCreatives(CreativeImageView imageView, View container, AdvData data) {
        // Each image loads only when it exists in the layout and creatives is non-null, with
        // ads_default_loading as the placeholder; only the main image is made visible.
        if (null != imageView && data.creatives != null) {
            imageView.setVisibility(View.VISIBLE);
            GlideUtils.loadImage(imageView, data.creatives, R.mipmap.ads_default_loading);
        }
        AdvImageView imageBg = (AdvImageView) ViewFinder.findView(container, R.id.ads_image_behind);
        if (null != imageBg && data.creatives != null) {
            GlideUtils.loadImage(imageBg, data.creatives, R.mipmap.ads_default_loading);
        }
    }

    /**
     * 卡片样式
     */
    private int getLayoutRes() {
        // imageStyle 1 to 4 pick the card, rotate, sawtooth and padding layouts; any other value,
        // including 0, picks the normal one.
        switch (((AdvCardConfig) config).imageStyle) {
            case 1:
                return R.layout.ads_card_image_layout_card;
            case 2:
                return R.layout.ads_card_image_layout_rotate;
            case 3:
                return R.layout.ads_card_image_layout_sawtooth;
            case 4:
                return R.layout.ads_card_image_layout_padding;
            default:
                return R.layout.ads_card_image_layout_normal;
        }
    }

    void updateFlash() {
        // Without a config or a flash image nothing happens. imageFlash 0 hides the flash, 2
        // slides it once with duration 750, 3 loops it, and other values slide it in and then hide
        // it, each across the container width.
        if (config == null) {
            return;
        }
        if (flashImage != null) {
            if (((AdvCardConfig) config).imageFlash == 0) {
                flashImage.setVisibility(View.GONE);
            } else if (((AdvCardConfig) config).imageFlash == 2) {
                AdCardViews.slideOnceWithDuration(flashImage, container.getWidth(), 750);
            } else if (((AdvCardConfig) config).imageFlash == 3) {
                AdCardViews.startLoopSlide(flashImage, container.getWidth());
            } else {
                AdCardViews.slideInAndHide(flashImage, container.getWidth());
            }
        }
    }
}
