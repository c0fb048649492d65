package com.qihoo360.mobilesafe.util;

import android.os.Handler;
import android.os.Looper;

/**
 * A handler on the main thread, for posting work and timers to the UI.
 */
public class DelayedRunner extends Handler {

    public DelayedRunner() {
        super(Looper.getMainLooper());
    }

    public DelayedRunner(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
