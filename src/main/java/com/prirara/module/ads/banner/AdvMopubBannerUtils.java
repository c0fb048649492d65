/*
 * Makes a new MoPubView for each request, sets its unit and refresh mode, and loads it. MoPub's
 * banner callbacks are narrowed to BannerAdvListener. Only a loaded view reaches the caller; a
 * failure passes just the error code's text. The singleton holds no state between requests.
 */
package com.prirara.module.ads.banner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.mopub.mobileads.MoPubErrorCode;
import com.mopub.mobileads.MoPubView;

/** Loads one MoPub banner for a unit and reports it to a BannerAdvListener. */
public class AdvMopubBannerUtils {
    /**
     * Has no fields, so one eagerly built instance can serve every caller.
     */
    private static final AdvMopubBannerUtils INSTANCE = new AdvMopubBannerUtils();

    public interface BannerAdvListener {
        void onBannerLoaded(MoPubView view);

        void onBannerFailed(String errMsg);

        void onBannerClicked();

        /** The loaded view with the layout it is to be shown in. */
        void updateView(View v, FrameLayout.LayoutParams params);
    }

    public static AdvMopubBannerUtils getInstance() {
        return INSTANCE;
    }

    /** margin: px around the banner; autoRefresh: whether the view refreshes itself from the start. */
    public void requestMopubBannerAd(Context context, String adUnit, final BannerAdvListener listener,
                                     final int margin, boolean autoRefresh) {
        MoPubView view = new MoPubView(context);
        view.setAdUnitId(adUnit);
        view.setAutorefreshEnabled(autoRefresh);
        view.setBannerAdListener(new MoPubView.BannerAdListener() {
            @Override
            public void onBannerLoaded(MoPubView banner) {
                // The listener gets the banner first and its layout params right after. updateView
                // receives the same banner object.
                listener.onBannerLoaded(banner);
                FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                // With margin 16, the banner is full width, wraps its height, and has 16 px on all
                // four sides.
                params.setMargins(margin, margin, margin, margin);
                listener.updateView(banner, params);
            }

            @Override
            public void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode) {
                // String.valueOf gives the enum constant's name, or "null" if the code is null.
                listener.onBannerFailed(String.valueOf(errorCode));
            }

            @Override
            public void onBannerClicked(MoPubView banner) {
                listener.onBannerClicked();
            }

            // Expand and collapse are not forwarded to the listener.
            @Override
            public void onBannerExpanded(MoPubView banner) {
            }

            @Override
            public void onBannerCollapsed(MoPubView banner) {
            }
        });
        // The ad listener is attached before loading, so no result can arrive unheard.
        view.loadAd();
    }
}
