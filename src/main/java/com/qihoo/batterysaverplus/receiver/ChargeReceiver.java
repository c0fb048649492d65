/*
 * Forwards four system broadcasts to one listener: power connected and disconnected as
 * onChargeChanged(true or false), then screen off and user present. The receiver registers itself
 * in the constructor and stays registered until release(). Broadcasts that arrive while no
 * listener is set are dropped.
 */
package com.qihoo.batterysaverplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Tells its listener when the charger is plugged in or out, the screen goes off and the user
 * unlocks. Registered on construction, unregistered by release().
 */
public class ChargeReceiver extends BroadcastReceiver {

    public interface ChargeReceiverListener {
        void onChargeChanged(boolean charging);

        void onScreenOff();

        void onUserPresent();
    }

    private final Context context;
    private ChargeReceiverListener listener;

    public ChargeReceiver(Context context) {
        // The application context is preferred so the registration is not tied to a shorter-lived
        // context passed in; the given context is used when it has none.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_POWER_CONNECTED);
        filter.addAction(Intent.ACTION_POWER_DISCONNECTED);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        this.context.registerReceiver(this, filter);
    }

    public void setChargeListener(ChargeReceiverListener listener) {
        this.listener = listener;
    }

    /**
     * The listener is cleared first, so callbacks stop even if unregistering fails. The exception
     * is swallowed, so calling release() a second time does no harm.
     */
    public void release() {
        listener = null;
        try {
            context.unregisterReceiver(this);
        } catch (Exception e) {
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // The listener is read once into a local, so a release() on another thread between the
        // null check and the call cannot turn it null.
        ChargeReceiverListener l = listener;
        if (l == null || intent == null) {
            return;
        }
        String action = intent.getAction();
        if (Intent.ACTION_POWER_CONNECTED.equals(action)) {
            l.onChargeChanged(true);
        } else if (Intent.ACTION_POWER_DISCONNECTED.equals(action)) {
            l.onChargeChanged(false);
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            l.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            l.onUserPresent();
        }
    }
}
