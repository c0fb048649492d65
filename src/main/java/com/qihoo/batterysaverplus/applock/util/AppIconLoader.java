/*
 * Loads an installed app's icon on a BackgoundTask worker thread, taking the package name passed
 * to execute and holding the Context only through a SoftReference.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.qihoo.security.library.applock.util.KeyguardHelper;

import java.lang.ref.SoftReference;

public class AppIconLoader extends BackgoundTask<String, Void, Drawable> {
    /**
     * A soft reference does not keep the Context alive, so it may already be cleared when
     * doInBackground runs.
     */
    private SoftReference<Context> contextRef;

    public AppIconLoader(Context context) {
        contextRef = new SoftReference<Context>(context);
    }

    /**
     * Uses only params[0]. Returns null when no package name is given, when the Context has been
     * reclaimed, or when any exception is thrown during the lookup.
     */
    @Override
    protected Drawable doInBackground(String... params) {
        try {
            if (params != null && params.length > 0) {
                String pkgname = params[0];
                if (contextRef != null) {
                    Context context = contextRef.get();
                    if (context != null) {
                        final PackageManager pm = context.getPackageManager();
                        ApplicationInfo info = KeyguardHelper.getApplicationInfo(pkgname, context);
                        Drawable icon = info.loadIcon(pm);
                        return icon;
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
