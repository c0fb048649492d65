/*
 * Lazily creates one connector that binds to the app's stats service when constructed and wraps
 * the returned binder as IAppStatsService. Until the connection arrives the service is null:
 * getValue returns -1, and notifyPackage's exception is swallowed so it does nothing. A listener
 * set beforehand is told from onServiceConnected once the service can be used.
 */
package com.qihoo.batterysaverplus.app;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.IInterface;

import com.qihoo.batterysaverplus.service.BatteryPlusService;

/**
 * 绑定到应用状态后台服务
 */
public class BatteryServiceConnector implements BinderHelper.InterfaceFactory {
	private static BatteryServiceConnector instance;
	private IAppStatsService service;
	private boolean connected = false;
	public ConnectionListener listener;
	/**
	 * service is assigned before the listener is told, so getValue answers inside onConnected.
	 */
	private ServiceConnection connection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName name, IBinder service) {
			BatteryServiceConnector.this.service = toService(service);
			if(listener != null) listener.onConnected();
		}
		
		@Override
		public void onServiceDisconnected(ComponentName name) {
			connected = false;
		}
		
	};

	@Override
	public IInterface toInterface(IBinder binder) {
		return toService(binder);
	}
	
	/**
	 * @param listener the listener to set
	 */
	public void setListener(ConnectionListener listener) {
		this.listener = listener;
	}
	
	public void clearListener() {
		listener = null;
	}

	public IAppStatsService toService(IBinder binder) {
		return IAppStatsService.Stub.asInterface(binder); 
	}
	
	/**
	 * Only the first caller's context is used for binding; later contexts are ignored.
	 */
	public static final BatteryServiceConnector getInstance(Context context) {
		synchronized (BatteryServiceConnector.class) {
			if(instance == null) instance = new BatteryServiceConnector(context);
		}
		return instance;
	}
	
	/**
	 * -1 means the service is not connected or the remote call failed, which is distinct from 0, a
	 * package never counted.
	 */
	public int getValue(String which, int flag) {
		try {
			if(service != null) return service.getCount(which, flag);
		} catch (Exception e) {
		}
		return -1;
	}
	
	public void notifyPackage(String pkg) {
		synchronized (this) {
			try {
				service.resetCount(pkg);
			} catch (Exception ignored) {
			}
		}
	}
	
	/**
	 * A failed bind is swallowed, leaving this single instance without a service.
	 */
	private BatteryServiceConnector(Context context) {
		Intent intent = new Intent(BatteryPlusService.ACTION_APPSTATS);
		intent.setClass(context, BatteryPlusService.class);
		try {
			context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (Exception e) {
		}
	}
	
	public interface ConnectionListener {
		void onConnected();
	}
}
