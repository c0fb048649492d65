package com.qihoo.batterysaverplus.widget.ImageView;

import android.content.Context;
import android.util.AttributeSet;

/** The app-install ad icon view of the app-lock ad pages; a RemoteImageView. */
public class AssertRemoteImageView extends RemoteImageView {

    public AssertRemoteImageView(Context context) {
        super(context);
    }

    public AssertRemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AssertRemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
