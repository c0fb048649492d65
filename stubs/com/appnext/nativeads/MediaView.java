package com.appnext.nativeads;

import android.content.Context;
import android.widget.FrameLayout;

/** STAND-IN for the Appnext SDK (MediaView): shows a native ad's media. */
public class MediaView extends FrameLayout {
    public MediaView(Context context) {
        super(context);
    }
}
