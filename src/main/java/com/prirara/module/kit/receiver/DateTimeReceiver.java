/*
 * Once registered, passes each system date, clock or time-zone change broadcast to the callback
 * given at construction.
 */
package com.prirara.module.kit.receiver;

import android.content.Intent;
import android.content.IntentFilter;

import com.prirara.module.kit.adapter.ReceiverCallback;

/**
 * Hands date, time and time-zone changes to its callback.
 */
public class DateTimeReceiver extends BaseReceiver {
    public DateTimeReceiver(ReceiverCallback callback) {
        super(callback);
    }

    @Override
    IntentFilter filter() {
        // One filter holds all three actions, so the callback must read intent.getAction() to tell
        // them apart.
        IntentFilter f = new IntentFilter();
        f.addAction(Intent.ACTION_DATE_CHANGED);
        f.addAction(Intent.ACTION_TIME_CHANGED);
        f.addAction(Intent.ACTION_TIMEZONE_CHANGED);
        return f;
    }
}
