/*
 * Android Handler that forwards each message on the given looper to a MessageHandler held only
 * weakly, so a queued message does not keep that receiver reachable; once the receiver has been
 * collected, messages are dropped silently.
 */
package com.meldabex.lockscreen.remaintime;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.lang.ref.WeakReference;

public class StaticHandler extends Handler {

    public interface MessageHandler {
        void handleMessage(Message msg);
    }

    private WeakReference<MessageHandler> mMessageHandlerReference;

    public StaticHandler(MessageHandler messageHandler, Looper looper) {
        super(looper);
        mMessageHandlerReference = new WeakReference<MessageHandler>(messageHandler);
    }

    @Override
    public void handleMessage(Message msg) {
        super.handleMessage(msg);
        if (mMessageHandlerReference == null) {
            return;
        }
        MessageHandler messageHandler = mMessageHandlerReference.get();
        if (messageHandler == null) {
            return;
        }
        messageHandler.handleMessage(msg);
    }
}
