package com.qihoo.batterysaverplus.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.facebook.ads.MediaView;

/**
 * The app's frame for a Facebook native ad's cover image or video.
 */
public class FbMediaView extends MediaView {

    public FbMediaView(Context context) {
        super(context);
    }

    public FbMediaView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
