/*
 * Image view that owns one MaterialMenuDrawable and forwards state reads and changes to it, so
 * callers switch the icon shape through this view. The drawable is built once per view, white,
 * with a stroke width scaled to the screen density.
 */
package com.qihoo.batterysaverplus.v7;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

/** A clickable view showing a MaterialMenuDrawable in white. */
public class MaterialMenuView extends ImageView {
    private final MaterialMenuDrawable drawable;

    public MaterialMenuView(Context context) {
        this(context, null);
    }

    public MaterialMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 2 density units wide, e.g. 6 px on a density-3 screen.
        drawable = new MaterialMenuDrawable(0xffffffff, 2 * context.getResources().getDisplayMetrics().density);
        setImageDrawable(drawable);
        setClickable(true);
    }

    public void setState(MaterialMenuDrawable.IconState state) {
        drawable.setIconState(state);
    }

    public MaterialMenuDrawable.IconState getState() {
        return drawable.getIconState();
    }
}
