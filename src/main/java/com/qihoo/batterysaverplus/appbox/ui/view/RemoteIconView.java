package com.qihoo.batterysaverplus.appbox.ui.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.appbox.image.cache.ImageCacheManager;
import com.qihoo.batterysaverplus.appbox.image.cache.ImageCacheManager.RequestHandle;

import java.lang.ref.WeakReference;

public class RemoteIconView extends ImageView{

    private String url;

    /**
     * Held weakly, so the handle can be collected; if it has been, the earlier request is not
     * cancelled, but the view tag still keeps its reply from showing.
     */
    private WeakReference<RequestHandle> iconRequest;



    public RemoteIconView(Context context) {
        super(context);
        init(context);
    }

    public RemoteIconView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public RemoteIconView(Context context, AttributeSet attrs,
                          int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    String getUrl() {
        return url;
    }
    private void init(Context context) {
        if (isInEditMode()) {
        }
    }


    public void loadPackageIcon(String packageName, int defaultResId) {
        loadUrl("Package://" + packageName, defaultResId);
    }

    public void loadUrl(String url, int defaultResId) {
        RequestHandle previousRequest = iconRequest != null ? iconRequest.get() : null;
        if (previousRequest != null) {
            previousRequest.cancel();
        }

        RequestHandle newRequest = ImageCacheManager.getInstance()
                .displayImage(url, this, defaultResId);
        // The handle is null when the URL was null, and get then returns null on the next load.
        iconRequest = new WeakReference<>(newRequest);
    }
}
