package com.qihoo.batterysaverplus.widget.ImageView;

import android.content.Context;
import android.util.AttributeSet;

/** The icon and image view of the native-ad cards; a RemoteImageView. */
public class GoogleAssertRemoteImageView extends RemoteImageView {

    public GoogleAssertRemoteImageView(Context context) {
        super(context);
    }

    public GoogleAssertRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GoogleAssertRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
