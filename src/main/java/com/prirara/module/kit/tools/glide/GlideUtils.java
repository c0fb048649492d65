/*
 * Fetches an image over a plain URL stream on a new thread for each call, decodes it, and posts
 * the bitmap to the main thread. WANTED holds the latest URL asked for each view, and a bitmap is
 * set only if its URL still matches. A slower, older load that finishes late is therefore dropped.
 */
package com.prirara.module.kit.tools.glide;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.ImageView;

import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Loads an ad image from its URL into a view: the placeholder first, the image once it is in.
 * A view asked for another URL meanwhile keeps the later one.
 */
public class GlideUtils {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());
    /**
     * Weak keys let a view that is no longer referenced elsewhere be collected along with its
     * entry.
     */
    private static final Map<ImageView, String> WANTED = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

    public static void loadImage(final ImageView view, final String url, int placeholder) {
        if (view == null) return;
        if (placeholder != 0) view.setImageResource(placeholder);
        // This is recorded before the URL check, so an empty or non-http URL still cancels an
        // earlier pending load for this view.
        WANTED.put(view, url);
        if (TextUtils.isEmpty(url) || !url.startsWith("http")) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try (InputStream in = new URL(url).openStream()) {
                    final Bitmap bitmap = BitmapFactory.decodeStream(in);
                    // A failed decode, or any error from the stream, leaves the placeholder in
                    // place.
                    if (bitmap == null) return;
                    MAIN.post(new Runnable() {
                        @Override
                        public void run() {
                            if (url.equals(WANTED.get(view))) view.setImageBitmap(bitmap);
                        }
                    });
                } catch (Exception ignored) {
                }
            }
        }).start();
    }
}
