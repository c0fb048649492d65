/*
 * Loads app icons from installed packages or APK files and downsamples large icon bitmaps toward a
 * 48dp square. A lazily created singleton keeps a context from LockScreenHelper.getContext2 along
 * with that context's display metrics and configuration. Both public loaders resolve an
 * ApplicationInfo and pass it to loadIcon. loadIcon opens the package's public source dir in its
 * own AssetManager, measures the icon with a bounds-only decode, and picks the default icon, the
 * package manager's icon or a downsampled bitmap based on calculateSampleSize.
 */
package com.qihoo.utils.icon;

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

import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo360.mobilesafe.util.DensityUtil;

public class AppIconLoader {
    private static AppIconLoader instance;

    private final Context context;
    private final DisplayMetrics displayMetrics;
    private final Configuration configuration;

    /**
     * Target icon edge in pixels, from DensityUtil.dip2px for 48dp; it is used for both width and
     * height.
     */
    private int iconSize = 0;

    private AppIconLoader() {
        context = LockScreenHelper.getContext2();
        displayMetrics = context.getResources().getDisplayMetrics();
        configuration = context.getResources().getConfiguration();
        iconSize = DensityUtil.dip2px(context, 48.0F);
    }

    /**
     * Synchronized, so concurrent first calls still create a single instance.
     */
    public synchronized static AppIconLoader getInstance() {
        if (instance == null) {
            instance = new AppIconLoader();
        }
        return instance;
    }

    /**
     * Returns null when the package is not installed; otherwise it returns whatever loadIcon
     * returns.
     */
    public Drawable loadAppIcon(String packageName) {
        Drawable icon = null;
        try {
            PackageManager pm = context.getPackageManager();
            ApplicationInfo info = pm.getApplicationInfo(packageName, 0);
            icon = loadIcon(info);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return icon;
    }

    public Drawable loadArchiveIcon(String apkPath) {
        Drawable apkIcon = null;
        try {
            PackageManager pm = context.getPackageManager();
            // getPackageArchiveInfo returns null for an unparsable file; the resulting
            // NullPointerException is caught by the broad catch, so the method returns null.
            PackageInfo packageInfo = pm.getPackageArchiveInfo(apkPath, PackageManager.GET_ACTIVITIES);
            ApplicationInfo appInfo = packageInfo.applicationInfo;
            // Points both source dirs at the archive so that loadIcon's AssetManager and
            // info.loadIcon read resources from the APK file.
            appInfo.sourceDir = apkPath;
            appInfo.publicSourceDir = apkPath;
            apkIcon = loadIcon(appInfo);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return apkIcon;
    }

    private Drawable loadIcon(ApplicationInfo info) {
        // A separate AssetManager over the package's APK resolves info.icon against that package's
        // own resources; it is closed in finally whether decoding succeeds or not.
        AssetManager am = new AssetManager();
        am.addAssetPath(info.publicSourceDir);
        Resources res = new Resources(am, displayMetrics, configuration);

        Drawable icon = null;
        try {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // A bounds-only decode fills outWidth and outHeight without allocating pixels; they
            // stay -1 when the resource cannot be decoded.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, info.icon, opts);

            int inSampleSize = calculateSampleSize(opts, iconSize, iconSize); 
            opts.inSampleSize = inSampleSize;

            // -1 means the bounds were unreadable, so the default icon is used. 1 means the icon
            // already fits, so PackageManager loads it as is. Any larger value decodes a reduced
            // bitmap.
            if(inSampleSize == -1) {
                icon = context.getPackageManager().getDefaultActivityIcon();
            } else if (inSampleSize == 1) {
                icon = info.loadIcon(context.getPackageManager());
            } else {
                opts.inJustDecodeBounds = false;
                Bitmap bitmap = BitmapFactory.decodeResource(res, info.icon, opts);
                if (null != bitmap) {
                    icon = new BitmapDrawable(res, bitmap);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            am.close();
        }
        // A null bitmap or a caught exception also falls back to the default activity icon.
        return null == icon ? context.getPackageManager().getDefaultActivityIcon() : icon;
    }

    // Returns -1 when the bitmap bounds could not be decoded.
    public int calculateSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {  
        // The result is max(1, width / reqWidth, height / reqHeight) using integer division. For a
        // 300x100 icon and a 96px target, the width gives 3 and the height gives 1, so the result
        // is 3.
        int inSampleSize = 1;  

        final int height = options.outHeight;  
        final int width = options.outWidth;  

        if(height == -1 || width == -1) {
            return -1;
        }

        // Each loop only raises inSampleSize until its quotient no longer exceeds it, so the
        // height loop can only raise the value set by the width loop. For a 200x150 icon at 96px,
        // 200/96 = 2 gives 2, and 150/96 = 1 leaves it at 2.
        while(width / reqWidth > inSampleSize) {
            inSampleSize++;
        }

        while(height / reqHeight > inSampleSize) {
            inSampleSize++;
        }

        return inSampleSize;  
    } 
}
