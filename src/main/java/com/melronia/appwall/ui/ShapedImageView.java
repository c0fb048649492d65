/*
 * An image cropped to fill its bounds and clipped to a rounded-rectangle outline.
 */
package com.melronia.appwall.ui;

import android.content.Context;
import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;
import android.widget.ImageView;

/** An app icon in the wall's grid, drawn with rounded corners. */
public class ShapedImageView extends ImageView {

    public ShapedImageView(Context context) {
        super(context);
        setScaleType(ScaleType.CENTER_CROP);
        setOutlineProvider(new ViewOutlineProvider() {
            @Override
            public void getOutline(View view, Outline outline) {
                // Computed from the current size each time. A view 50 px wide gets a 10 px corner
                // radius.
                outline.setRoundRect(0, 0, view.getWidth(), view.getHeight(), view.getWidth() / 5f);
            }
        });
        setClipToOutline(true);
    }
}
