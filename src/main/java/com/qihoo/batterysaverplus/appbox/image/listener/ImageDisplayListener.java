/*
 * Lets a caller take over how ImageCacheManager puts a loaded bitmap or a placeholder drawable
 * into a view; by default a drawable is set on the view, and a null view is skipped.
 */
package com.qihoo.batterysaverplus.appbox.image.listener;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public abstract class ImageDisplayListener {
    public abstract void setBitmap(ImageView view, Bitmap bitmap);

    public void setDrawable(ImageView view, Drawable drawable) {
        if (view != null) {
            view.setImageDrawable(drawable);
        }
    }
}
