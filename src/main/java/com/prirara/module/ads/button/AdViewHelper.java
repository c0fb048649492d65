package com.prirara.module.ads.button;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.meldabex.adv.help.AdvDataHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.mopub.common.UrlAction;
import com.mopub.common.UrlHandler;
import com.mopub.common.util.Drawables;
import com.mopub.nativeads.NativeImageHelper;

/**
 * What a card needs to know of its ad's network, and how a click on it is carried out.
 */
public class AdViewHelper {
    public static boolean isSid1(AdvData data) {
        return data != null && data.sid == 1;
    }

    public static boolean isSid3(AdvData data) {
        return data != null && data.sid == 3;
    }

    public static boolean isSid27(AdvData data) {
        return data != null && data.sid == 27;
    }

    /** A direct or real-time ad, which the app opens itself rather than a network's SDK. */
    public static boolean isNormalAd(AdvData data) {
        return data != null && (data.sid == 0 || data.sid == 2 || data.sid == 100 || data.hasRealTime);
    }

    /** Reports the click; the app opens a direct ad, a network's ad is handed its click. */
    public static void handleAdClick(Context context, AdvData data, View cardLayout, View clickView) {
        AdReporter.reportClick(context, data);
        if (isNormalAd(data)) {
            AdvDataHelper.openAdv(data);
        } else {
            data.handleClick(clickView != null ? clickView : cardLayout);
        }
    }

    public static void bindPrivacyIcon(final Context context, final AdvData data, ImageView view) {
        if (data.moPubNative == null || data.moPubNative.baseNativeAd == null) return;
        String icon = data.moPubNative.baseNativeAd.getPrivacyInformationIconImageUrl();
        if (icon != null) {
            NativeImageHelper.loadImageView(icon, view);
        } else {
            view.setImageDrawable(Drawables.NATIVE_PRIVACY_INFORMATION_ICON.createDrawable(context));
        }
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new UrlHandler.Builder().withSupportedUrlActions(UrlAction.OPEN_NATIVE_BROWSER).build()
                        .handleUrl(context, data.moPubNative.baseNativeAd.getPrivacyInformationIconClickThroughUrl());
            }
        });
    }

    /** Hands the card's view to an ad that shows inside its network's own view; returns the view to show. */
    public static View bindAdView(AdvData data, View itemView) {
        data.setAdView(itemView);
        View adView = data.getAdView();
        return adView != null ? adView : itemView;
    }
}
