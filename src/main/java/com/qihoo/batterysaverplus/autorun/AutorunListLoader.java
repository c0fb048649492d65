/*
 * Gets the list of autorun package names from the bound BatteryPlusService, through one shared
 * instance. A callback passed to loadAutorunList stays in listeners until answered. If the service
 * is not connected yet the callback waits, and onServiceConnected replays every waiting callback.
 * A RemoteException falls back to reading the list file on a pool thread.
 */
package com.qihoo.batterysaverplus.autorun;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.utils.ThreadPools;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutorunListLoader {
	public interface LoadCallback {
		void loadFinish(List<String> list);
		void loadFail();
	}

	private final Context appContext = BatteryPlusApplication.getAppContext();
	private CopyOnWriteArrayList<LoadCallback> listeners = new CopyOnWriteArrayList<AutorunListLoader.LoadCallback>();
	private ProcessManagerInterface binder;
	private final ServiceConnection connection = new ServiceConnection() {

		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			binder = ProcessManagerInterface.Stub.asInterface(service);
			// Runs the full load for each pending callback. Each callback removes itself once
			// answered, which CopyOnWriteArrayList allows during iteration.
			for (LoadCallback _l : listeners) {
				loadAutorunList(_l);
			}
		}

		@Override
		public void onServiceDisconnected(ComponentName name) {

		}
	};
	
	private static class Holder{
		public static final AutorunListLoader INSTANCE = new AutorunListLoader();
	}
	
	public static AutorunListLoader getInstance(){
		return Holder.INSTANCE;
	}
	
	private AutorunListLoader() {
		// Binding starts when getInstance is first called, so a load made right then finds binder
		// null and waits for onServiceConnected.
		Utils.bindService(appContext, BatteryPlusService.class, ClientInfo.BIND_ACTION, connection, Context.BIND_AUTO_CREATE);
	}


	public void loadAutorunList(final LoadCallback callback) {
		if(callback == null) {
			return;
		}
		if(!listeners.contains(callback)) {
			listeners.add(callback);
		}
		if(binder != null) {
			try {
				List<String> list =  binder.getAutorunList();
				if(list != null) {
					if(callback != null) {
						callback.loadFinish(list);
					}
					listeners.remove(callback);
				} else {
					if(callback != null) {
						callback.loadFail();
					}
					listeners.remove(callback);
				}
			} catch (RemoteException e) {
				// The fallback answers on a pool thread, not the caller's thread.
				// AutorunHelper.loadAutorunList returns its cached list, which is empty when the
				// file cannot be read.
				ThreadPools.getExecutor().execute(new Runnable() {

					@Override
					public void run() {
						final List<String> list =  AutorunHelper.loadAutorunList(BatteryPlusApplication.getAppContext());
						if(list != null) {
							if(callback != null) {
								callback.loadFinish(list);
							}
							listeners.remove(callback);
						} else {
							if(callback != null) {
								callback.loadFail();
							}
							listeners.remove(callback);
						}
					}
				});
			}
		}
	}
}
