/*
 * A subclass inflates a layout into cardLayout and calls initContent, which looks up optional
 * views by id. Any id the layout lacks leaves its field null, and later steps skip it. bindData
 * fills texts, colours and the icon, and delegates the image and button to their part holders. It
 * then rebuilds clickViews from the views that exist and makes this the layout's widget callback.
 * Taps and executeClick all end in handleClick and set clicked. initContent must run before
 * bindData, or only the callback gets set.
 */
package com.prirara.module.ads.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.R;
import com.prirara.module.ads.button.AdCardViews;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.Complain;
import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.kit.tools.glide.GlideUtils;

import java.util.ArrayList;
import java.util.List;

import magic.widget.CreativeImageView;
import magic.widget.ads.callback.AdWidgetCallback;

/**
 * A card drawn from the ad's own texts and images: title, description, icon, the image part
 * (ImageCardHolder) and the button part (ButtonCardHolder), in the layout its config picks.
 * Taps on its click views open the ad, unless the ad's network takes those views over.
 */
abstract class CommonCardHolder extends AbstractAdCard implements View.OnClickListener, AdWidgetCallback {
    /**
     * Rebuilt on every bindData. Subclasses append cardLayout afterwards and hand the list to the
     * network.
     */
    final List<View> clickViews = new ArrayList<>();
    TextView titleView;
    TextView descView;
    ImageView iconView;
    View bodyView;
    CreativeImageView imageView;
    ViewGroup mediaContainer;
    View fbButton;
    View adLabel;
    private ImageCardHolder imagePart;
    private ButtonCardHolder buttonPart;

    CommonCardHolder(View container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
    }

    /** Finds the views of the inflated layout and builds its image and button parts. */
    public void initContent() {
        titleView = (TextView) ViewFinder.findView(cardLayout, R.id.ads_title);
        descView = (TextView) ViewFinder.findView(cardLayout, R.id.ads_desc);
        iconView = (ImageView) ViewFinder.findView(cardLayout, R.id.ads_icon);
        bodyView = ViewFinder.findView(cardLayout, R.id.ads_body);
        mediaContainer = (ViewGroup) ViewFinder.findView(cardLayout, R.id.ads_media_container);
        adLabel = ViewFinder.findView(cardLayout, R.id.ads_label);
        FrameLayout imageContainer = (FrameLayout) ViewFinder.findView(cardLayout, R.id.ads_image_container);
        // The image part is built only when the layout has an image container. imageView is
        // searched only inside that container, so without it imageView stays null.
        if (imageContainer != null) {
            imagePart = new ImageCardHolder(imageContainer, (AdvData) data, (AdvCardConfig) config);
            imagePart.setItemView(getItemView()); // the card a report hides
            imageView = (CreativeImageView) ViewFinder.findView(imageContainer, R.id.ads_image);
        }
        FrameLayout buttonContainer = (FrameLayout) ViewFinder.findView(cardLayout, R.id.ads_btn_container);
        // fbButton is found only inside the button container, so a layout without one leaves it
        // null.
        if (buttonContainer != null) {
            buttonPart = new ButtonCardHolder(buttonContainer, (AdvData) data, (AdvCardConfig) config);
            fbButton = ViewFinder.findView(buttonContainer, R.id.ads_btn);
        }
    }

    @Override
    public void bindData(AdvData data, AdvCardConfig config) {
        super.bindData(data, config);
        if (titleView != null) {
            titleView.setText(data.title);
            // 0 keeps the layout's colour. getColorInt("#ff0000") gives 0xFFFF0000 and paints the
            // title red, while an unparsable string gives 0 and changes nothing.
            if (config.titleColor != 0) titleView.setTextColor(config.titleColor);
        }
        if (descView != null) {
            descView.setText(data.des);
            if (config.textColor != 0) descView.setTextColor(config.textColor);
        }
        if (iconView != null) {
            // A null or empty icon URL hides the icon, though the image load is still called.
            iconView.setVisibility(TextUtils.isEmpty(data.icon) ? View.GONE : View.VISIBLE);
            GlideUtils.loadImage(iconView, data.icon, 0);
        }
        if (imagePart != null) {
            imagePart.bindData(data, config);
            // Creatives load only when the image part exists. imageView can still be null here if
            // the container lacks ads_image.
            ImageCardHolder.loadCreatives(imageView, cardLayout, data);
        }
        if (buttonPart != null) {
            buttonPart.bindData(data, config);
            // The part's bindData always runs. The extra button binding is skipped only when
            // btnAnimator is exactly 1.
            if (config.btnAnimator != 1) ButtonCardHolder.bindButton(cardLayout, data, config);
        }
        // Cleared before refilling, so binding again does not duplicate entries.
        clickViews.clear();
        // Null views are skipped: a layout without an icon or a button container yields five of
        // the seven.
        for (View v : new View[]{titleView, descView, iconView, bodyView, imageView, mediaContainer, fbButton}) {
            if (v != null) clickViews.add(v);
        }
        // Widget clicks on this layout reach onWidgetClick.
        cardLayout.setAdWidgetCallback(this);
    }

    /** Shows the ad mark and, for Facebook and MoPub ads, their ad-choices and privacy icons. */
    void bindAdSign() {
        AdCardViews.bindAdSignAndChoices(cardLayout, (AdvData) data);
    }

    @Override
    public void onClick(View v) {
        // Both tap routes share one path, so each marks the card clicked.
        onWidgetClick(v);
    }

    @Override
    public void onWidgetClick(View v) {
        handleClick(v, v, true);
        clicked = true;
    }

    @Override
    public void addClickListener(View.OnClickListener listener) {
        clickListener = listener;
    }

    @Override
    public void addReportListener(Complain.ComplainListener listener) {
        // Without an image part, the report listener is dropped and reports from this card are not
        // wired.
        if (imagePart != null) imagePart.reportListener = listener;
    }

    @Override
    public void executeClick() {
        // Unlike a tap, which passes the tapped view, a programmatic click passes cardLayout for
        // both views.
        handleClick(cardLayout, cardLayout, true);
        clicked = true;
    }

    @Override
    public void startFlashAnimator() {
        // Each part animates only if the layout built it.
        if (imagePart != null) imagePart.updateFlash();
        if (buttonPart != null) buttonPart.startAnimation();
    }

    @Override
    public boolean isActiveAd() {
        return true;
    }
}
