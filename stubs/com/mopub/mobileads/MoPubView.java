package com.mopub.mobileads;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import standin.ads.AdFill;

/** STAND-IN for the MoPub SDK (MoPubView): a banner; fills from the stand-in setting, else onBannerFailed(NO_FILL). */
public class MoPubView extends FrameLayout {

    /** Banner callbacks. */
    public interface BannerAdListener {
        void onBannerLoaded(MoPubView banner);

        void onBannerFailed(MoPubView banner, MoPubErrorCode errorCode);

        void onBannerClicked(MoPubView banner);

        void onBannerExpanded(MoPubView banner);

        void onBannerCollapsed(MoPubView banner);
    }

    private String adUnitId;
    private BannerAdListener listener;
    /**
     * The flag is only stored here, while MoPub uses it to reload banners on a timer.
     */
    private boolean autorefresh = true;

    public MoPubView(Context context) {
        super(context);
    }

    public MoPubView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setBannerAdListener(BannerAdListener listener) {
        this.listener = listener;
    }

    public BannerAdListener getBannerAdListener() {
        return listener;
    }

    public void setAutorefreshEnabled(boolean enabled) {
        autorefresh = enabled;
    }

    public boolean getAutorefreshEnabled() {
        return autorefresh;
    }

    /**
     * Unlike MoPub, which requests a banner and adds its view to this layout, this stub adds no
     * view and only reports whether AdFill holds an ad for the unit.
     */
    public void loadAd() {
        final boolean filled = AdFill.first(adUnitId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (filled) listener.onBannerLoaded(MoPubView.this);
                else listener.onBannerFailed(MoPubView.this, MoPubErrorCode.NO_FILL);
            }
        });
    }

    public void destroy() {
        listener = null;
        removeAllViews();
    }
}
