/*
 * Base for components that handle main-thread messages. Each instance gets a WeakHandler on the
 * main looper that forwards messages to onMessage only while the component is still reachable, and
 * pending messages are cleared when the component is finalized.
 */
package com.qihoo.batterysaverplus.base;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.qihoo.batterysaverplus.BatteryPlusApplication;

import java.lang.ref.WeakReference;

/**
 * 功能组件的基类，持有App的Context，并带有一个主线程的弱引用handler
 */

public abstract class BaseComponent {
    
    protected final Context appContext = BatteryPlusApplication.getAppContext();

    /*
     * 处理主线程handler收到的消息
     */
    protected abstract void onMessage(Message message);

    /**
     * 弱引用handler
     */
    public static final class WeakHandler extends Handler {
        /**
         * Held weakly so queued messages do not keep the component alive; once it is collected,
         * messages are dropped.
         */
        private final WeakReference<BaseComponent> handlerTarget;

        public WeakHandler(BaseComponent baseComponent, Looper looper) {
            super(looper);
            handlerTarget = new WeakReference<>(baseComponent);
        }

        @Override
        public void handleMessage(Message msg) {
            if (handlerTarget != null && handlerTarget.get() != null) {
                if (msg != null) {
                    handlerTarget.get().onMessage(msg);
                }
            }
        }
    }

    /**
     * Built during field initialization, before any subclass constructor body runs, so onMessage
     * can be reached before the subclass finishes setup.
     */
    protected WeakHandler handler = new WeakHandler(this, Looper.getMainLooper());

    /*
     * 清理message防止内存泄露
     */

    @Override
    protected void finalize() throws Throwable {
        // Passing null removes every pending message and runnable on this handler.
        handler.removeCallbacksAndMessages(null);
        super.finalize();
    }
}
