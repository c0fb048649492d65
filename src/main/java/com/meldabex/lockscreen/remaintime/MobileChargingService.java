/*
 * Keeps a running record of charging samples and pushes the remaining charge time to remote
 * watchers. A pool thread loads the stored ChargingDatas and hands it to the main-looper handler.
 * Battery and date broadcasts, start intents and binder calls then update that record, save it and
 * broadcast the last sample's remainder. The handler runs registration, load results, connects,
 * broadcasts, save completions and the delayed stop one at a time in posting order. Loading and
 * saving lock the same monitor, so they never write the store at once, and each save posts
 * MSG_SAVE, which stops the service when asked.
 */
package com.meldabex.lockscreen.remaintime;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteCallbackList;
import android.os.RemoteException;

import com.meldabex.lockscreen.remaintime.aidl.ChargingDatas;
import com.meldabex.lockscreen.remaintime.aidl.ChargingServiceAidl;
import com.meldabex.lockscreen.remaintime.aidl.RemaintTimeWatcher;
import com.qihoo360.mobilesafe.lib.appmgr.util.ThreadPoolUtils;

public class MobileChargingService extends Service implements StaticHandler.MessageHandler {
	public static final String INTENT_ACTION = "intent_action";
	public static final boolean DEBUG = false;
	public static final int MSG_REGIST = 0;
	public static final int MSG_UNREGIST = 1;
	public static final int MSG_UPDATE_REMAINT_TIME = 2;
	public static final int MSG_GET_DATA = 3;
	public static final int MSG_CONNECT = 4;
	public static final int MSG_SAVE = 5;
	public static final int MSG_SECURITY_SERVICE_CREATE = 6;

	/**
	 * If the last disconnect is older than this gap, a reconnect starts a fresh session; 3 * 60 *
	 * 1000 = 180000 ms.
	 */
	private static final int CONNECT_OVER_DUE = 3 * 60 * 1000; // 3min
	public static final String TAG = "MobileChargingService";
	public static final int MSG_STOPSELF_WHEN_DISCONNECT = 7;
	/**
	 * Delay before stopping after a disconnect; handleConnect cancels it if power comes back
	 * first.
	 */
	public static final long STOPSELF_WHEN_DISCONNECT_DELAY_TIME = 3 * 60 * 1000;
	BroadcastReceiver batteryChangedReceiver;
	/**
	 * Set when a connect arrives before loading has finished; the MSG_GET_DATA case then replays
	 * handleConnect.
	 */
	private boolean needHandleConnectWhenGet = false;
	Handler handler;
	RemoteCallbackList<RemaintTimeWatcher> remoteCallbackList;

	@Override
	public void onCreate() {
		super.onCreate();
		// The handler runs on the main looper, so every handleMessage case runs on one thread in
		// posting order.
		handler = new StaticHandler(this, Looper.getMainLooper());
		remoteCallbackList = new RemoteCallbackList<RemaintTimeWatcher>();

		Runnable loadTask = new Runnable() {
			@Override
			public void run() {
				// Holds the same monitor as saveAsync, so a load never overlaps a write.
				synchronized (MobileChargingService.this) {
					ChargingDatas chargingDatas = null;
					try {
						chargingDatas = ChargingUtils.fromJson(MobileChargingService.this.getApplicationContext());
					} catch (Exception e) {
						// On a read failure save is called with null, and its own failure is
						// ignored; an empty ChargingDatas is then used.
						try {
							ChargingUtils.save(MobileChargingService.this, null);
						} catch (Exception ex) {
							// dont care this exception
						}
					}
					if (chargingDatas == null) {
						chargingDatas = new ChargingDatas();
					}
					// The result is assigned in handleMessage, on the main thread that also
					// handles broadcasts and connects.
					handler.sendMessage(handler.obtainMessage(MSG_GET_DATA, chargingDatas));
				}
			}
		};
		ThreadPoolUtils.getInstance().execute(loadTask);

		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_BATTERY_CHANGED);
		filter.addAction(Intent.ACTION_DATE_CHANGED);
		batteryChangedReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {
				Bundle bundle = intent.getExtras();
				onBatteryChanged(bundle);
			}
		};
		// Both battery and date broadcasts feed their extras to onBatteryChanged.
		registerReceiver(batteryChangedReceiver, filter);
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case MSG_REGIST:
			RemaintTimeWatcher regist = (RemaintTimeWatcher) msg.obj;
			remoteCallbackList.register(regist);
			break;
		case MSG_UNREGIST:
			RemaintTimeWatcher unregist = (RemaintTimeWatcher) msg.obj;
			remoteCallbackList.unregister(unregist);
			break;
		case MSG_GET_DATA:
			// Loading has finished; a connect that came in earlier is handled only now.
			chargingDatas = (ChargingDatas) msg.obj;
			if (needHandleConnectWhenGet) {
				handleConnect();
			}
			break;
		case MSG_CONNECT:
		case MSG_SECURITY_SERVICE_CREATE:
			handleConnect();
			break;
		case MSG_UPDATE_REMAINT_TIME:
			// beginBroadcast must be paired with finishBroadcast; count is a snapshot of the
			// registered watchers.
			int count = remoteCallbackList.beginBroadcast();
			// The boxed value from getRemainderTime, -1 when no sample exists.
			int msgObj = (Integer) msg.obj;
			for (int i = 0; i < count; i++) {
				RemaintTimeWatcher remaintTimeWatcher = remoteCallbackList.getBroadcastItem(i);
				try {
					remaintTimeWatcher.onRemaintTimeChanged(msgObj);
				} catch (RemoteException e) {
					// the process has been clear
				}
			}
			remoteCallbackList.finishBroadcast();
			break;
		case MSG_SAVE:
			// Posted after every save; the service stops only when saveAsync was called with
			// needStopSelf true.
			boolean stopSelf = (Boolean) msg.obj;
			if (stopSelf) {
				stopSelf();
			}
			break;
		case MSG_STOPSELF_WHEN_DISCONNECT:
			stopSelf();
			break;
		}
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		parseIntent(intent);
		// Not restarted after being killed; parseIntent also returns early on a null intent.
		return Service.START_NOT_STICKY;
	}

	private void parseIntent(Intent intent) {
		if (intent == null) {
			return;
		}
		Bundle bundle = intent.getExtras();
		if (bundle == null) {
			return;
		}
		// The action comes from the INTENT_ACTION extra, not from intent.getAction().
		String action = bundle.getString(INTENT_ACTION);
		// A separate check, outside the else-if chain below.
		if ("SecurityServiceCreate".equals(action)) {
			handler.sendEmptyMessage(MSG_SECURITY_SERVICE_CREATE);
		}
		if (Intent.ACTION_POWER_CONNECTED.equals(action)) {

			handler.sendEmptyMessage(MSG_CONNECT);

		} else if (Intent.ACTION_BATTERY_CHANGED.equals(action)) {

			onBatteryChanged(bundle);

		} else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {

			// Records the end time and schedules the delayed stop, then stopSelf is also called
			// straight away.
			onDisconnect();

			stopSelf();

		}
	}

	private void onBatteryChanged(Bundle bundle) {
		// Samples are still loading, so this broadcast is dropped.
		if (chargingDatas == null) {
			return;
		}
		// Saves, notifies and checks for a stop only when onBatteryChange reports true.
		if (ChargingUtils.onBatteryChange(chargingDatas, bundle)) {
			saveAsync(chargingDatas, false);
			notifyRemaindTime();
			checkStopIfNotCharging();
		}
	}

	private void checkStopIfNotCharging() {
		if (chargingDatas == null) {
			return;
		}
		int size = chargingDatas.chargingDatas.size();
		// Needs at least two samples, the last two both not charging; with size 1 this never
		// fires.
		if (size > 1 && !chargingDatas.chargingDatas.get(size - 1).isCharging()
				&& !chargingDatas.chargingDatas.get(size - 2).isCharging()) {
			// Saving null with needStopSelf true leads, through MSG_SAVE, to stopSelf.
			saveAsync(null, true);
		}
	}

	private int getRemainderTime() {
		// -1 if loading hasn't finished or there are no samples, else the newest sample's
		// remainder.
		return chargingDatas == null || chargingDatas.chargingDatas.size() <= 0 ? -1 : chargingDatas.chargingDatas.get(chargingDatas.chargingDatas.size() - 1)
				.getRemainder();
	}

	private void notifyRemaindTime() {
		handler.sendMessage(handler.obtainMessage(MSG_UPDATE_REMAINT_TIME, getRemainderTime()));
	}

	private ChargingDatas chargingDatas = null;
	/**
	 * Binder methods run on binder threads; register and unregister go through the handler, so the
	 * list changes on the main thread.
	 */
	private ChargingServiceAidl chargingServiceAidl = new ChargingServiceAidl.Stub() {

		@Override
		public void unRegister(RemaintTimeWatcher watcher) throws RemoteException {
			handler.sendMessage(handler.obtainMessage(MSG_UNREGIST, watcher));
		}

		@Override
		public void register(RemaintTimeWatcher watcher) throws RemoteException {
			handler.sendMessage(handler.obtainMessage(MSG_REGIST, watcher));
		}

		@Override
		public ChargingDatas getChargingDatas() throws RemoteException {
			return chargingDatas;
		}

		@Override
		public void calc(int slopeFactor) throws RemoteException {
			// The stored samples may still be loading.
			if (chargingDatas == null) {
				return;
			}
			// Recomputes the remaining time with the strategy for slopeFactor, then broadcasts and
			// saves the result.
			ChargingUtils.reCalcRemindTime(chargingDatas, CalcSlopeStrategy.getInstance(slopeFactor));
			notifyRemaindTime();
			saveAsync(chargingDatas, false);
		}

		@Override
		public int getRemaintTime() throws RemoteException {
			return getRemainderTime();
		}

		@Override
		public void onBatteryStatusChanged() {
		}
	};

	@Override
	public IBinder onBind(Intent intent) {
		return chargingServiceAidl.asBinder();
	}

	public void end() {
	}

	public void handleConnect() {

		// Power came back, so a pending delayed stop is cancelled.
		if (handler.hasMessages(MSG_STOPSELF_WHEN_DISCONNECT)) {
			handler.removeMessages(MSG_STOPSELF_WHEN_DISCONNECT);
		}

		if (chargingDatas == null) {
			needHandleConnectWhenGet = true;
			return;
		}
		needHandleConnectWhenGet = false;

		long now = System.currentTimeMillis();
		// Resets only if a disconnect was recorded and is over 3 min old; endTime 1000000, now
		// 1100000 gives 1180000 < 1100000 false, so the session continues.
		boolean needNew = chargingDatas.endTime > 0 && chargingDatas.endTime + CONNECT_OVER_DUE < now;
		if (!needNew) { // no earlier disconnect, or it was recent enough to continue the session
			return;
		}
		chargingDatas.startTime = System.currentTimeMillis();
		// -2 is also ChargingDatas' default value.
		chargingDatas.lastBattery = -2;
		chargingDatas.chargingDatas.clear();

		saveAsync(chargingDatas, false);

		// A null receiver returns the current sticky battery intent without registering, giving
		// the first sample of the new session.
		Intent intent = registerReceiver(null, new IntentFilter(Intent.ACTION_BATTERY_CHANGED));
		if (ChargingUtils.onBatteryChange(chargingDatas, intent)) {
			saveAsync(chargingDatas, false);
			notifyRemaindTime();
		}
	}

	@Override
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}

	public void onDisconnect() {
		if (chargingDatas != null) {
			// handleConnect reads endTime later to decide whether to reset; the save also asks to
			// stop the service.
			chargingDatas.endTime = System.currentTimeMillis();
			saveAsync(chargingDatas, true);
		}

		handler.removeMessages(MSG_STOPSELF_WHEN_DISCONNECT);
		// Removing first keeps a single pending stop, and each disconnect restarts the delay.
		handler.sendEmptyMessageDelayed(MSG_STOPSELF_WHEN_DISCONNECT, STOPSELF_WHEN_DISCONNECT_DELAY_TIME);
	}

	@Override
	public void onDestroy() {
		if (batteryChangedReceiver != null) {
			unregisterReceiver(batteryChangedReceiver);
		}
		super.onDestroy();
	}

	private void saveAsync(ChargingDatas chargingDatas, final boolean needStopSelf) {
		// Serialized on the calling thread, so later edits to the record do not change what this
		// save writes.
		final String json = ChargingUtils.toJson(chargingDatas);
		Runnable runnable = new Runnable() {
			@Override
			public void run() {
				synchronized (MobileChargingService.this) {
					try {
						ChargingUtils.save(MobileChargingService.this.getApplicationContext(), json);
					} catch (Exception e) {
						// no do
					}
					// Posted even when the save threw.
					handler.sendMessage(handler.obtainMessage(MSG_SAVE, needStopSelf));
				}
			}
		};
		ThreadPoolUtils.getInstance().execute(runnable);
	}
}
