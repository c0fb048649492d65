/*
 * Snapshot of device state that SystemStatusObserver updates and hands out as copies: Wi-Fi and
 * phone signal levels, screen and Bluetooth flags, and battery data held in a Charge. Battery data
 * comes either from the sticky ACTION_BATTERY_CHANGED broadcast read on demand or from an intent
 * the observer received, and both paths go through one parser. copy() clones both this object and
 * its Charge.
 */
package com.seltarix.lockscreen.systemobserver;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.SupplicantState;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.BatteryManager;

import com.qihoo360.common.utils.Utils;

public final class SystemStatus implements Cloneable {
    /**
     * Number of levels requested from calculateSignalLevel, and also the value readWifiSignalLevel
     * returns when no reading is taken.
     */
    private final int maxSignalLevel = 4;

	public enum WifiLevelSignalEnum {
        /**最高*/
        WIFI_LEVEL_SIGNAL_MAX,

        /**良好*/
		WIFI_LEVEL_SIGNAL_GOOD,

        /**不太好*/
		WIFI_LEVEL_SIGNAL_NOT_GOOD,

        /**微弱*/
		WIFI_LEVEL_SIGNAL_WEAK,

        /**不可用*/
		WIFI_LEVEL_SIGNAL_UNUSABLE

	}

    /**
     * 手机信号标识符，0表示没有SIM卡。
     */
    private int signalLevel = 0;

    /**
     * wifi信号标示。
     */
    private WifiLevelSignalEnum wifiLevel = WifiLevelSignalEnum.WIFI_LEVEL_SIGNAL_UNUSABLE;
	/**
	 * Created once in the constructor and updated in place by the battery methods.
	 */
	private Charge charge;
	/**
	 * Package-private so that SystemStatusObserver writes them directly.
	 */
	boolean screenOn = false;
	boolean bluetoothOn = false;

	public SystemStatus() {
		charge = new Charge();
	}

	@Override
	protected Object clone() throws CloneNotSupportedException {
		return copy();
	}

	/**
	 * 获取充电属性。
	 *
	 * @return 充电属性。
	 */
	public Charge getCharge() {
		return charge;
	}

	public void updateWifiLevel(Context context) {
		wifiLevel = mapWifiLevel(context);
	}

	private WifiLevelSignalEnum mapWifiLevel(Context context) {
		// calculateSignalLevel with 4 levels gives 0 to 3, which is mapped here from WEAK up to
		// MAX.
		switch (readWifiSignalLevel(context)) {
		case 0:
			return WifiLevelSignalEnum.WIFI_LEVEL_SIGNAL_WEAK;
		case 1:
			return WifiLevelSignalEnum.WIFI_LEVEL_SIGNAL_NOT_GOOD;
		case 2:
			return WifiLevelSignalEnum.WIFI_LEVEL_SIGNAL_GOOD;
		case 3:
			return WifiLevelSignalEnum.WIFI_LEVEL_SIGNAL_MAX;
		default:
			return WifiLevelSignalEnum.WIFI_LEVEL_SIGNAL_UNUSABLE;
		}
	}

	private int readWifiSignalLevel(Context context) {
        int level = maxSignalLevel;
        try {
            WifiManager wifiManager = (WifiManager) Utils.getSystemService(context, Context.WIFI_SERVICE);
            // Wi-Fi switched off or not connected, no manager, or any exception leaves level at 4, which maps to
            // UNUSABLE.
            if (wifiManager != null && wifiManager.isWifiEnabled()) {
                WifiInfo info = wifiManager.getConnectionInfo();
                if (info != null && info.getSupplicantState() == SupplicantState.COMPLETED) {
                    int newRssi = info.getRssi();
                    level = WifiManager.calculateSignalLevel(newRssi, maxSignalLevel);
                }
            }
        } catch (Exception e) {
        }
        return level;
    }

    /**
     * Set by SystemStatusObserver: 0 for an absent or unknown SIM, 4 for a SIM before Android M,
     * and otherwise SignalStrength.getLevel().
     */
    void setSignalLevel(int signalLevel){
        this.signalLevel = signalLevel;
    }


	public void readBatteryStatus(Context context) {
		IntentFilter filter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		// read the sticky broadcast without keeping a receiver registered
		Intent intent = context.registerReceiver(null, filter);
		// With no sticky battery broadcast, Charge keeps its previous values.
		if (intent == null) {
			return;
		}
		applyBatteryIntent(intent);
	}

	void updateBattery(Intent intent) {
		applyBatteryIntent(intent);
	}

	private void applyBatteryIntent(Intent intent) {
		// EXTRA_LEVEL is divided by EXTRA_SCALE as a float, so 45 of 100 gives 0.45. A result
		// outside 0 to 1 becomes 0.5, as when the scale is missing and 45 / -1 gives -45. With
		// both extras missing, -1 / -1 gives 1.0, which is kept.
		float level = (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || level > 1) {
			level = 0.5f;
		}

		// Charging is true for a status of CHARGING or FULL, and also whenever the plug check
		// finds USB or AC power.
		boolean charging = false;
		int status = intent.getIntExtra(BatteryManager.EXTRA_STATUS, -1);
		if (status == BatteryManager.BATTERY_STATUS_CHARGING || status == BatteryManager.BATTERY_STATUS_FULL) {
			charging = true;
		}

		// Charge's time-to-full estimate treats a null type like USB.
		Charge.ChargingType chargingType = null;
		status = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, -1);
		// Any other plug value leaves the type null.
		if (status == BatteryManager.BATTERY_PLUGGED_USB) {
			chargingType = Charge.ChargingType.USB;
		} else if (status == BatteryManager.BATTERY_PLUGGED_AC) {
			chargingType = Charge.ChargingType.AC;
		}
		charging = charging || (chargingType != null);

		charge.setCharging(charging);
		charge.setChargingType(chargingType);
		charge.setLevel(level);
	}

	/**
	 * Updates only the level; the charging flag and plug type keep their last values.
	 */
	public void refreshBatteryLevel(Context context) {
		Intent intent = context.registerReceiver(null, new IntentFilter(
				Intent.ACTION_BATTERY_CHANGED));
		if (intent == null) {
			return;
		}

		float level = (float) intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1)
				/ intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);
		if (level < 0 || level > 1) {
			level = 0.5f;
		}

		charge.setLevelFromBattery(level);
	}

	@Override
	public String toString() {
		return "SystemStatus{" + "isScreenOn=" + screenOn + ", charge="
				+ charge + '}';
	}

	/**
	 * @return 该<code>SystemStatus</code>的复制对象。
	 */
	protected SystemStatus copy() {
		try {
			SystemStatus copy = (SystemStatus) super.clone();
			// super.clone() is shallow, so the Charge is copied separately to give the copy its
			// own instance.
			copy.charge = charge.copy();
			return copy;
		} catch (CloneNotSupportedException ignored) {
		}
		return null;
	}
}
