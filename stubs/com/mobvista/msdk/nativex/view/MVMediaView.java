package com.mobvista.msdk.nativex.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.mobvista.msdk.out.Campaign;
import com.mobvista.msdk.out.OnMVMediaViewListener;

/** STAND-IN for the Mobvista SDK (MVMediaView): shows a campaign's media; a tap reports a video click. */
public class MVMediaView extends FrameLayout {
    private Campaign campaign;
    private OnMVMediaViewListener listener;

    public MVMediaView(Context context) {
        super(context);
    }

    public MVMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Unlike Mobvista's media view, which shows the campaign's video or image, this stub draws
     * nothing and keeps the campaign only for the tap callback.
     */
    public void setNativeAd(Campaign campaign) {
        this.campaign = campaign;
    }

    public void setIsAllowFullScreen(boolean allow) {
    }

    public void setOnMediaViewListener(OnMVMediaViewListener l) {
        listener = l;
        setOnClickListener(l == null ? null : new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onVideoAdClicked(campaign);
            }
        });
    }
}
