/*
 * Drives a panel of quick-settings switchers. It turns a switcher index into an icon, label and
 * on/off snapshot read from PowerController, and runs the matching toggle or launch when that
 * switcher is tapped. Handlers join through subscribe: the first subscriber registers the
 * Bluetooth, ringer and Wi-Fi receivers, and the last to leave unregisters them. After an action
 * or a watched system change, each subscriber gets a Message carrying its own what code, arg1 1
 * and arg2 the switcher index, sometimes after a 500 ms delay, so it can call getSwitcherState
 * again. Wi-Fi and Bluetooth toggles set a flag that the receiver callbacks clear once the radio
 * settles, so those result hints appear only for changes started here.
 */
package com.qihoo.batterysaverplus.floatview.ui;

import android.bluetooth.BluetoothAdapter;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.Vibrator;

import com.qihoo.batterysaverplus.AppEnterActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.applock.util.AppLockNavigator;
import com.qihoo.batterysaverplus.eventbus.UsageAccessEvent;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.support.StatsReporter;
import com.qihoo.batterysaverplus.ui.settings.UsageAccessDialogActivity;
import com.qihoo360.mobilesafe.lib.powercontroler.MultiSimUtils;
import com.qihoo360.mobilesafe.lib.powercontroler.PowerController;
import com.qihoo360.mobilesafe.lib.powercontroler.PowerStateReceiver;
import com.qihoo360.mobilesafe.lib.powercontroler.sync.SyncController;
import com.qihoo360.mobilesafe.util.NetworkUtil;
import com.qihoo.batterysaverplus.utils.LocaleToast;

import java.util.ArrayList;

public class SwitcherController implements PowerStateReceiver.Listener {
	/**
	 * Switcher indices, used as the index argument of getSwitcherState and performAction and as
	 * arg2 of dispatched messages; no index 13 is defined.
	 */
	private static final int SW_WIFI = 0;
	private static final int SW_DATA = 1;
	private static final int SW_RINGTONE = 2;
	private static final int SW_VIBRATE = 3;
	private static final int SW_BLUETOOTH = 4;
	private static final int SW_AIRPLANE = 5;
	private static final int SW_BRIGHTNESS = 6;
	private static final int SW_TIME_OUT = 7;
	private static final int SW_ROTATION = 8;
	private static final int SW_LOCATION = 9;
	private static final int SW_SYNC = 10;
	private static final int SW_TOUCH_VIBRATE = 11;
	private static final int RESERVED12 = 12;
	private static final int RESERVED14 = 14;
	private static final int SW_APPLOCK = 15;
	private static final int SW_BATTERYPLUS = 16;

	/**
	 * Twelve indices in panel order. Vibrate, touch vibrate and the reserved indices are left out,
	 * but they still reach their cases in getSwitcherState and performAction.
	 */
	public static final Integer[] SWITCHER_ORDER = { SW_AIRPLANE, SW_WIFI,
			SW_BLUETOOTH, SW_DATA, SW_RINGTONE, SW_BRIGHTNESS, SW_TIME_OUT,
			SW_ROTATION, SW_SYNC, SW_LOCATION, SW_APPLOCK, SW_BATTERYPLUS };
	/**
	 * Set by toggleWifi when it requests a change; onWifiStateChanged clears it and shows the
	 * result hint once the state reaches enabled or disabled.
	 */
	private boolean wifiToggling = false;
	/**
	 * Set by toggleBluetooth before its request, even if the request fails;
	 * onBluetoothStateChanged clears it at STATE_ON or STATE_OFF.
	 */
	private boolean bluetoothToggling = false;
	/**
	 * Optional hook, run when an action opens another screen or a request fails; null means
	 * runCallback does nothing.
	 */
	private Callback callback = null;

	public static interface Callback {
		public void onComplete();
	}

	/**
	 * Pairs a Handler with the what code its messages carry; the same handler may be subscribed
	 * more than once with different codes.
	 */
	public static class Subscriber {
		Handler handler;
		int what;
	}

	/**
	 * Keeps the application context so the controller does not hold the caller's activity; the
	 * receiver is created here but stays unregistered until the first subscribe.
	 */
	public SwitcherController(Context context) {
		mContext = context.getApplicationContext();
		mPowerController = PowerController.getInstance(mContext);
		mStateReceiver = new PowerStateReceiver(mContext, this);
	}

	public void subscribe(Handler handler, int what) {
		Subscriber reactor = new Subscriber();
		reactor.handler = handler;
		reactor.what = what;

		// Receivers are registered only on the step from zero to one entry, under the list lock,
		// so a second subscriber does not register them again.
		synchronized (subscribers) {
			subscribers.add(reactor);
			if (1 == subscribers.size()) {
				startListening();
			}
		}
	}

	/**
	 * Removes only the first entry whose handler is the same object; the last one to leave stops
	 * the receivers.
	 */
	public void unsubscribe(Handler handler) {
		synchronized (subscribers) {
			for (Subscriber entry : subscribers) {
				if (entry.handler == handler) {
					// Removing inside the for-each works only because the loop breaks at once;
					// going on would throw ConcurrentModificationException.
					subscribers.remove(entry);
					break;
				}
			}
			// This runs even when no entry matched, so unsubscribing an unknown handler from an
			// empty list calls stopListening again.
			if (subscribers.isEmpty()) {
				stopListening();
			}
		}
	}

	public void setCallback(Callback cb) {
		callback = cb;
	}

	public void runCallback() {
		if (callback != null) {
			callback.onComplete();
		}
	}

	/**
	 * Builds one Message per subscriber from that subscriber's own handler, with arg1 as the
	 * action and arg2 as the index. Holding the list lock keeps subscribe and unsubscribe from
	 * changing the list mid-loop.
	 */
	private void dispatchMessage(int action, int index, Object extras) {
		synchronized (subscribers) {
			for (Subscriber entry : subscribers) {
				Message msg = entry.handler.obtainMessage(entry.what, action,
						index, extras);
				entry.handler.sendMessage(msg);
			}
		}
	}

	/**
	 * Same as dispatchMessage, but each handler queues its message delayMillis from now; a
	 * subscriber removed before then still receives it.
	 */
	private void dispatchDelayedMessage(int action, int index, Object extras,
			long delayMillis) {
		synchronized (subscribers) {
			for (Subscriber entry : subscribers) {
				Message msg = entry.handler.obtainMessage(entry.what, action,
						index, extras);
				entry.handler.sendMessageDelayed(msg, delayMillis);
			}
		}
	}

	/**
	 * Snapshot of one switcher: iconRes is a mipmap id, label is localized text and enabled drives
	 * the on/off look.
	 */
	public static class SwitcherState {
		public int iconRes;
		public String label;
		public boolean enabled;
	}

	/**
	 * Builds a fresh snapshot on every call from live system state; an index with no case, such as
	 * 12 or 14, returns null.
	 */
	public SwitcherState getSwitcherState(int index) {
		SwitcherState res = null;
		switch (index) {
		case SW_WIFI:
			res = buildWifiState();
			break;
		case SW_BLUETOOTH:
			res = buildBluetoothState();
			break;
		case SW_DATA:
			// On multi-SIM devices the state comes from the data SIM's subscription, not from the
			// single mobile data flag.
			if (MultiSimUtils.isMultiSim(mContext)) {
				res = buildDataSimState();
			} else {
				res = buildMobileDataState();
			}
			break;
		case SW_LOCATION:
			res = buildLocationState();
			break;
		case SW_AIRPLANE:
			res = buildAirplaneState();
			break;
		case SW_BRIGHTNESS:
			res = buildBrightnessState();
			break;
		case SW_RINGTONE:
			res = buildRingtoneState();
			break;
		case SW_VIBRATE:
			res = buildVibrateState();
			break;
		case SW_ROTATION:
			res = buildRotationState();
			break;
		case SW_TIME_OUT:
			res = buildTimeoutState();
			break;
		case SW_TOUCH_VIBRATE:
			res = buildTouchVibrateState();
			break;
		case SW_SYNC:
			res = buildSyncState();
			break;
		case SW_APPLOCK:
		    res = buildAppLockState();
		    break;
		case SW_BATTERYPLUS:
		    res = buildBatteryPlusState();
		    break;

		}

		return res;
	}

	private SwitcherState buildWifiState() {
		SwitcherState result = new SwitcherState();
		// A radio in transition shows as its target, so enabling counts as on and disabling as
		// off; unknown and any other value show off.
		switch (mPowerController.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_DISABLING:
			result.iconRes = R.mipmap.switcher_wifi_off;
			result.enabled = false;
			break;
		case WifiManager.WIFI_STATE_ENABLED:
		case WifiManager.WIFI_STATE_ENABLING:
			result.iconRes = R.mipmap.switcher_wifi_on;
			result.enabled = true;
			break;
		default:
			result.iconRes = R.mipmap.switcher_wifi_off;
			result.enabled = false;
			break;
		}
		result.label = mLocaleHelper.getString(R.string.switcher_wifi);
		return result;
	}

	private SwitcherState buildMobileDataState() {
		SwitcherState result = new SwitcherState();
		// Airplane mode overrides the setting: data shows off even if it is enabled. Otherwise it
		// shows on only with a SIM present and a state of exactly 1, so -1, which toggleMobileData
		// treats as unsupported, shows off.
		if (mPowerController.isAirplaneModeOn()) {
			result.iconRes = R.mipmap.switcher_mobile_data_off;
			result.enabled = false;
		} else if (NetworkUtil.hasSimCard(mContext)
				&& mPowerController.getMobileDataState() == 1) {
			result.iconRes = R.mipmap.switcher_mobile_data_on;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_mobile_data_off;
			result.enabled = false;
		}
		result.label = mLocaleHelper.getString(R.string.switcher_mobile_data);
		return result;
	}

	private SwitcherState buildDataSimState() {
		SwitcherState result = new SwitcherState();
		result.label = mLocaleHelper.getString(R.string.switcher_mobile_data);
		if (mPowerController.isAirplaneModeOn()) {
			result.iconRes = R.mipmap.switcher_mobile_data_off;
			result.enabled = false;
		} else {
			// Maps the data slot to a subscription id; -1 means none was found, and data shows off
			// without querying it.
			int simId = MultiSimUtils.getDataSimSlot(mContext);
			int defaultSubId = MultiSimUtils.getSubscriptionId(mContext, (long) simId);
			if (-1 != defaultSubId && MultiSimUtils.isDataEnabled(mContext, defaultSubId)) {
				result.iconRes = R.mipmap.switcher_mobile_data_on;
				result.enabled = true;
			} else {
				result.iconRes = R.mipmap.switcher_mobile_data_off;
				result.enabled = false;
			}
		}
		return result;
	}

	/**
	 * Precedence is ringtone, then vibrate, then mute. With both ringtone and vibrate on, the
	 * switcher shows the ringtone icon and label.
	 */
	private SwitcherState buildRingtoneState() {
		SwitcherState result = new SwitcherState();
		boolean ringtone = mPowerController.isRingtoneOn();
		boolean vibrate = mPowerController.isVibrateOn();
		if (ringtone) {
			result.iconRes = R.mipmap.switcher_ringtone_on;
			result.enabled = true;
			result.label = mLocaleHelper.getString(R.string.switcher_ringtone);
		} else if (vibrate) {
			result.iconRes = R.mipmap.switcher_vibrate_on;
			result.enabled = true;
			result.label = mLocaleHelper.getString(R.string.switcher_vibrate);
		} else {
			result.iconRes = R.mipmap.switcher_ringtone_off;
			result.enabled = false;
			result.label = mLocaleHelper.getString(R.string.switcher_mute);
		}
		return result;
	}

	private SwitcherState buildVibrateState() {
		SwitcherState result = new SwitcherState();
		if (mPowerController.isVibrateOn()) {
			result.iconRes = R.mipmap.switcher_vibrate_on;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_vibrate_on;
			result.enabled = false;
		}
		result.label = mLocaleHelper.getString(R.string.switcher_vibrate);
		return result;
	}

	private SwitcherState buildBrightnessState() {
		SwitcherState result = new SwitcherState();
		// -1 means automatic brightness
		int stat = mPowerController.getBrightness();
		if (stat == -1) {
			result.iconRes = R.mipmap.switcher_light_auto;
			result.enabled = true;
		} else if (stat <= 25) {
			result.iconRes = R.mipmap.switcher_light_25percent;
			result.enabled = true;
		} else if (stat <= 50) {
			result.iconRes = R.mipmap.switcher_light_50percent;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_light_100percent;
			result.enabled = true;
		}
		result.label = mLocaleHelper.getString(R.string.switcher_light);
		return result;
	}

	private SwitcherState buildRotationState() {
		SwitcherState result = new SwitcherState();

		if (mPowerController.isAutoRotateOn()) {
			result.iconRes = R.mipmap.switcher_rotation_on;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_rotation_off;
			result.enabled = false;
		}
		result.label = mLocaleHelper.getString(R.string.switcher_rotation);
		return result;
	}

	private SwitcherState buildTimeoutState() {
		SwitcherState result = new SwitcherState();

		result.iconRes = R.mipmap.switcher_time_out;
		result.enabled = true;
		// The value is read as seconds. 120 gives "2 mins", 60 gives "1 min" and 45 gives "45
		// secs"; integer division truncates, so 90 gives "1 mins".
		int timeout = mPowerController.getScreenTimeout();
		String unit = "";
		if (timeout > 60) {
			timeout = timeout / 60;
			unit = mLocaleHelper.getString(R.string.mode_value_mins);
		} else if (timeout == 60) {
			timeout = 1;
			unit = mLocaleHelper.getString(R.string.mode_value_min);
		} else if (timeout < 60) {
			unit = mLocaleHelper.getString(R.string.mode_value_secs);
		}
		result.label = timeout + " " + unit;

		return result;
	}

	private SwitcherState buildTouchVibrateState() {
		SwitcherState result = new SwitcherState();
		if (mPowerController.isTouchVibrateOn()) {
			result.enabled = true;
		} else {
			result.enabled = false;
		}
		result.label = mLocaleHelper.getString(R.string.switcher_touchvibrate);
		return result;
	}

	private SwitcherState buildBluetoothState() {
		SwitcherState result = new SwitcherState();
		result.label = mLocaleHelper.getString(R.string.switcher_bluetooth);
		// Same transitional mapping as Wi-Fi: turning on counts as on, turning off as off, and any
		// other state as off.
		switch (mPowerController.getBluetoothState()) {
		case BluetoothAdapter.STATE_OFF:
		case BluetoothAdapter.STATE_TURNING_OFF:
			result.iconRes = R.mipmap.switcher_bluetooth_off;
			result.enabled = false;
			break;
		case BluetoothAdapter.STATE_ON:
		case BluetoothAdapter.STATE_TURNING_ON:
			result.iconRes = R.mipmap.switcher_bluetooth_on;
			result.enabled = true;
			break;
		default:
			result.iconRes = R.mipmap.switcher_bluetooth_off;
			result.enabled = false;
			break;
		}
		return result;
	}

	private SwitcherState buildAirplaneState() {
		SwitcherState result = new SwitcherState();
		result.label = mLocaleHelper.getString(R.string.switcher_airplane_mode);
		if (mPowerController.isAirplaneModeOn()) {
			result.iconRes = R.mipmap.switcher_airplane_mode_on;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_airplane_mode_off;
			result.enabled = false;
		}
		return result;
	}

	private SwitcherState buildLocationState() {
		SwitcherState result = new SwitcherState();
		result.label = mLocaleHelper.getString(R.string.switcher_location);
		if (mPowerController.isLocationEnabled()) {
			result.iconRes = R.mipmap.switcher_location_on;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_location_off;
			result.enabled = false;
		}
		return result;
	}

	private SwitcherState buildSyncState() {
		SwitcherState result = new SwitcherState();
		result.label = mLocaleHelper.getString(R.string.switcher_sync);
		if (isMasterSyncOn()) {
			result.iconRes = R.mipmap.switcher_sync_on;
			result.enabled = true;
		} else {
			result.iconRes = R.mipmap.switcher_sync_off;
			result.enabled = false;
		}
		return result;
	}
	
	/**
	 * Launcher entries rather than toggles, so the state is fixed and always enabled.
	 */
	private SwitcherState buildAppLockState() {
	    SwitcherState result = new SwitcherState();
	    result.label = mLocaleHelper.getString(R.string.applock);
	    result.iconRes = R.mipmap.switcher_applock;
	    result.enabled = true;
	    return result;
	}

	private SwitcherState buildBatteryPlusState() {
	    SwitcherState result = new SwitcherState();
	    result.label = mLocaleHelper.getString(R.string.switcher_battery_pulus);
	    result.iconRes = R.mipmap.switcher_battery_plus;
	    result.enabled = true;
	    return result;
	}

	/**
	 * Any index with a case, including the empty reserved ones, ends in an immediate refresh
	 * message for that index. Unknown indices return before the dispatch, so nothing is sent. Some
	 * toggles also queue 500 ms refreshes of their own.
	 */
	public void performAction(int index) {
		switch (index) {
		case SW_WIFI:
			toggleWifi();
			break;
		case SW_DATA:
			toggleMobileData();
			break;
		case SW_LOCATION:
			toggleGps();
			break;
		case SW_BLUETOOTH:
			toggleBluetooth();
			break;
		case SW_AIRPLANE:
			toggleAirplaneMode();
			break;
		case SW_BRIGHTNESS:
			toggleBrightness();
			break;
		case SW_RINGTONE:
			toggleRingtone();
			break;
		case SW_VIBRATE:
			toggleVibrate();
			break;
		case SW_ROTATION:
			toggleRotation();
			break;
		case SW_TIME_OUT:
			toggleTimeout();
			break;
		case SW_TOUCH_VIBRATE:
			toggleTouchVibrate();
			break;
		case SW_SYNC:
			toggleSync();
			break;
		case SW_APPLOCK:
		    openAppLock();
			break;
		case SW_BATTERYPLUS:
		    openMainApp();
			break;
		case RESERVED12:
			reserved12();
			break;
		case RESERVED14:
			reserved14();
			break;
		default:
			return;
		}

		dispatchMessage(1, index, 0);
	}

	/**
	 * Only Bluetooth, ringer and Wi-Fi changes are watched. Other switchers refresh only through
	 * the dispatches in performAction and the toggles.
	 */
	public void startListening() {
		mStateReceiver.registerBluetoothReceiver();
		mStateReceiver.registerRingerModeReceiver();
		mStateReceiver.registerWifiReceiver();
	}

	public void stopListening() {
		mStateReceiver.unregisterReceivers();
	}

	/**
	 * Turning vibrate on plays a one-shot pattern as feedback: 50 ms wait, then 100 ms vibration,
	 * and -1 means no repeat. The hint reads the state back after setting it, so it shows what
	 * actually took effect.
	 */
	private void toggleVibrate() {
		if (mPowerController.isVibrateOn()) {
			mPowerController.setVibrate(false);
		} else {
			mPowerController.setVibrate(true);
			Vibrator vb = (Vibrator) mContext
					.getSystemService(Context.VIBRATOR_SERVICE);
			long[] pattern = { 50, 100 }; // 停止 开启
			vb.vibrate(pattern, -1);
		}
		SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_vibrate, mPowerController.isVibrateOn());
	}

	/**
	 * Acts only from a settled state: disabled or unknown requests enable, enabled requests
	 * disable, and taps during enabling or disabling do nothing. The result hint comes later from
	 * onWifiStateChanged.
	 */
	private void toggleWifi() {
		switch (mPowerController.getWifiState()) {
		case WifiManager.WIFI_STATE_DISABLED:
		case WifiManager.WIFI_STATE_UNKNOWN: {
			wifiToggling = true;
			mPowerController.setWifiEnabled(true);
			SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_hint_wifi_enabling);
			break;
		}
		case WifiManager.WIFI_STATE_ENABLED: {
			wifiToggling = true;
			mPowerController.setWifiEnabled(false);
			SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_hint_wifi_disabling);
			break;
		}
		default:
			break;
		}
	}

	private void toggleMobileData() {
	    Intent intent = new Intent(mContext, ChangeBrightness.class).addFlags(
                Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("light", 112233);
        mContext.startActivity(intent);
		// Checks run in order: airplane mode, then a missing SIM, then unsupported (-1). Each
		// shows its hint and returns before the delayed refresh.
		if (mPowerController.isAirplaneModeOn()) {
			SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_mobile_data_aireplane);
			return;
		}
		if (!NetworkUtil.hasSimCard(mContext)) {
			SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_mobile_data_simcard);
			return;
		}
		int state = mPowerController.getMobileDataState();
		if (-1 == state) {
			SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_mobile_data_not_support);
			return;
		}
		// A state of 1 asks to disable; any other value asks to enable. The hint uses the
		// requested state, not a readback.
		boolean result = mPowerController.setMobileDataEnabled(
				state != 1, true);
		if (result) {
			SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_mobile_data,
					state != 1);
		} else {
			runCallback();
		}
		// A second refresh, 500 ms after the immediate one that performAction sends.
		dispatchDelayedMessage(1, SW_DATA, 0,
				500);
	}

	/**
	 * Steps the ringer: ringtone on turns ringtone off, which leaves vibrate or mute depending on
	 * vibrate; vibrate only turns vibrate off and ringtone on; neither turns vibrate on. From
	 * mute, three taps go vibrate, ringtone, then mute again if vibrate stays off.
	 */
	private void toggleRingtone() {
		boolean ringtone = mPowerController.isRingtoneOn();
		boolean vibrate = mPowerController.isVibrateOn();
		if (ringtone) {
			mPowerController.setRingtone(false);
			SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_ringtone,
					mPowerController.isRingtoneOn());
		} else if (vibrate) {
			mPowerController.setVibrate(false);
			mPowerController.setRingtone(true);
			SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_ringtone,
					mPowerController.isRingtoneOn());
		} else {
			mPowerController.setVibrate(true);
			SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_vibrate,
					mPowerController.isVibrateOn());
		}
	}

	/**
	 * Cycles auto, 25, 50, 100 and back to auto, or to 25 when automatic brightness is
	 * unavailable. A level between steps moves to the next bucket, so 40 becomes 100.
	 */
	private void toggleBrightness() {
		int stat = mPowerController.getBrightness();
		boolean status = stat == -1;
		String msg = "";
		// The new level is also passed to ChangeBrightness as the "light" extra. The hint is shown
		// only if starting that activity did not throw.
		Intent intent = new Intent(mContext, ChangeBrightness.class).addFlags(
				Intent.FLAG_ACTIVITY_NEW_TASK);
		int level = 25;
		if (status) {
			mPowerController.setBrightness(25);
			level = 25;
			intent.putExtra("light", level);
			msg = mLocaleHelper.formatString(R.string.switcher_hint_light_percent, level);
		} else {
			int percent = mPowerController.getBrightness();
			if (percent <= 25) {
				mPowerController.setBrightness(50);
				level = 50;
				intent.putExtra("light", level);
				msg = mLocaleHelper.formatString(R.string.switcher_hint_light_percent, level);
			} else if (percent <= 50) {
				mPowerController.setBrightness(100);
				level = 100;
				intent.putExtra("light", level);
				msg = mLocaleHelper.formatString(R.string.switcher_hint_light_percent, level);
			} else if (mPowerController.isAutoBrightnessAvailable()) {
				mPowerController.setBrightness(-1);
				level = -1;
				intent.putExtra("light", level);
				msg = mLocaleHelper.getString(R.string.switcher_hint_light_auto);
			} else {
				mPowerController.setBrightness(25);
				level = 25;
				intent.putExtra("light", level);
				msg = mLocaleHelper.formatString(R.string.switcher_hint_light_percent, level);
			}
		}
		boolean possibleAutoChange = false;
		try {
			mContext.startActivity(intent);
			possibleAutoChange = true;
		} catch (Exception e) {
			possibleAutoChange = false;
		}
		if (possibleAutoChange) {
			SwitcherHintToast.getInstance(mContext).showMessage(msg);
		}
	}

	/**
	 * The hint appears only when the read-back state differs, so a rejected change shows nothing.
	 */
	private void toggleRotation() {
		boolean rotation = mPowerController.isAutoRotateOn();
		mPowerController.setAutoRotate(!rotation);
		boolean result = mPowerController.isAutoRotateOn();
		if (rotation != result) {
			SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_rotation, result);
		}
	}

	/**
	 * Cycles the timeout through 15, 30, 60, 120, 300 and 600 seconds, then back to 15. A value
	 * between steps jumps to the next one: 200 becomes 300 and 15 becomes 30.
	 */
	private void toggleTimeout() {
		int timeout = mPowerController.getScreenTimeout();
		if (timeout >= 600) {
			timeout = 15;
			mPowerController.setScreenTimeout(timeout);
			SwitcherHintToast.getInstance(mContext).showMessage(
					mLocaleHelper.formatString(R.string.switcher_hint_timeout_second,
							timeout));
		} else if (timeout >= 300) {
			timeout = 600;
			mPowerController.setScreenTimeout(timeout);
			SwitcherHintToast.getInstance(mContext).showMessage(
					mLocaleHelper.formatString(R.string.switcher_hint_timeout_minute, 10));
		} else if (timeout >= 120) {
			timeout = 300;
			mPowerController.setScreenTimeout(timeout);
			SwitcherHintToast.getInstance(mContext)
					.showMessage(mLocaleHelper
							.formatString(R.string.switcher_hint_timeout_minute, 5));
		} else if (timeout >= 60) {
			timeout = 120;
			mPowerController.setScreenTimeout(timeout);
			SwitcherHintToast.getInstance(mContext)
					.showMessage(mLocaleHelper
							.formatString(R.string.switcher_hint_timeout_minute, 2));
		} else if (timeout >= 30) {
			timeout = 60;
			mPowerController.setScreenTimeout(timeout);
			SwitcherHintToast.getInstance(mContext)
					.showMessage(mLocaleHelper
							.formatString(R.string.switcher_hint_timeout_minute, 1));
		} else {
			timeout = 30;
			mPowerController.setScreenTimeout(timeout);
			SwitcherHintToast.getInstance(mContext).showMessage(
					mLocaleHelper.formatString(R.string.switcher_hint_timeout_second, 30));
		}
	}

	private void toggleTouchVibrate() {
		boolean touch = mPowerController.isTouchVibrateOn();
		mPowerController.setTouchVibrate(!touch);
		boolean result = mPowerController.isTouchVibrateOn();
		if (touch != result) {
			SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_touchvibrate, result);
		}
	}

	/**
	 * Runs the callback before toggling. The hint is posted to the main looper 2 seconds later
	 * through LocaleToast, not SwitcherHintToast.
	 */
	private void toggleGps() {
		runCallback();
		mPowerController.toggleGps();
		Handler h = new Handler(Looper.getMainLooper());
		h.postDelayed(new Runnable() {
			@Override
			public void run() {
				LocaleToast
						.getInstance()
						.show(LocaleManager.getInstance()
								.getString(R.string.switcher_hint_gps));
			}
		}, 2000);
	}

	/**
	 * Like Wi-Fi, transitional states do nothing. A failed request shows the airplane hint only
	 * when airplane mode is on; any other failure shows nothing, and the toggling flag stays set.
	 */
	private void toggleBluetooth() {
		switch (mPowerController.getBluetoothState()) {
		case BluetoothAdapter.STATE_OFF:
			bluetoothToggling = true;
			if (mPowerController.setBluetoothEnabled(true)) {
				SwitcherHintToast.getInstance(mContext).showHint(
						R.string.switcher_hint_bluetooth_enabling);
			} else if(mPowerController.isAirplaneModeOn()) {
				SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_mobile_data_aireplane);
				return;
			}
			break;
		case BluetoothAdapter.STATE_ON:
			bluetoothToggling = true;
			if (mPowerController.setBluetoothEnabled(false)) {
				SwitcherHintToast.getInstance(mContext).showHint(
						R.string.switcher_hint_bluetooth_disabling);
			} else if(mPowerController.isAirplaneModeOn()) {
				SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_mobile_data_aireplane);
				return;
			}	
			break;
		default:
			break;
		}
	}

	/**
	 * On HTC models at API 18 or later this opens system settings instead of writing the mode, and
	 * runs the callback only if the activity started.
	 */
	private void toggleAirplaneMode() {
		String model = Build.MODEL;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2
				&& model != null && model.startsWith("HTC")) {
			Intent intent = new Intent("android.settings.SETTINGS");
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); // 必须这样设置
			boolean possibleAutoChange = false;
			try {
				mContext.startActivity(intent);
				possibleAutoChange = true;
			} catch (Exception e) {
				possibleAutoChange = false;
			}
			if (possibleAutoChange) {
				runCallback();
			}
		} else {
			// Direct path: on success it shows the new state and queues 500 ms refreshes of the
			// Bluetooth, data and Wi-Fi switchers, which airplane mode affects; on failure it runs
			// the callback.
			boolean airplane = mPowerController.isAirplaneModeOn();
			boolean result = mPowerController.setAirplaneMode(!airplane);
			if (result) {
				SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_airplane_mode,
						!airplane);
				// delayed refresh of the bluetooth, data and wifi switchers
				dispatchDelayedMessage(1,
						SW_BLUETOOTH, 0, 500);
				dispatchDelayedMessage(1, SW_DATA,
						0, 500);
				dispatchDelayedMessage(1,
						SW_WIFI, 0, 500);
			} else {
				runCallback();
			}
		}
	}

	private void toggleSync() {
		StatsReporter.reportEvent(13205);
		// Reads master sync before and after the request; the hint shows only when the value
		// actually changed.
		boolean bef = isMasterSyncOn();
		SyncController
				.getInstance(mContext)
				.setSyncAutomatically(!bef);
		boolean af = isMasterSyncOn();
		if (bef != af) {
			if (af) {
				SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_hint_sync_on);
			} else {
				SwitcherHintToast.getInstance(mContext).showHint(R.string.switcher_hint_sync_off);
			}
		}
	}

	/**
	 * If usage access is still needed, this shows the access request dialog instead of App Lock.
	 * The callback runs on both paths.
	 */
	private void openAppLock() {
	    StatsReporter.reportEvent(13206);
        if (!UsageAccessDialogActivity.shouldRequestAccess(mContext)) {
            AppLockNavigator.openLoginOrGuide(mContext);
        } else {
        	mContext.startActivity(UsageAccessDialogActivity.createIntent(mContext, R.string.usage_float_msg,
                    UsageAccessEvent.USAGE_TYPE_ACTIVITY_APPLOCK_DRAWER));
        }
	    runCallback();
	}

	/**
	 * Opens the app's entry activity as a new task, since the context is an application context,
	 * then runs the callback.
	 */
	private void openMainApp() {
	    StatsReporter.reportEvent(13207);
	    Intent intent = new Intent(mContext, AppEnterActivity.class);
	    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(intent);
        runCallback();
	}

	/**
	 * Any exception reads as off, so buildSyncState shows off and toggleSync then requests
	 * enabling.
	 */
	private boolean isMasterSyncOn() {
		try {
			return ContentResolver.getMasterSyncAutomatically();
		} catch (Exception e) {
		}
		return false;
	}

	@Override
	public void onBluetoothStateChanged() {
		// The hint shows only for a change this class requested, and only at a final state; the
		// refresh below is sent for every change.
		if (bluetoothToggling) {
			switch (mPowerController.getBluetoothState()) {
			case BluetoothAdapter.STATE_OFF:
				bluetoothToggling = false;
				SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_bluetooth,
						false);
				break;
			case BluetoothAdapter.STATE_ON:
				bluetoothToggling = false;
				SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_bluetooth,
						true);
				break;
			default:
				break;
			}
		}
		dispatchMessage(1,
				SW_BLUETOOTH, 0);
	}

	/**
	 * The ringtone switcher refreshes at once and the vibrate switcher 500 ms later.
	 */
	@Override
	public void onRingerModeChanged() {
		dispatchMessage(1, SW_RINGTONE, 0);
		dispatchDelayedMessage(1,
				SW_VIBRATE, 0, 500);
	}

	@Override
	public void onWifiStateChanged() {
		// Enabling, disabling and unknown states keep the flag set, so the hint waits for the
		// final state.
		if (wifiToggling) {
			switch (mPowerController.getWifiState()) {
			case WifiManager.WIFI_STATE_DISABLED:
				SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_wifi,
						false);
				wifiToggling = false;
				break;
			case WifiManager.WIFI_STATE_ENABLED:
				SwitcherHintToast.getInstance(mContext).showStateHint(R.string.switcher_hint_wifi,
						true);
				wifiToggling = false;
				break;
			case WifiManager.WIFI_STATE_ENABLING:
			case WifiManager.WIFI_STATE_DISABLING:
			case WifiManager.WIFI_STATE_UNKNOWN:
			default:
				break;
			}
		}
		dispatchMessage(1, SW_WIFI, 0);
	}

	/**
	 * Power changes are ignored; startListening never registers a receiver for them.
	 */
	@Override
	public void onPowerStateChanged() {
	}

	/**
	 * Drops every subscriber and unregisters the receivers whatever the count; the controller can
	 * be used again through a later subscribe.
	 */
	public void release() {
		synchronized (subscribers) {
			if (subscribers != null && subscribers.size() > 0) {
				subscribers.clear();
			}
		}
		stopListening();
	}

	/**
	 * No-op action for index 14; performAction still sends the refresh after it.
	 */
	private void reserved14() {

	}

	/**
	 * No-op action for index 12; performAction still sends the refresh after it.
	 */
	private void reserved12() {

	}

	private final Context mContext;
	private final PowerController mPowerController;
	private final PowerStateReceiver mStateReceiver;
	/**
	 * Shared locale helper used for every label and formatted hint.
	 */
	private final LocaleManager mLocaleHelper = LocaleManager.getInstance();

	/**
	 * Public, but every access in this class synchronizes on this list, and its size decides when
	 * the receivers start and stop.
	 */
	public ArrayList<Subscriber> subscribers = new ArrayList<Subscriber>();
}
