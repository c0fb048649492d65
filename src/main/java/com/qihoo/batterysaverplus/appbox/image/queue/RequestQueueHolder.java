/*
 * Owns the single Volley request queue, which is built and started when the class is first loaded,
 * using a 10 MB disk cache and LocalAwareNetwork over HurlStack. Static fields are set from top to
 * bottom, so queue must be assigned before cacheVolleyHolder reads its cache. ImageCacheManager
 * takes the queue through getQueue, and addRequest tags a request and then enqueues it.
 */
package com.qihoo.batterysaverplus.appbox.image.queue;

import android.content.Context;
import android.os.Build;
import android.os.Environment;

import com.android.volley.Cache;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.appbox.image.LocalAwareNetwork;

import java.io.File;

public class RequestQueueHolder {

    private static RequestQueue queue = createQueue();

    /**
     * Depends on the line above having run first; swapping the two lines would read a null queue.
     */
    private static DiskBasedCache cacheVolleyHolder = (DiskBasedCache)queue.getCache();

    private static RequestQueue createQueue() {
        RequestQueue requestQueue = new RequestQueue(createDiskCache(),
                        new LocalAwareNetwork(new HurlStack()));
        // Starting the queue launches its cache and network dispatcher threads, so requests run as
        // soon as they are added.
        requestQueue.start();
        return requestQueue;
    }

    private static Cache createDiskCache() {
        File cacheDir = getCacheDir(BatteryPlusApplication.getContext(), "cache");
        // 1024 × 1024 × 10 = 10485760 bytes of cached responses on disk.
        return new DiskBasedCache(cacheDir, 1024 * 1024 * 10 /* 10MB */);
    }

    public static File getCacheDir(Context context, String uniqueName) {
        File file = null;
        if ("mounted".equals(Environment.getExternalStorageState())) {
            if (Build.VERSION.SDK_INT < 8) {

                file = context.getExternalCacheDir();
            } else {
                // With uniqueName "cache" this resolves to <external storage>/360/security/cache/.
                String cacheDirStr = "/360/security/" + uniqueName
                        + File.separator;
                file = new File(Environment.getExternalStorageDirectory()
                        .getPath()
                        + cacheDirStr);
            }
        } else {
            // When external storage is not mounted, the app's internal cache directory is used.
            file = context.getCacheDir();
        }
        return file;
    }

    public static RequestQueue getQueue() {
        return queue;
    }

    /** Queues a request under a tag (the tag lets the caller cancel it). */
    public static void addRequest(Request<?> request, String tag) {
        request.setTag(tag);
        queue.add(request);
    }
}
