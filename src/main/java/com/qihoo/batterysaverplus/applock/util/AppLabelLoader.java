/*
 * Loads an installed app's display label as a String on a BackgoundTask worker thread, from the
 * package name passed to execute, holding the Context softly.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.security.library.applock.util.KeyguardHelper;

import java.lang.ref.SoftReference;

public class AppLabelLoader extends BackgoundTask<String, Void, String> {
    /**
     * Held softly so a pending load does not pin the Context; it can be cleared before the
     * background step runs.
     */
    private SoftReference<Context> contextRef;

    public AppLabelLoader(Context context) {
        contextRef = new SoftReference<Context>(context);
    }

    /**
     * Only the first parameter is read. The result is null for missing params, a reclaimed
     * Context, or any exception thrown while resolving the label.
     */
    @Override
    protected String doInBackground(String... params) {
        try {
            if (params != null && params.length > 0) {
                String pkgname = params[0];
                if (contextRef != null) {
                    Context context = contextRef.get();
                    if (context != null) {
                        final PackageManager pm = context.getPackageManager();
                        ApplicationInfo info = KeyguardHelper.getApplicationInfo(pkgname, context);
                        CharSequence charSequence = info.loadLabel(pm);
                        return charSequence.toString();
                    }
                }
            }
        } catch (Exception e) {
        }
        return null;
    }
}
