/*
 * Subclasses supply only the IntentFilter. register builds that filter and registers this receiver
 * with the given context, and each matching broadcast then goes to the callback.
 */
package com.prirara.module.kit.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * A receiver registered at run time that hands each broadcast to its callback.
 */
abstract class BaseReceiver extends BroadcastReceiver {
    private final ReceiverCallback callback;

    BaseReceiver(ReceiverCallback callback) {
        this.callback = callback;
    }

    abstract IntentFilter filter();

    public void register(Context context) {
        context.registerReceiver(this, filter());
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null callback is allowed; broadcasts are then received and dropped.
        if (callback != null) callback.onReceive(context, intent);
    }
}
