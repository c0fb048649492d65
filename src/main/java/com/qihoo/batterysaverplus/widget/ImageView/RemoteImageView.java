package com.qihoo.batterysaverplus.widget.ImageView;

import android.content.Context;
import android.util.AttributeSet;

import com.qihoo.batterysaverplus.appbox.image.cache.ImageCacheManager;
import com.qihoo.batterysaverplus.appbox.ui.view.RemoteIconView;

/**
 * The icon view that screens, cards and ads load by URL or by package name. It is
 * {@link RemoteIconView} under the names its callers use.
 */
public class RemoteImageView extends RemoteIconView {

    public RemoteImageView(Context context) {
        super(context);
    }

    public RemoteImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public RemoteImageView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public void setImagePackageName(String packageName, int defaultResId) {
        loadPackageIcon(packageName, defaultResId);
    }

    public void loadIcon(String packageName, int defaultResId) {
        loadPackageIcon(packageName, defaultResId);
    }

    public void setImageURL(String url, int defaultResId) {
        loadUrl(url, defaultResId);
    }

    /** Loads the image scaled down to at most maxWidth x maxHeight. */
    public void setImageURL(String url, int defaultResId, int maxWidth, int maxHeight) {
        ImageCacheManager.getInstance().displayImageResized(url, this, defaultResId, maxWidth, maxHeight, null);
    }

    public void loadImage(String url, int defaultResId) {
        loadUrl(url, defaultResId);
    }

    /** A string with a scheme is loaded as a URL, any other as a package name. */
    public void load(String urlOrPackage, int defaultResId) {
        if (urlOrPackage != null && urlOrPackage.contains("://")) {
            loadUrl(urlOrPackage, defaultResId);
        } else {
            loadPackageIcon(urlOrPackage, defaultResId);
        }
    }
}
