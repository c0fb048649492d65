package com.qihoo360.mobilesafe.util;

import android.os.Handler;
import android.os.Looper;

/** A main-thread handler whose messages go to a {@link Handler.Callback}. */
public class CallbackHandler extends Handler {

    public CallbackHandler(Handler.Callback callback) {
        super(Looper.getMainLooper(), callback);
    }
}
