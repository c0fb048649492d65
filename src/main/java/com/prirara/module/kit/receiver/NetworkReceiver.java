/*
 * Once register is called, forwards each connectivity change broadcast to the callback given at
 * construction, with the intent unchanged.
 */
package com.prirara.module.kit.receiver;

import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * Hands connectivity changes to its callback.
 */
public class NetworkReceiver extends BaseReceiver {
    public NetworkReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    IntentFilter filter() {
        IntentFilter f = new IntentFilter();
        f.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        return f;
    }
}
