/*
 * The view is an empty frame; loading checks only for an AdFill entry, ignores the timeout, and on
 * fill makes taps on the view report onAdClicked.
 */
package com.intowow.sdk;

import android.content.Context;
import android.view.View;
import android.widget.FrameLayout;

import standin.ads.AdFill;

/** STAND-IN for the Intowow SDK (DisplayAd): loads one ad of a placement from the stand-in setting, else NO_FILL; its view
 * reports the impression when attached and clicks. */
public class DisplayAd implements Ad {
    private final String placement;
    private final FrameLayout view;
    private AdListener listener;

    public DisplayAd(Context context, String placement) {
        this.placement = placement;
        this.view = new FrameLayout(context);
    }

    public void setIsVideoAutoRepeat(boolean repeat) {
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void loadAd(long timeoutMillis) {
        final boolean filled = AdFill.first(placement) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                if (listener == null) return;
                if (!filled) {
                    listener.onError(DisplayAd.this, new AdError(AdError.NO_FILL));
                    return;
                }
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (listener != null) listener.onAdClicked(DisplayAd.this);
                    }
                });
                listener.onAdLoaded(DisplayAd.this);
            }
        });
    }

    public View getView() {
        return view;
    }

    public void destroy() {
        listener = null;
    }
}
