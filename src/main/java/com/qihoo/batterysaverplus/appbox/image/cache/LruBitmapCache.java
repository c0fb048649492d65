/*
 * Memory cache for Volley's ImageLoader that keeps bitmaps by key in an LRU map whose capacity is
 * counted in bytes.
 */
package com.qihoo.batterysaverplus.appbox.image.cache;

import android.graphics.Bitmap;
import android.support.v4.util.LruCache;

import com.android.volley.toolbox.ImageLoader;

public class LruBitmapCache extends LruCache<String, Bitmap>
        implements ImageLoader.ImageCache {


    public LruBitmapCache(int maxSize) {
        super(maxSize);
    }

    @Override
    protected int sizeOf(String key, Bitmap value) {
        return sizeOfEntry(key, value);
    }

    /**
     * Subclasses can override this to weigh entries differently.
     */
    protected int sizeOfEntry(String key, Bitmap value){
        return bitmapSize(value);
    }

    @Override
    public Bitmap getBitmap(String s) {
        return get(s);
    }

    @Override
    public void putBitmap(String s, Bitmap bitmap) {
        put(s, bitmap);
    }


    public static int bitmapSize(Bitmap value) {
        // Example: a 100×100 ARGB_8888 bitmap has 400 row bytes, so it weighs 400 × 100 = 40000
        // bytes.
        return value.getRowBytes() * value.getHeight();
    }
}
