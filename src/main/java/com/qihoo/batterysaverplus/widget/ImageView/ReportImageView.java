package com.qihoo.batterysaverplus.widget.ImageView;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** The image view of a Google app-install ad page, handed to the ad view as its image asset. */
public class ReportImageView extends ImageView {

    public ReportImageView(Context context) {
        super(context);
    }

    public ReportImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
