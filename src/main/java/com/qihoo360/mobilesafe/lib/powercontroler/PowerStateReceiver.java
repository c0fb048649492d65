/*
 * Registers one system broadcast receiver per requested action on the application context and
 * routes each broadcast to the matching Listener callback. The list of live receivers is the only
 * shared state and is locked on every change.
 */
package com.qihoo360.mobilesafe.lib.powercontroler;

import android.bluetooth.BluetoothAdapter;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.net.wifi.WifiManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells a listener when the Bluetooth, ringer, Wi-Fi or battery state changes. Each register call
 * adds one system receiver; unregisterReceivers removes them all.
 */
public class PowerStateReceiver {

    public interface Listener {
        void onBluetoothStateChanged();

        void onRingerModeChanged();

        void onWifiStateChanged();

        void onPowerStateChanged();
    }

    private final Context mContext;
    private final Listener mListener;
    /**
     * One entry per register call; the same action registered twice gets two receivers and two
     * callbacks per broadcast.
     */
    private final List<BroadcastReceiver> mReceivers = new ArrayList<BroadcastReceiver>();

    public PowerStateReceiver(Context context, Listener listener) {
        // The application context outlives an activity, so receivers stay registered until
        // unregisterReceivers runs.
        mContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        mListener = listener;
    }

    private void register(String action) {
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                String a = intent.getAction();
                if (BluetoothAdapter.ACTION_STATE_CHANGED.equals(a)) {
                    mListener.onBluetoothStateChanged();
                } else if (AudioManager.RINGER_MODE_CHANGED_ACTION.equals(a)) {
                    mListener.onRingerModeChanged();
                } else if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(a)) {
                    mListener.onWifiStateChanged();
                } else {
                    // Any other action, here only ACTION_BATTERY_CHANGED, reports a power change.
                    mListener.onPowerStateChanged();
                }
            }
        };
        synchronized (mReceivers) {
            mContext.registerReceiver(receiver, new IntentFilter(action));
            mReceivers.add(receiver);
        }
    }

    public void registerBluetoothReceiver() {
        register(BluetoothAdapter.ACTION_STATE_CHANGED);
    }

    public void registerRingerModeReceiver() {
        register(AudioManager.RINGER_MODE_CHANGED_ACTION);
    }

    public void registerWifiReceiver() {
        register(WifiManager.WIFI_STATE_CHANGED_ACTION);
    }

    public void registerPowerReceiver() {
        // Battery changes are sticky, so onPowerStateChanged also fires soon after registering,
        // with the last battery state.
        register(Intent.ACTION_BATTERY_CHANGED);
    }

    public void unregisterReceivers() {
        synchronized (mReceivers) {
            for (BroadcastReceiver receiver : mReceivers) {
                try {
                    // A receiver already unregistered elsewhere throws; it is skipped so the rest
                    // are still removed.
                    mContext.unregisterReceiver(receiver);
                } catch (Exception e) {
                }
            }
            // Clearing makes a second call do nothing and lets register start over.
            mReceivers.clear();
        }
    }
}
