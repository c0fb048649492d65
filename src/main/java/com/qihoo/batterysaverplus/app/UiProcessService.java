/*
 * Base service for the UI process that refuses binding and, while alive, registers with
 * ServiceTracker under its simple class name and class hash code. Subclasses can use appContext
 * once onCreate has run.
 */
package com.qihoo.batterysaverplus.app;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.service.ServiceTracker;

/**
 * UI进程服务类
 */
public class UiProcessService extends Service {
	/** 上下文对象 */
	protected Context appContext;
	/** 语言管理类实例 */
	public LocaleManager localeManager = LocaleManager.getInstance();
	
	@Override
	public IBinder onBind(Intent intent) {
		return null;
	}

	@Override
	public void onCreate() {
		super.onCreate();
		appContext = getApplicationContext();
		// The hash is of the Class object, not the instance, so every instance of one subclass
		// registers under the same key; onDestroy removes it with the same pair.
		ServiceTracker.add(getClass().getSimpleName(), getClass().hashCode());
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		ServiceTracker.remove(getClass().getSimpleName(), getClass().hashCode());
	}
}
