package trycode.image.cache;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.LruCache;

import com.qihoo360.common.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Decoded images in memory (a share of the heap) and, unless turned off, their downloaded bytes in
 * a folder of the app's cache, both keyed by URL.
 */
public class ImageCache {

    public static class CacheParams {
        final File diskCacheDir;
        int memCacheSizeKb = 5 * 1024;
        public boolean useDiskCache = true;

        public CacheParams(Context context, String diskCacheDirectoryName) {
            diskCacheDir = new File(context.getCacheDir(), diskCacheDirectoryName);
        }

        /** The memory cache's share of the heap, between 0.01 and 0.8. */
        public void setMemoryCacheFraction(float fraction) {
            fraction = Math.max(0.01f, Math.min(0.8f, fraction));
            memCacheSizeKb = Math.round(fraction * Runtime.getRuntime().maxMemory() / 1024);
        }
    }

    private final CacheParams params;
    private final LruCache<String, Bitmap> memoryCache;

    ImageCache(CacheParams params) {
        this.params = params;
        memoryCache = new LruCache<String, Bitmap>(params.memCacheSizeKb) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return Math.max(1, bitmap.getByteCount() / 1024);
            }
        };
    }

    Bitmap getBitmapFromMemCache(String url) {
        return memoryCache.get(url);
    }

    void addBitmapToMemCache(String url, Bitmap bitmap) {
        memoryCache.put(url, bitmap);
    }

    /** The file holding a URL's bytes, or null without a disk cache. */
    File getDiskCacheFile(String url) {
        return params.useDiskCache ? new File(params.diskCacheDir, Utils.getMD5(url)) : null;
    }

    void addToDiskCache(String url, byte[] bytes) {
        File file = getDiskCacheFile(url);
        if (file == null) return;
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(file)) {
            out.write(bytes);
        } catch (IOException ignored) {
            file.delete();
        }
    }
}
