/*
 * Maps screen-on, screen-off and user-present broadcasts to the matching Listener method. It
 * registers on the context it is given, as given, in the constructor. Broadcasts that come before
 * setListener, or with a null intent, are dropped.
 */
package com.qihoo.batterysaverplus.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

/**
 * Screen on/off and unlock, passed to one listener; registers itself when made.
 */
public class ScreenStateReceiver extends BroadcastReceiver {

    public interface Listener {
        void onUserPresent();

        void onScreenOn();

        void onScreenOff();
    }

    private Listener listener;

    public ScreenStateReceiver(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_SCREEN_ON);
        filter.addAction(Intent.ACTION_SCREEN_OFF);
        filter.addAction(Intent.ACTION_USER_PRESENT);
        context.registerReceiver(this, filter);
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the three registered actions reach a callback; any other action falls through every
        // branch and does nothing.
        if (listener == null || intent == null) return;
        String action = intent.getAction();
        if (Intent.ACTION_SCREEN_ON.equals(action)) {
            listener.onScreenOn();
        } else if (Intent.ACTION_SCREEN_OFF.equals(action)) {
            listener.onScreenOff();
        } else if (Intent.ACTION_USER_PRESENT.equals(action)) {
            listener.onUserPresent();
        }
    }
}
