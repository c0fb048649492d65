/*
 * Background task that takes a package name as its first parameter and loads that app's display
 * label, through KeyguardHelper's ApplicationInfo lookup and the PackageManager.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;

import com.qihoo.security.library.applock.util.KeyguardHelper;

import java.lang.ref.SoftReference;

public class AppLabelLoadTask extends BackgoundTask<String, Void, String> {

	private SoftReference<Context> contextRef;

	public AppLabelLoadTask(Context context) {
		contextRef = new SoftReference<Context>(context);
	}

	@Override
	protected String doInBackground(String... params) {

		try {
			if (params != null && params.length > 0) {
				String pkg = params[0];

				if (contextRef != null) {
					Context context = contextRef.get();
					if (context != null) {
						PackageManager pm = context.getPackageManager();
						ApplicationInfo info = KeyguardHelper.getApplicationInfo(pkg, context);
						// loadLabel returns a CharSequence, and toString turns it into the plain
						// label. A null info, or any other exception, ends in the null return
						// below.
						return info.loadLabel(pm).toString();
					}
				}
			}
		} catch (Exception e) {

		}
		return null;
	}

}
