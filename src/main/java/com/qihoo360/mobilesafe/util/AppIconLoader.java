/*
 * Loads app icons as Drawables, scaled down toward a size given in dp, and keeps them as soft
 * references keyed by package name. getIcon returns a cached drawable while the collector has not
 * cleared it. Otherwise loadIcon tries the installed package, then an archive file at sourceDir,
 * then the bundled default icon, and caches what it got. For installed packages, decodeIcon reads
 * the icon bounds first, picks a sample size, and decodes a reduced bitmap only when the raw icon
 * is larger than the target.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import com.qihoo.batterysaverplus.R;

import java.lang.ref.SoftReference;
import java.util.HashMap;

public class AppIconLoader {

    private final int placeholder = -1;

    /**
     * Values are soft references, so under memory pressure an entry may hold null; getIcon treats
     * that as a miss and reloads.
     */
    private HashMap<String, IconRef> iconCache;

    /**
     * Target size in dp, 48 × 48 unless the three-argument constructor sets it; decodeIcon
     * converts it to pixels.
     */
    private int iconWidth = 48;
    private int iconHeight = 48;

    private final Context context;

    private class IconRef extends SoftReference<Drawable> {

        public String packageName = null;

        public IconRef(String packageName, Drawable drawable) {
            super(drawable);
            this.packageName = packageName;
        }
    }

    private final DisplayMetrics metrics;

    private final PackageManager packageManager;

    public AppIconLoader(Context ctx) {
        context = ctx;

        packageManager = context.getPackageManager();
        iconCache = new HashMap<String, IconRef>();

        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
    }

    public AppIconLoader(Context ctx, int width, int height) {
        context = ctx;
        packageManager = context.getPackageManager();
        iconCache = new HashMap<String, IconRef>();

        metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) ctx
                .getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        iconWidth = width;
        iconHeight = height;

    }

    /**
     * Never returns null: each failed source falls through to the next, ending at the default
     * mipmap. Even the default icon is cached, so later calls for this package get it until the
     * reference is cleared or clearCache runs.
     */
    private Drawable loadIcon(String packageName, String sourceDir) {
        Drawable iconDrawable = null;
        ApplicationInfo applicationInfo;
        try {
            applicationInfo = packageManager.getApplicationInfo(packageName, 0);
            if (applicationInfo != null) {
                iconDrawable = decodeIcon(applicationInfo);
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Covers packages that are not installed: it reads the archive and points its source paths
        // at the file so the icon can be loaded from it.
        if (iconDrawable == null && sourceDir != null) {
            PackageInfo packageArchiveInfo = packageManager.getPackageArchiveInfo(sourceDir, PackageManager.GET_ACTIVITIES);
            if (packageArchiveInfo != null) {
                applicationInfo = packageArchiveInfo.applicationInfo;
                applicationInfo.sourceDir = sourceDir;
                applicationInfo.publicSourceDir = sourceDir;
                try {
                    iconDrawable = packageManager.getApplicationIcon(applicationInfo);
                } catch (OutOfMemoryError e) {
                    e.printStackTrace();
                }
            }
        }

        if (iconDrawable == null) {
            iconDrawable = context.getResources().getDrawable(
                    R.mipmap.app_icon_default);
        }

        IconRef iconRef = new IconRef(packageName, iconDrawable);
        iconCache.put(packageName, iconRef);
        return iconDrawable;
    }

    private Drawable decodeIcon(ApplicationInfo applicationInfo) {
        // A separate AssetManager on the package's public source dir lets BitmapFactory read the
        // icon resource with sampling options; it is closed in finally on every path.
        AssetManager assetManager = new AssetManager();
        assetManager.addAssetPath(applicationInfo.publicSourceDir);

        Configuration configuration = new Configuration();
        configuration.screenLayout = Configuration.SCREENLAYOUT_SIZE_SMALL;
        Resources resources = new Resources(assetManager, metrics,configuration);

        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // The first pass decodes bounds only, filling outWidth and outHeight without
            // allocating pixels.
            opts.inJustDecodeBounds = true;
            Bitmap icon = BitmapFactory.decodeResource(resources,
                    applicationInfo.icon, opts);

            opts.inSampleSize = calculateSampleSize(opts,
                    dpToPx(context, iconWidth),
                    dpToPx(context, iconHeight));
            // -1 means unreadable bounds. A result of 0 or 1 means no scaling is needed, so the
            // package manager's own icon is used.
            if (opts.inSampleSize == -1) {
                return context.getResources().getDrawable(
                        R.mipmap.app_icon_default);
            } else if (opts.inSampleSize <= 1) {
                return packageManager.getApplicationIcon(applicationInfo);
            } else if (opts.inSampleSize > 1) {
                opts.inJustDecodeBounds = false;
                icon = BitmapFactory.decodeResource(resources,
                        applicationInfo.icon, opts);

                if (icon != null) {
                    return new BitmapDrawable(icon);
                }

            }
        } catch (Resources.NotFoundException e) {
            return context.getResources().getDrawable(R.mipmap.app_icon_default);
        } catch (OutOfMemoryError e) {
            return context.getResources().getDrawable(R.mipmap.app_icon_default);
        } finally {
            assetManager.close();
        }

        return context.getResources().getDrawable(R.mipmap.app_icon_default);
    }

    /**
     * Example: raw 192 × 144 against a 96 × 96 px target. The width is larger, so the result is
     * round(144 / 96 = 1.5) = 2. A raw 192 × 40 gives round(0.42) = 0, which decodeIcon treats as
     * no scaling.
     */
    private int calculateSampleSize(BitmapFactory.Options opts, int width, int height) {
        final int rawHeight = opts.outHeight;
        final int rawWidth = opts.outWidth;

        // the raw size is not valid
        if (rawHeight == -1 || rawWidth == -1) {
            return -1;
        }

        // decode by actual size
        if (rawHeight <= height && rawWidth <= width) {
            return 1;
        }

        if (rawWidth > rawHeight) {
            return Math.round((float) rawHeight / (float) height);
        }

        return Math.round((float) rawWidth / (float) width);
    }

    public Drawable getIcon(String packageName, String sourceDir) {
        if (iconCache == null) {
            iconCache = new HashMap<String, IconRef>();
        }

        Drawable iconDrawable = null;
        if (iconCache.containsKey(packageName)) {
            IconRef iconRef = iconCache.get(packageName);
            iconDrawable = iconRef.get();
        }

        if (iconDrawable == null) {
            iconDrawable = loadIcon(packageName, sourceDir);
        }

        return iconDrawable;
    }

    public void clearCache() {
        if (iconCache != null) {
            iconCache.clear();
        }
    }

    /**
     * 48 dp at density 1.5 gives 72.5, which truncates to 72; at density 2 it gives 96.
     */
    private int dpToPx(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }
}
