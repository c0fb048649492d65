/*
 * loadImage records the URL as the one wanted for the view, shows a memory-cached bitmap at once
 * or else the loading bitmap, and queues a fetch. The worker reads the disk cache file if present,
 * else downloads http URLs and stores the bytes, then decodes with a power-of-two sample size and
 * caches the bitmap in memory. The result is posted to the main thread and set only if the view
 * still wants that URL. Before addImageCache nothing is cached.
 */
package trycode.image.cache;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Loads images from URLs into views, scaled down to about the size given: from the memory cache at
 * once, else the loading bitmap while a worker reads the disk cache or downloads. A view asked for
 * another URL meanwhile keeps the later one.
 */
public class ImageLoader {
    /**
     * Static, so every loader shares these two threads and their queue.
     */
    private static final ExecutorService WORKERS = Executors.newFixedThreadPool(2);
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    private final int imageSize;
    /**
     * Weak keys let views that are gone drop out; only the latest URL per view is kept.
     */
    private final Map<ImageView, String> wanted = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());
    private Bitmap loadingBitmap;
    private ImageCache imageCache;

    public ImageLoader(Context context, int imageSize) {
        this.imageSize = imageSize;
    }

    public void setLoadingBitmap(Bitmap bitmap) {
        loadingBitmap = bitmap;
    }

    public void addImageCache(FragmentManager fragmentManager, ImageCache.CacheParams cacheParams) {
        imageCache = new ImageCache(cacheParams);
    }

    public void loadImage(final String url, final ImageView imageView) {
        if (imageView == null) return;
        wanted.put(imageView, url);
        Bitmap cached = url != null && imageCache != null ? imageCache.getBitmapFromMemCache(url) : null;
        if (cached != null) {
            imageView.setImageBitmap(cached);
            return;
        }
        imageView.setImageBitmap(loadingBitmap);
        if (url == null) return;
        WORKERS.execute(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = fetch(url);
                if (bitmap == null) return;
                MAIN.post(new Runnable() {
                    @Override
                    public void run() {
                        // A view asked for another URL before this load finished keeps the newer
                        // image.
                        if (url.equals(wanted.get(imageView))) imageView.setImageBitmap(bitmap);
                    }
                });
            }
        });
    }

    private Bitmap fetch(String url) {
        File file = imageCache != null ? imageCache.getDiskCacheFile(url) : null;
        byte[] bytes = null;
        try {
            if (file != null && file.exists()) {
                bytes = read(new FileInputStream(file));
            } else if (url.startsWith("http")) {
                bytes = read(new URL(url).openStream());
                // The raw bytes are cached, not the scaled bitmap, so a later decode scales again.
                if (imageCache != null) imageCache.addToDiskCache(url, bytes);
            }
        } catch (IOException e) {
            return null;
        }
        // bytes stays null for a non-http URL without a cached file.
        if (bytes == null) return null;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        options.inSampleSize = 1;
        // Doubles while one more halving leaves both sides at least imageSize: 1000x800 with
        // imageSize 200 goes to 2, then 4 (250x200), and stops since 125x100 falls short.
        while (options.outWidth / (options.inSampleSize * 2) >= imageSize
                && options.outHeight / (options.inSampleSize * 2) >= imageSize) {
            options.inSampleSize *= 2;
        }
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length, options);
        // A decode failure gives null, which skips the memory cache.
        if (bitmap != null && imageCache != null) imageCache.addBitmapToMemCache(url, bitmap);
        return bitmap;
    }

    private static byte[] read(InputStream in) throws IOException {
        try (InputStream input = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[8192];
            for (int n; (n = input.read(buffer)) > 0; ) out.write(buffer, 0, n);
            return out.toByteArray();
        }
    }
}
