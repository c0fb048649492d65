package com.qihoo.batterysaverplus.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * Base of the service's functions: holds the application context and a main-thread handler
 * whose messages go to onHandleMessage.
 */
public abstract class BaseFunction {

    protected final Context context;

    protected final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            onHandleMessage(msg);
        }
    };

    public BaseFunction(Context context) {
        this.context = context.getApplicationContext();
    }

    protected abstract void onHandleMessage(Message msg);
}
