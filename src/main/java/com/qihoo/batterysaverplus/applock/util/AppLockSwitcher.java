/*
 * Turns app lock on or off. It sets the AppLockConfig enabled flag first, then starts or stops
 * AppLockMonitor, so the flag already holds its new value when the monitor changes state.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.content.Context;

import com.qihoo.batterysaverplus.applock.AppLockConfig;
import com.qihoo.security.library.applock.monitor.AppLockMonitor;

public class AppLockSwitcher {
	
	public static void enable(Context context){
		AppLockConfig.getInstance().setEnabled(true);
		AppLockMonitor.start(context);
	}
	
	public static void close(Context context){
		
		AppLockConfig.getInstance().setEnabled(false);
		AppLockMonitor.stop(context);
	}

}
