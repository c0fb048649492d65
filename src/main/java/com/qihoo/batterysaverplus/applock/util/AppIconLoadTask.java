/*
 * Background task that takes a package name as its first parameter and loads that app's icon,
 * using KeyguardHelper's ApplicationInfo lookup and the context's PackageManager. It yields null
 * on any failure.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;

import com.qihoo.security.library.applock.util.KeyguardHelper;

import java.lang.ref.SoftReference;

public class AppIconLoadTask extends BackgoundTask<String, Void, Drawable> {

	/**
	 * The Context is held softly, so the task alone does not keep it reachable. If the reference
	 * has been cleared by the time the task runs, the result is null.
	 */
	private SoftReference<Context> contextRef;

	public AppIconLoadTask(Context context) {
		contextRef = new SoftReference<Context>(context);
	}

	@Override
	protected Drawable doInBackground(String... params) {
		try {
			if (params != null && params.length > 0) {
				String pkg = params[0];

				if (contextRef != null) {
					Context context = contextRef.get();
					if (context != null) {
						PackageManager pm = context.getPackageManager();
						ApplicationInfo info = KeyguardHelper.getApplicationInfo(pkg, context);
						// A null ApplicationInfo throws here, and the catch turns that into a null
						// result.
						return info.loadIcon(pm);
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

}
