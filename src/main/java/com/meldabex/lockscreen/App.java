/*
 * Application start-up that builds one adapter and passes that same object to all four adapter
 * parameters of the lock-screen SDK's init.
 */
package com.meldabex.lockscreen;

import android.app.Application;

import com.meldabex.lockscreen.impl.MyLockScreenAdapter;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

public class App extends Application {


	@Override
	public void onCreate() {
		super.onCreate();
		MyLockScreenAdapter mMyLockScreenAdapter = new MyLockScreenAdapter(this);
		LockScreenSDK.getInstance().init(this
				,mMyLockScreenAdapter
				,mMyLockScreenAdapter
				,mMyLockScreenAdapter
				,mMyLockScreenAdapter);
	}
	
}
