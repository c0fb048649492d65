/*
 * Client singleton that reaches the UI barrier service through RemoteServiceManager, passing
 * itself as the BinderConverter that turns the service binder into an IUiBarrierManager. It keeps
 * one Binder token and a main-looper Handler. On a HANDLE_REMOVE_BARRIER message, the Handler asks
 * the service to remove the barrier whose type is in arg1. Remote failures are swallowed, and
 * isBarrierActive reports them as false.
 */
package com.qihoo.security.uibarrier;

import android.content.Context;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Looper;
import android.os.Message;
import android.util.SparseArray;

import com.qihoo.batterysaverplus.app.RemoteServiceManager;
import com.qihoo.batterysaverplus.service.BatteryPlusService;

public class UiBarrierManager implements RemoteServiceManager.BinderConverter {

	private UiBarrierManager(Context context) {
		// Holds the application context so the long-lived singleton never keeps a caller's
		// activity alive.
		this.context = context.getApplicationContext();
		Intent serviceIntent = new Intent("com.qihoo.security.service.UIBARRIER");
		serviceIntent.setClass(this.context, BatteryPlusService.class);
		// The service field may be null or dead. Every call on it below is inside a catch for
		// Exception, so that gives no effect or false instead of a crash.
		service = RemoteServiceManager.getInstance(this.context).getService(IUiBarrierManager.class, serviceIntent, false, this);
	}

	@Override
	public IInterface toInterface(IBinder binder) {
		return toService(binder);
	}

	public IUiBarrierManager toService(IBinder binder) {
		return IUiBarrierManager.Stub.asInterface(binder);
	}

	/**
	 * Bound to the main looper, so removal requests run on the UI thread whichever thread sends
	 * them.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message message) {
			UiBarrierManager.this.dispatchMessage(message);
		}
	};

	private final void dispatchMessage(Message message) {
		switch (message.what) {
		case HANDLE_REMOVE_BARRIER:
			try {
				service.removeBarrier(token, message.arg1);
			} catch (Exception e) {
				// remote service unavailable; ignore
			}
			break;
		default:
			break;
		}
	}

	private static final int HANDLE_REMOVE_BARRIER = 0;

	private static UiBarrierManager instance;
	private Context context;
	/**
	 * Created once per instance and sent as the token with every removeBarrier call.
	 */
	private final Binder token = new Binder();
	private IUiBarrierManager service;
	private SparseArray<Object> pendingStates = new SparseArray<>();

	/**
	 * Synchronized so concurrent first calls build only one instance. Only the first caller's
	 * context is used, and later ones are ignored.
	 */
	public static synchronized UiBarrierManager getInstance(Context context) {
		if (instance == null) {
			instance = new UiBarrierManager(context);
		}
		return instance;
	}

	/**
	 * If the service throws or is unreachable, for example with type 3 while disconnected, the
	 * result is false and not an exception.
	 */
	public boolean isBarrierActive(int type) {
		try {
			return service.isBarrierActive(type);
		} catch (Exception e) {
			return false;
		}
	}

}
