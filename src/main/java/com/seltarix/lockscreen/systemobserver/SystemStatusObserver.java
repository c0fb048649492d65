/*
 * Process-wide singleton that turns system broadcasts and telephony signal callbacks into
 * SystemStatusListener calls. startObserve registers one receiver for all watched actions and,
 * from Android M, a signal strength listener. stopObserve undoes both, and it also runs at the
 * start of each startObserve. Each event updates the shared SystemStatus and then calls every
 * registered listener, with battery, time and Wi-Fi events throttled by the time since their last
 * dispatch.
 */
package com.seltarix.lockscreen.systemobserver;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.telephony.PhoneStateListener;
import android.telephony.SignalStrength;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.text.format.DateUtils;

import com.seltarix.lockscreen.sdk.UnLockTaskExecutor;

import java.util.Collections;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArraySet;

public enum SystemStatusObserver {
    getInstance;

    /**
     * Kept from startObserve so that stopObserve can unregister on the same Context; null means
     * the observer is not observing.
     */
    private Context context;
    /**
     * Updated in place by the dispatch methods; outside code sees only copies from
     * getSystemStatus.
     */
    private SystemStatus systemStatus = new SystemStatus();
    /**
     * Copy-on-write, so listeners may be added or removed while a dispatch loop iterates, and a
     * listener already present is not added again.
     */
    private Set<SystemStatusListener> listeners = new CopyOnWriteArraySet<>();

    /**
     * Last dispatch time per throttled action; shouldDispatch refuses any key not seeded in the
     * constructor.
     */
    private Map<String, Long> lastEventTimes = new ConcurrentHashMap<String, Long>();
    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            // The action is checked first because a switch on a null String throws
            // NullPointerException.
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }

            switch (intent.getAction()) {
                case Intent.ACTION_SCREEN_ON:
                    dispatchScreenOn();
                    break;
                case Intent.ACTION_SCREEN_OFF:
                    dispatchScreenOff();
                    break;
                case Intent.ACTION_TIME_TICK:
                    // Time ticks come once a minute, so this 5 second window mostly drops only
                    // repeated ticks.
                    if (shouldDispatch(intent.getAction(), 5000)) {
                        dispatchTime(context);
                    }

                    break;
                case Intent.ACTION_BATTERY_CHANGED:

                    // Updates within a minute of the last dispatched one are dropped, not
                    // deferred: after a dispatch at 0 s, an update at 30 s is lost and one at 61 s
                    // passes. Registering for this sticky action delivers the current battery
                    // intent at once, and that intent passes because the stored time starts at 0.
                    if (shouldDispatch(intent.getAction(), DateUtils.MINUTE_IN_MILLIS)) {
                        dispatchBattery(intent);
                    }

                    break;
                case Intent.ACTION_USER_PRESENT:
                    // Unlock hands off to UnLockTaskExecutor and calls no listener.
                    UnLockTaskExecutor.getInstance.execute();
                    break;

                case Intent.ACTION_POWER_CONNECTED:
                    dispatchPowerConnected(context);
                    break;
                case Intent.ACTION_POWER_DISCONNECTED:
                    dispatchPowerDisconnected(context);
                    break;

                case BluetoothAdapter.ACTION_STATE_CHANGED:
                    dispatchBluetooth(intent);
                    break;
                case WifiManager.RSSI_CHANGED_ACTION:
                case "android.net.wifi.CONFIGURED_NETWORKS_CHANGE":
                    // Both Wi-Fi actions share the RSSI key, so together they dispatch at most
                    // once per 5 seconds.
                    if (shouldDispatch(WifiManager.RSSI_CHANGED_ACTION, 5000)) {
                        dispatchWifi(context);
                    }
                    break;
                case TelephonyManager.ACTION_PHONE_STATE_CHANGED:
                    dispatchPhoneState();
                    break;
                case ACTION_SIM_STATE_CHANGED:
                    updateSimState(context);
            }
        }
    };
    public static final String ACTION_SIM_STATE_CHANGED = "android.intent.action.SIM_STATE_CHANGED";

    SystemStatusObserver() {
        lastEventTimes.put(Intent.ACTION_BATTERY_CHANGED, 0L);
        lastEventTimes.put(Intent.ACTION_TIME_TICK, 0L);
        lastEventTimes.put(WifiManager.RSSI_CHANGED_ACTION, 0L);
    }

    /**
     * Returns true and records the current time only if more than interval ms have passed since
     * the last recorded dispatch; a refused event leaves the record alone. With an interval of
     * 5000 and a dispatch at 10000, an event at 14000 is refused and one at 15001 passes.
     */
    private boolean shouldDispatch(String event, long interval) {
        if (TextUtils.isEmpty(event) || !lastEventTimes.containsKey(event)) {
            return false;
        }

        long now = System.currentTimeMillis();
        if (now - lastEventTimes.get(event) > interval) {
            lastEventTimes.put(event, now);
            return true;
        } else {
            return false;
        }
    }

    /**
     * Sets the signal level from SIM state alone: 0 for absent or unknown, and 4 for any other
     * state, such as a SIM still needing its PIN.
     */
    private void updateSimState(Context context) {
        TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        int simState = telephonyManager.getSimState();
        if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            //无卡
            dispatchPhoneSignal(0);
        } else {
            //有卡
            dispatchPhoneSignal(4);
        }
    }


    private void dispatchBattery(Intent intent) {
        // The status is updated before notifying, so every listener's copy already holds the new
        // battery values.
        this.systemStatus.updateBattery(intent);
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (SystemStatusListener it : this.listeners) {
                // getSystemStatus runs inside the loop, so each listener gets its own copy.
                it.onBatteryChanged(getSystemStatus());
            }

        }
    }

    private void dispatchBluetooth(Intent intent) {
        // Anything but STATE_ON, including a missing extra, counts as off.
        int btState = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
        switch (btState) {
            case BluetoothAdapter.STATE_OFF:
                this.systemStatus.bluetoothOn = false;
                break;
            case BluetoothAdapter.STATE_ON:
                this.systemStatus.bluetoothOn = true;
                break;
            case BluetoothAdapter.STATE_TURNING_OFF:
            case BluetoothAdapter.STATE_TURNING_ON:
            default:
                this.systemStatus.bluetoothOn = false;
        }

        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (SystemStatusListener it : this.listeners) {
                it.onBluetoothChanged(this.systemStatus.bluetoothOn);
            }

        }
    }

    private void dispatchWifi(Context context) {
        this.systemStatus.updateWifiLevel(context);
        if (this.listeners != null && !this.listeners.isEmpty()) {

            for (SystemStatusListener it : this.listeners) {
                it.onWifiChanged(getSystemStatus());
            }

        }
    }

    private void dispatchTime(Context context) {
        if (this.listeners != null && !this.listeners.isEmpty()) {
            // Time and date strings are built once for all listeners; index 0 is passed as time
            // and index 1 as date.
            String[] dateTimes = DateTimeUtils.getTimeAndDate(context);
            for (SystemStatusListener it : this.listeners) {
                it.onTimeChanged(dateTimes[0], dateTimes[1]);
            }

        }
    }

    private void dispatchPowerDisconnected(Context context) {
        // Plug events skip the battery throttle and re-read the current sticky battery broadcast,
        // because this path is not given a battery intent.
        this.systemStatus.readBatteryStatus(context);
        if (this.listeners != null && !this.listeners.isEmpty()) {

            for (SystemStatusListener it : this.listeners) {
                it.onPowerDisconnected(getSystemStatus());
            }

        }
    }

    private void dispatchPowerConnected(Context context) {
        this.systemStatus.readBatteryStatus(context);

        if (this.listeners != null && !this.listeners.isEmpty()) {

            for (SystemStatusListener it : this.listeners) {
                it.onPowerConnected(getSystemStatus());
            }

        }
    }

    private void dispatchScreenOn() {
        // The flag is set before notifying, so a listener reading getSystemStatus sees the new
        // screen state.
        this.systemStatus.screenOn = true;

        if (this.listeners != null && !this.listeners.isEmpty()) {

            for (SystemStatusListener it : this.listeners) {
                it.onScreenOn();
            }

        }
    }

    private void dispatchScreenOff() {
        this.systemStatus.screenOn = false;

        if (this.listeners != null && !this.listeners.isEmpty()) {

            for (SystemStatusListener it : this.listeners) {
                it.onScreenOff();
            }

        }
    }

    private void dispatchPhoneState() {
        // No status field changes here; LockScreenFloatViewService reacts by dismissing its
        // window.
        if (this.listeners != null && !this.listeners.isEmpty()) {

            for (SystemStatusListener it : this.listeners) {
                it.onPhoneStateChanged();
            }

        }
    }

    private void dispatchPhoneSignal(int level) {
        this.systemStatus.setSignalLevel(level);
        if (this.listeners != null && !this.listeners.isEmpty()) {
            for (SystemStatusListener it : this.listeners) {
                it.onPhoneSignalChanged(getSystemStatus());
            }

        }
    }


    public void startObserve(Context context) {
        // Stopping first means a repeated start replaces the receiver and signal listener instead
        // of adding second ones.
        stopObserve();
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        // Screen and Bluetooth state are read here because their broadcasts report only later
        // changes; with no Bluetooth adapter, bluetoothOn keeps its earlier value.
        systemStatus.screenOn = pm.isScreenOn();
        if (BluetoothAdapter.getDefaultAdapter() != null) {
            systemStatus.bluetoothOn = BluetoothAdapter.getDefaultAdapter().isEnabled();
        }
        this.context = context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_BATTERY_CHANGED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_TIME_TICK);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
        filter.addAction(TelephonyManager.ACTION_PHONE_STATE_CHANGED);

        filter.addAction(WifiManager.RSSI_CHANGED_ACTION);
        filter.addAction("android.net.wifi.CONFIGURED_NETWORKS_CHANGE");
        filter.addAction(ACTION_SIM_STATE_CHANGED);

        this.context.registerReceiver(this.receiver, filter);
        listenPhoneSignal(context);
    }


    private PhoneStateListener stateListener;

    private void listenPhoneSignal(final Context context) {
        // Before Android M the level is set once from SIM state; later SIM changes arrive through
        // the SIM_STATE_CHANGED broadcast.
        if (android.os.Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            updateSimState(context);
        } else {
            final TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            stateListener = new PhoneStateListener() {
                @Override
                public void onSignalStrengthsChanged(SignalStrength signalStrength) {
                    super.onSignalStrengthsChanged(signalStrength);
                    int simState = telephonyManager.getSimState();
                    if (simState == TelephonyManager.SIM_STATE_ABSENT || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
                        //无卡
                        dispatchPhoneSignal(0);
                    } else {
                        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                            // SignalStrength.getLevel() needs API 23 and returns a level from 0 to
                            // 4.
                            dispatchPhoneSignal(signalStrength.getLevel());
                        }
                    }
                }
            };
            telephonyManager.listen(stateListener, PhoneStateListener.LISTEN_SIGNAL_STRENGTHS);
        }
    }

    public void stopObserve() {
        // Exceptions, such as one from unregistering a receiver that is not registered, are
        // swallowed, and context is cleared either way.
        try {
            if (this.context != null) {
                this.context.unregisterReceiver(this.receiver);
                if (stateListener != null) {
                    // Each start adds a new signal listener, so the old one is removed here.
                    PhoneStateListener old = stateListener;
                    stateListener = null;
                    ((TelephonyManager) this.context.getSystemService(Context.TELEPHONY_SERVICE))
                            .listen(old, PhoneStateListener.LISTEN_NONE);
                }
            }
        } catch (Exception ignored) {
        }
        this.context = null;
    }

    public void addSystemStatusChangeListener(SystemStatusListener... listener) {
        // Null or empty varargs are ignored.
        if (listener != null && listener.length > 0) {
            Collections.addAll(this.listeners, listener);
        }
    }

    public void removeSystemStatusChangeListener(SystemStatusListener... listener) {
        if (listener != null && listener.length > 0) {
            for (SystemStatusListener it : listener) {
                this.listeners.remove(it);
            }
        }

    }

    public SystemStatus getSystemStatus() {
        // Each call makes a new copy, Charge included, so changing the copy does not touch the
        // observer's state.
        return this.systemStatus.copy();
    }
}
