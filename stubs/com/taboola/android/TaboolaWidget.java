package com.taboola.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.taboola.android.listeners.MediationEventListener;

import standin.ads.AdFill;

/** STAND-IN for the Taboola SDK (TaboolaWidget): fetches the placement from the stand-in setting, else onAdFailedToLoad;
 * a tap reports a click. */
public class TaboolaWidget extends FrameLayout {
    private String placement;
    private MediationEventListener listener;

    public TaboolaWidget(Context context) {
        super(context);
    }

    public TaboolaWidget(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Publisher, mode, page URL, page type and target type are dropped here, where Taboola sends
     * them with the fetch; only the placement picks the fill.
     */
    public TaboolaWidget setPublisher(String publisher) {
        return this;
    }

    public TaboolaWidget setMode(String mode) {
        return this;
    }

    public TaboolaWidget setPageUrl(String pageUrl) {
        return this;
    }

    public TaboolaWidget setPageType(String pageType) {
        return this;
    }

    public TaboolaWidget setTargetType(String targetType) {
        return this;
    }

    public TaboolaWidget setPlacement(String placement) {
        this.placement = placement;
        return this;
    }

    public void setMediationEventListener(MediationEventListener listener) {
        this.listener = listener;
    }

    public void fetchContent() {
        final boolean filled = AdFill.first(placement) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!filled) {
                    listener.onAdFailedToLoad("no fill");
                    return;
                }
                setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdClicked();
                    }
                });
                listener.onAdLoaded();
            }
        });
    }
}
