/*
 * Drives a 20-step numeric animation on a Handler's thread and reports each step to a listener.
 * start() queues the first message. Each handled message gets a value from AnimUtils at progress
 * 0.05 × tickCount, reports it through onUpdate, and reposts itself 50 ms later until the count
 * passes 20, when onFinish fires. stop() and clearListener() both drop the pending message, which
 * ends the chain; only stop() reports a final value.
 */
package com.qihoo360.mobilesafe.util;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;

import com.nineoldandroids.animation.ObjectAnimator;

public class AnimationTicker {

    public interface AnimationListener {
        public void onUpdate(int value);

        public void onFinish(int value);
    }

    private int startValue;

    private int endValue;

    private int currentValue;

    private final int messageType = 1;

    private ObjectAnimator interpolator = AnimUtils.createInterpolator();

    private int tickCount;

    private AnimationListener listener;

    @SuppressLint("HandlerLeak")
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == messageType) {
                // Progress grows by 0.05 per tick, from 0.05 at tickCount 1 to 1.0 at 20. A run
                // therefore gives 20 updates about 50 ms apart.
                currentValue = AnimUtils.interpolate(interpolator, 0.05f * tickCount,
                        msg.arg1, msg.arg2);
            }
            tickCount++;

            if (listener != null) {
                listener.onUpdate(currentValue);
            }

            // tickCount was just incremented, so after the step that used 1.0 it is 21, and
            // onFinish fires instead of a repost.
            if (tickCount <= 20) {
                Message m = handler.obtainMessage();
                m.arg1 = startValue;
                m.arg2 = endValue;
                m.what = messageType;

                handler.sendMessageDelayed(m, 50);
            } else {
                if (listener != null) {
                    listener.onFinish(currentValue);
                }
            }
        }
    };

    public void start(int startValue, int endValue) {
        this.currentValue = startValue;
        this.startValue = startValue;
        this.endValue = endValue;

        Message m = handler.obtainMessage();
        m.arg1 = this.startValue;
        m.arg2 = this.endValue;
        m.what = messageType;

        handler.removeMessages(messageType);
        handler.sendMessage(m);

        // When start runs on the handler's own thread, the queued message is handled only after
        // this assignment, so the first step reads 1.
        tickCount = 1;
    }

    public void stop() {
        handler.removeMessages(messageType);
        if (listener != null) {
            listener.onFinish(currentValue);
        }
    }

    public void clearListener() {
        handler.removeMessages(messageType);
        listener = null;
    }

    public void setListener(AnimationListener listener) {
        this.listener = listener;
    }
}
