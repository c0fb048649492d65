/*
 * Card view for a Google native content ad. The constructor inflates the outer card, finds the
 * NativeContentAdView, and inflates the caller's layoutStyle layout into it. That layout must
 * provide adv_image, adv_icon, adv_title, adv_desc and adv_btn_name. setAdvData casts the stored
 * ad to NativeContentAd and binds it: it registers the asset views, fills them with headline,
 * body, call to action and first image, and attaches the ad last.
 */
package com.qihoo.security.adv;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import com.google.android.gms.ads.formats.NativeAd;
import com.google.android.gms.ads.formats.NativeContentAd;
import com.google.android.gms.ads.formats.NativeContentAdView;
import com.qihoo.batterysaverplus.R;
import com.qihoo.security.adv.holder.AdvCardView;
import com.qihoo.batterysaverplus.widget.GoogleLocaleTextView;
import com.qihoo.batterysaverplus.widget.ImageView.GoogleAssertRemoteImageView;

import java.util.List;

public class AdvGpContentCardView extends AdvCardView {

    /**
     * The ad library's container; it takes clicks on the asset views registered with it.
     */
    private NativeContentAdView contentAdView;
    private GoogleLocaleTextView titleView;
    private GoogleAssertRemoteImageView iconView;
    private GoogleAssertRemoteImageView imageView;
    private GoogleLocaleTextView descView;
    private GoogleLocaleTextView ctaView;

    public AdvGpContentCardView(Context context, int layoutStyle) {
        this(context, null, layoutStyle);
    }

    public AdvGpContentCardView(Context context, AttributeSet attrs, int layoutStyle) {
        this(context, attrs, 0, layoutStyle);
    }

    public AdvGpContentCardView(Context context, AttributeSet attrs, int defStyle, int layoutStyle) {
        super(context, attrs, defStyle);

        View.inflate(mContext, R.layout.adv_card_google_content_view, this);
        // rootLayout is inherited; setAdvCardBackground paints this outer layout, not the ad view.
        rootLayout = findViewById(R.id.root_layout);

        contentAdView = (NativeContentAdView) findViewById(R.id.root);
        // layoutStyle is a layout resource id, inflated as children of the ad view so that every
        // asset sits inside the container.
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
    public NativeContentAdView getAdvContentView() {
        return contentAdView;
    }

    @Override
    public void onAdvClick() {
        // Click handling is left to the native ad view.
    }

    @Override
    protected void setAdvData() {
        // The cast holds only when googleAd.nativeAd is a NativeContentAd, which is the condition
        // AdvCardFactory checks before choosing this class.
        bindAd((NativeContentAd) advData.googleAd.nativeAd);
    }

    private void bindAd(NativeContentAd nativeAd) {
        if (nativeAd == null || contentAdView == null) {
            return;
        }

        contentAdView.setHeadlineView(titleView);
        contentAdView.setImageView(imageView);
        contentAdView.setBodyView(descView);
        contentAdView.setCallToActionView(ctaView);

        // Each asset view carries the AdvData as its tag.
        titleView.setTag(advData);
        imageView.setTag(advData);
        descView.setTag(advData);
        ctaView.setTag(advData);

        // The icon view is not registered with the ad view, and no image is loaded into it here.
        // It is only hidden when advData.icon is empty.
        if (TextUtils.isEmpty(advData.icon)) {
            iconView.setVisibility(View.GONE);
        }

        titleView.setLocalText(nativeAd.getHeadline());
        descView.setLocalText(nativeAd.getBody());
        ctaView.setLocalText(nativeAd.getCallToAction());

        // Only the first image is used, and only if it has a URI. With no images, imageView keeps
        // its current content.
        List<NativeAd.Image> imageList = nativeAd.getImages();
        if (imageList != null && imageList.size() > 0) {
            Uri uri = imageList.get(0).getUri();
            if (uri != null) {
                setIcon(imageView, uri.toString());
            }
        }

        // Called after the asset views are registered and filled, to attach the ad to them.
        contentAdView.setNativeAd(nativeAd);
    }
}
