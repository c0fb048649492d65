/*
 * Card view for a Google native app-install ad. It is built like the content card: an outer
 * layout, a NativeAppInstallAdView, and the caller's layoutStyle inflated into it with the same
 * five view ids. setAdvData casts the ad to NativeAppInstallAd and binds it. Unlike the content
 * card, it registers the icon as an asset and loads it from the ad's own icon image, then attaches
 * the ad once all views are filled.
 */
package com.qihoo.security.adv;

import android.content.Context;
import android.net.Uri;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeAppInstallAd;
import com.google.android.gms.ads.formats.NativeAppInstallAdView;
import com.qihoo.batterysaverplus.R;
import com.qihoo.security.adv.holder.AdvCardView;
import com.qihoo.batterysaverplus.widget.GoogleLocaleTextView;
import com.qihoo.batterysaverplus.widget.ImageView.GoogleAssertRemoteImageView;

import java.util.List;

public class AdvGpInstallCardView extends AdvCardView {

    /**
     * Despite its name, this holds the app-install container, which takes clicks on the asset
     * views registered with it.
     */
    private NativeAppInstallAdView contentAdView;
    private GoogleLocaleTextView titleView;
    private GoogleAssertRemoteImageView iconView;
    private GoogleAssertRemoteImageView imageView;
    private GoogleLocaleTextView descView;
    private GoogleLocaleTextView ctaView;

    public AdvGpInstallCardView(Context context, int layoutStyle) {
        this(context, null, layoutStyle);
    }

    public AdvGpInstallCardView(Context context, AttributeSet attrs, int layoutStyle) {
        this(context, attrs, 0, layoutStyle);
    }

    public AdvGpInstallCardView(Context context, AttributeSet attrs, int defStyle, int layoutStyle) {
        super(context, attrs, defStyle);

        View.inflate(mContext, R.layout.adv_card_google_install_view, this);
        rootLayout = findViewById(R.id.root_layout);

        contentAdView = (NativeAppInstallAdView) findViewById(R.id.root);
        // layoutStyle is a layout resource id, inflated inside the ad view so every asset belongs
        // to it.
        View.inflate(mContext, layoutStyle, contentAdView);

        imageView = (GoogleAssertRemoteImageView) contentAdView.findViewById(R.id.adv_image);
        iconView = (GoogleAssertRemoteImageView) contentAdView.findViewById(R.id.adv_icon);
        titleView = (GoogleLocaleTextView) contentAdView.findViewById(R.id.adv_title);
        descView = (GoogleLocaleTextView) contentAdView.findViewById(R.id.adv_desc);
        ctaView = (GoogleLocaleTextView) contentAdView.findViewById(R.id.adv_btn_name);
    }

    @Override
    public void setAdvCardBackground(int bgId) {
        rootLayout.setBackgroundResource(bgId);
    }

    @Override
    public NativeAppInstallAdView getAdvContentView() {
        return contentAdView;
    }

    @Override
    public void onAdvClick() {
        // Click handling is left to the native ad view.
    }

    @Override
    protected void setAdvData() {
        // The cast holds because AdvCardFactory uses this class for every Google native ad that is
        // not a NativeContentAd.
        bindAd((NativeAppInstallAd) advData.googleAd.nativeAd);
    }

    private void bindAd(NativeAppInstallAd nativeAd) {
        if (nativeAd == null || contentAdView == null) {
            return;
        }

        contentAdView.setHeadlineView(titleView);
        contentAdView.setImageView(imageView);
        contentAdView.setBodyView(descView);
        contentAdView.setCallToActionView(ctaView);
        // The icon is registered here, so it is part of the ad's clickable assets.
        contentAdView.setIconView(iconView);

        titleView.setTag(advData);
        imageView.setTag(advData);
        descView.setTag(advData);
        ctaView.setTag(advData);
        iconView.setTag(advData);

        titleView.setLocalText(nativeAd.getHeadline());
        descView.setLocalText(nativeAd.getBody());
        ctaView.setLocalText(nativeAd.getCallToAction());

        // The icon is loaded only when the ad supplies an icon with a URI; otherwise iconView
        // keeps its current content.
        NativeAd.Image iconImage = nativeAd.getIcon();
        if (iconImage != null && iconImage.getUri() != null) {
            setIcon(iconView, iconImage.getUri().toString());
        }

        // Only the first image is shown, and only when it has a URI.
        List<NativeAd.Image> imageList = nativeAd.getImages();
        if (imageList != null && imageList.size() > 0) {
            Uri uri = imageList.get(0).getUri();
            if (uri != null) {
                setIcon(imageView, uri.toString());
            }
        }

        // Comes last, after every asset view is registered and filled.
        contentAdView.setNativeAd(nativeAd);
    }
}
