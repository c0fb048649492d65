package com.meldabex.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

/**
 * The app's on/off switch: the platform Switch, taking its thumb, track, minimum width and padding
 * from the x_ attributes (theme attribute x_switchStyle); the rest from the platform's switch style.
 */
public class Switch extends android.widget.Switch {

    public Switch(Context context) {
        this(context, null);
    }

    public Switch(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.switchStyle);
    }

    public Switch(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.Switch, R.attr.x_switchStyle, 0);
        Drawable thumb = a.getDrawable(R.styleable.Switch_x_thumb);
        if (thumb != null) setThumbDrawable(thumb);
        Drawable track = a.getDrawable(R.styleable.Switch_x_track);
        if (track != null) setTrackDrawable(track);
        if (a.hasValue(R.styleable.Switch_x_switchMinWidth)) {
            setSwitchMinWidth(a.getDimensionPixelSize(R.styleable.Switch_x_switchMinWidth, 0));
        }
        if (a.hasValue(R.styleable.Switch_x_switchPadding)) {
            setSwitchPadding(a.getDimensionPixelSize(R.styleable.Switch_x_switchPadding, 0));
        }
        a.recycle();
    }
}
