/*
 * Decodes a resource into a full-size Bitmap with default options; BitmapFactory returns null when
 * the resource cannot be decoded.
 */
package com.qihoo.batterysaverplus.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

/** Bitmaps from the app's resources. */
public class BitmapUtils {

    public static Bitmap decodeBitmap(Context context, int resId) {
        return BitmapFactory.decodeResource(context.getResources(), resId);
    }
}
