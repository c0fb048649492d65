/*
 * Once registered, forwards screen on, screen off and unlock broadcasts to the callback.
 */
package com.prirara.module.kit.receiver;

import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * Hands screen on and off and unlock to its callback.
 */
public class ScreenReceiver extends BaseReceiver {
    public ScreenReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    IntentFilter filter() {
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_SCREEN_ON);
        f.addAction(Intent.ACTION_SCREEN_OFF);
        // USER_PRESENT arrives when the keyguard is dismissed, separately from SCREEN_ON.
        f.addAction(Intent.ACTION_USER_PRESENT);
        return f;
    }
}
