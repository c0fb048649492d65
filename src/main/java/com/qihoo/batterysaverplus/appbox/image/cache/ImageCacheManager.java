/*
 * Shows images in ImageViews through a Volley ImageLoader that uses the shared request queue and
 * an in-memory bitmap LRU cache sized to a quarter of the app's memory class. Each display call
 * tags the view with a fresh request id, and the listener it builds only touches the view while
 * that id is still the view's tag, so a late reply to an older request is dropped. Each display
 * call also restarts a five-minute timer on a background HandlerThread. When the timer fires,
 * CleanupTask empties the memory cache unless this app's package is on top; if it is, the timer is
 * restarted.
 */
package com.qihoo.batterysaverplus.appbox.image.cache;

import android.app.ActivityManager;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.os.Handler;
import android.os.HandlerThread;
import android.text.TextUtils;
import android.widget.ImageView;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.appbox.image.listener.ImageDisplayListener;
import com.qihoo.batterysaverplus.appbox.image.queue.RequestQueueHolder;
import com.qihoo360.mobilesafe.core.helper.SafeCoreHelper;

import java.util.concurrent.atomic.AtomicInteger;

public class ImageCacheManager {
    /**
     * Static, so ids stay unique across every view and every request in the process.
     */
    private static AtomicInteger requestCounter = new AtomicInteger();
    private final ImageLoader imageLoader;
    private static String TAG_THREAD_NAME = "ImageCacheManager";
    /**
     * One shared instance, so that removeCallbacks can find and drop the pending run before a new
     * one is posted.
     */
    private CleanupTask cleanupTask;

    private SafeCoreHelper cacheHelper;
    private final LruBitmapCache memoryCache;
    private Handler handler;

    /**
     * The instance is built on the first getInstance call; JVM class initialisation makes that
     * creation happen once.
     */
    private static class SingletonHolder {
        public static final ImageCacheManager instance = new ImageCacheManager();
    }

    public ImageCacheManager() {
        Context context = BatteryPlusApplication.getContext();
        ActivityManager am = ((ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE));
        int memClass = am.getMemoryClass();
        // Example: a memory class of 64 gives 67108864 bytes, so the cache below holds up to 16 MB
        // of bitmap data.
        final int memoryMax = 1024 * 1024/* 1mb */ * memClass;
        memoryCache = new LruBitmapCache(memoryMax / 4);
        imageLoader = new ImageLoader(RequestQueueHolder.getQueue(),
                memoryCache);

        HandlerThread handlerThread = new HandlerThread(TAG_THREAD_NAME, Thread.MAX_PRIORITY);
        handlerThread.start();
        handler = new Handler(handlerThread.getLooper());
        cleanupTask = new CleanupTask();

        cacheHelper = new SafeCoreHelper(BatteryPlusApplication.getContext());
    }

    public static ImageCacheManager getInstance() {
        return SingletonHolder.instance;
    }

    /**
     * Returned to callers so that they can drop a request they no longer need.
     */
    static public interface RequestHandle {
        public void cancel();
    }

    static class CancellableRequest implements RequestHandle {

        private final ImageLoader.ImageContainer request;

        public CancellableRequest(ImageLoader.ImageContainer request) {
            this.request = request;
        }

        @Override
        public void cancel() {
            request.cancelRequest();
        }
    }

    public RequestHandle displayImage(String url, final ImageView view, int defaultImageResId) {
        return displayImageWithListener(url, view, defaultImageResId, null);
    }

    public RequestHandle displayImageWithListener(String url, final ImageView view, int defaultImageResId, ImageDisplayListener listener) {
        // A width and height of 0 tell ImageLoader not to scale the bitmap down.
        return displayImageResized(url, view, defaultImageResId, 0, 0, listener);
    }

    public RequestHandle displayImageResized(String url, final ImageView view, int defaultImageResId, int maxWidth, int maxHeight, ImageDisplayListener listener) {
        Drawable defaultImage = null;
        // With 0 or a negative id there is no placeholder and no error image, so errors and empty
        // replies leave the view as it was.
        if (defaultImageResId > 0) {
            defaultImage = view.getResources().getDrawable(defaultImageResId);
        }
        // The same drawable serves as the placeholder while loading and as the image shown on
        // error.
        final ImageLoader.ImageListener listener1 = createResponseListener(view,
                defaultImage, defaultImage, listener);

        if (url == null) { // No image (an ad without one): the default image, no request.
            // Called directly on the caller's thread; callers get null instead of a handle and
            // must accept that.
            listener1.onErrorResponse(null);
            return null;
        }
        ImageLoader.ImageContainer request = imageLoader.get(url, listener1, maxWidth, maxHeight);
        CancellableRequest cr = new CancellableRequest(request);
        // Each display pushes the cache cleanup five more minutes into the future.
        scheduleCleanup();
        return cr;
    }

    private void scheduleCleanup() {
        // Removing first keeps at most one cleanup pending; 300000 ms is five minutes.
        handler.removeCallbacks(cleanupTask);
        handler.postDelayed(cleanupTask, 300000);
    }

    private ImageLoader.ImageListener createResponseListener(
            final ImageView view, final Drawable defaultImage,
            final Drawable errorImage, final ImageDisplayListener listener) {
        // Reading the view tag later compares against this value, so a later call on the same view
        // makes every earlier listener stale.
        final Integer requestId = requestCounter.incrementAndGet();

        // Tag the view so that only the latest request may update it.
        view.setTag(R.id.image_request_id, requestId);

        return new ImageLoader.ImageListener() {

            private boolean isRequestCurrent() {
                final Integer tagId = (Integer) view.getTag(R.id.image_request_id);
                return (tagId != null) && (tagId.intValue() == requestId);
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                // The error is ignored when there is no error image or a newer request owns the
                // view.
                if (errorImage != null && isRequestCurrent()) {
                    if (listener != null) {
                        listener.setDrawable(view, errorImage);
                    } else {
                        view.setImageDrawable(errorImage);
                    }
                }
            }

            @Override
            public void onResponse(final ImageLoader.ImageContainer response, boolean isImmediate) {
                if (isRequestCurrent()) {
                    if (response.getBitmap() != null) {
                        if (listener != null) {
                            listener.setBitmap(view, response.getBitmap());
                        } else {
                            // A bitmap delivered immediately (already in memory) or with no
                            // placeholder to fade from is set at once.
                            if (isImmediate || defaultImage == null) {
                                view.setImageBitmap(response.getBitmap());
                            } else {
                                // Cross-fades from the placeholder to the loaded bitmap over 100
                                // ms.
                                TransitionDrawable drawable = new TransitionDrawable(new Drawable[] { defaultImage,
                                        new BitmapDrawable(BatteryPlusApplication.getContext().getResources(), response.getBitmap()) });
                                drawable.setCrossFadeEnabled(true);
                                view.setImageDrawable(drawable);
                                drawable.startTransition(100);
                            }
                        }
                    } else if (defaultImage != null) {
                        if (listener != null) {
                            listener.setDrawable(view, defaultImage);
                        } else {
                            view.setImageDrawable(defaultImage);
                        }
                    }
                }
            }

        };
    }

    public void clearCache() {
        if (memoryCache != null) {
            memoryCache.evictAll();
        }
    }

    // Keeps the memory cache while this app is on top, otherwise clears it.
    class CleanupTask implements Runnable {
        @Override
        public void run() {
            // A null or empty package name counts as another app being on top, so the cache is
            // cleared.
            String packagename = cacheHelper.getTopPackageName();
            if (TextUtils.isEmpty(packagename) || !packagename.equals("com.qihoo.batterysaverplus")) {
                clearCache();
            } else {
                // Runs on the handler thread and checks again in five minutes.
                scheduleCleanup();
            }
        }
    }
}
