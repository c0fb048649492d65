/*
 * Plays one of three translate animations over a queue of views, in one of three orderings, and
 * notifies a listener when the run is over. Views are queued with add and the run begins with
 * start, which dispatches on orderMode. In mode 1 one view is animated and each end callback
 * starts the next. In mode 2 the whole queue is drained at once. In mode 3 handler messages each
 * animate one view and re-post after delayMillis until the queue is empty. The animating flag is
 * set true at construction and cleared on the first notification, so the listener fires at most
 * once per instance.
 */
package com.qihoo.batterysaverplus.animation;

import android.annotation.SuppressLint;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * 动画序列
 */

public class SequentialAnimator {

    
    /**
     * Views waiting to animate. Each animation method removes the head with poll, so a view is
     * animated once per add.
     */
    private final BlockingQueue<View> queue;
    /**
     * Used only by mode 3: startLinked posts the first message, and each handled message re-posts
     * itself while views remain.
     */
    private final Handler h;

    // 1: 下落, 2: 从右侧滑入, 3: 向左滑出
    private final int animType;
    // 1: 逐个播放, 2: 同时播放, 3: 按延时逐个开始
    private final int orderMode;
    /**
     * Passed as toYDelta of the dropDown animation, as a pixel offset from the view's laid-out
     * position.
     */
    private final int endY;
    /**
     * Horizontal travel in pixels for both slides: slideInRight starts this far to the right, and
     * slideOutLeft ends this far to the left.
     */
    private final int distance;

    /**
     * Optional. When null the end callbacks skip notification and animating stays true.
     */
    private OnAnimationsFinishedListener listener;

    /**
     * Gap between handler messages in mode 3, applied before the first view as well.
     */
    private long delayMillis = 0;
    // 表示动画正在进行中
    private boolean animating;

    /**
     * anim_type picks the animation and order_mode the ordering; a value outside 1 to 3 makes the
     * matching switch do nothing. The no-argument Handler binds to the calling thread's Looper, so
     * construct this on a thread that has one, normally the main thread, since the callbacks also
     * change views.
     */
    public SequentialAnimator(int anim_type, int order_mode, long delayInMs,
                              int slideDistance, int endY) {
        this.orderMode = order_mode;
        this.queue = new LinkedBlockingQueue<View>();
        this.animType = anim_type;
        this.delayMillis = delayInMs;
        // Starts true so the first end-of-run callback can notify. Nothing sets it back to true,
        // so reusing the instance after completion never notifies again.
        this.animating = true;
        this.endY = endY;

        this.h = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Each message animates exactly one view. The size passed to the slide methods is
                // read before their poll, so the view taken last sees sz 1 and fires the listener.
                switch (animType) {
                    case 1:
                        dropDown(queue);
                        break;
                    case 2:
                        slideInRight(queue, queue.size());
                        break;
                    case 3:
                        slideOutLeft(queue, queue.size());
                        break;
                    default:
                        break;
                }
                // 队列中仍有view时，延时后继续开始下一个动画
                if (!queue.isEmpty()) {
                    // Re-posting only while views remain ends the chain after the last one. With 3
                    // views and a 200 ms delay, the views start at 200, 400 and 600 ms.
                    h.sendMessageDelayed(h.obtainMessage(), delayMillis);
                }
            }
        };
        // 滑动动画的距离
        this.distance = slideDistance;
    }

    /**
     * 当前剩余多少未进行动画的view资源
     */
    public int size() {
        // Counts views not yet polled, so it drops as animations start, not as they finish.
        if (queue.isEmpty()) {
            return 0;
        }
        return queue.size();
    }

    /**
     * 增加一个动画
     *
     * @param v 需要进行动画的view
     */
    public void add(View v) {
        queue.add(v);
    }

    /**
     * Does nothing on an empty queue, so the listener is not called in that case; an unknown
     * orderMode also does nothing.
     */
    public void start() {
        if (queue.isEmpty()) {
            return;
        }
        switch (orderMode) {
            case 1:
                // 逐个播放，前一个动画结束后才开始下一个
                startAsync();
                break;
            case 2:
                // 所有动画同时开始
                startSync();
                break;
            case 3:
                // 每隔一段延时开始一个动画
                startLinked();
                break;
            default:
                break;
        }
    }

    /**
     * Animates only the head view. The rest are started one by one from each animation's end
     * callback, because orderMode is 1.
     */
    private void startAsync() {
        switch (animType) {
            case 1:
                dropDown(queue);
                break;
            case 2:
                slideInRight(queue, queue.size());
                break;
            case 3:
                slideOutLeft(queue, queue.size());
                break;
            default:
                break;
        }
    }

    /**
     * Polls every view in one pass so all the animations start together. The sizes seen per call
     * count down to 1, so only the view polled last reports completion; with 3 views the values
     * are 3, 2 and 1.
     */
    private void startSync() {
        switch (animType) {
            case 1:
                while (!queue.isEmpty()) {
                    dropDown(queue);
                }
                break;
            case 2:
                while (!queue.isEmpty()) {
                    slideInRight(queue, queue.size());
                }
                break;
            case 3:
                while (!queue.isEmpty()) {
                    slideOutLeft(queue, queue.size());
                }
                break;
            default:
                break;
        }
    }

    private void startLinked() {
        h.sendMessageDelayed(h.obtainMessage(), delayMillis);
    }

    /**
     * 向左滑出的动画
     *
     * @param queue 存放动画view的队列对象
     */
    private void slideOutLeft(final BlockingQueue<View> queue, final int sz) {
        // Returns without effect on an empty queue, so an extra handler message or chained call
        // does nothing.
        final View v = queue.poll();
        if (v == null) {
            return;
        }
        // Moves from the view's place to distance pixels left in 460 ms, speeding up with factor
        // 1.5.
        TranslateAnimation ta = new TranslateAnimation(0, -distance, 0, 0);
        ta.setDuration(460);
        ta.setInterpolator(new AccelerateInterpolator(1.5f));
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // 设置此时图片不可見状态
                // 判断此时动画view队列是否为空
                v.setVisibility(View.INVISIBLE);
                // In mode 1, sz is passed down the chain unchanged and only the empty-queue check
                // decides the end. In the other modes, sz 1 marks the view polled last.
                if (orderMode == 1) {
                    if (!queue.isEmpty())
                        slideOutLeft(queue, sz);
                    else {
                        // 队列模式下，队列空了的情况下，通过监听来通知外边已经走完整个动画
                        if (listener != null && animating == true) {
                            animating = false;
                            listener.onAnimationsFinished();
                        }
                    }
                } else if (sz == 1) {
                    if (listener != null && animating == true) {
                        animating = false;
                        listener.onAnimationsFinished();
                    }
                }
            }
        });
        v.startAnimation(ta);
    }

    /**
     * 从右侧滑回原来位置的动画
     *
     * @param queue 存放动画view的队列对象
     * @param sz    队列的大小
     */
    private void slideInRight(final BlockingQueue<View> queue, final int sz) {
        final View v = queue.poll();
        if (v == null) {
            return;
        }
        // Starts distance pixels to the right and ends at the view's own place in 400 ms.
        TranslateAnimation ta = new TranslateAnimation(distance, 0, 0, 0);
        ta.setDuration(400);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                v.setVisibility(View.VISIBLE);
                if (orderMode == 1) {
                    if (!queue.isEmpty())
                        slideInRight(queue, sz);
                    else {
                        // 队列模式下，队列空了的情况下，通过监听来通知外边已经走完整个动画
                        if (listener != null && animating == true) {
                            animating = false;
                            listener.onAnimationsFinished();
                        }
                    }
                } else if (sz == 1) {
                    if (listener != null && animating == true) {
                        animating = false;
                        listener.onAnimationsFinished();
                    }
                }
            }
        });
        v.startAnimation(ta);
    }

    /**
     * 下落到底部的动画
     *
     * @param queue 存放动画view的队列对象
     */
    @SuppressLint("NewApi")
    private void dropDown(final BlockingQueue<View> queue) {
        // 从队列中取出一个view来
        final int sz = queue.size();
        // sz is read before the poll, so in modes 2 and 3 the view polled last sees 1.
        final View v = queue.poll();
        if (v == null) {
            return;
        }
        // 起始Y偏移取自View的Y坐标
        TranslateAnimation ta = new TranslateAnimation(0, 0, v.getY() - 30, endY);
        ta.setDuration(750);
        ta.setInterpolator(new AccelerateInterpolator());
        ta.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation arg0) {
            }

            @Override
            public void onAnimationRepeat(Animation arg0) {
            }

            @Override
            public void onAnimationEnd(Animation anim) {
                // The animation does not fill after, so hiding the view here keeps it from showing
                // again at its laid-out position.
                v.setVisibility(View.INVISIBLE);

                // 队列模式下，一个动画结束后才开始下一个，
                // 直到需要动画的view队列空了，这个时候，就表示所有的动画都播放结束
                if (orderMode == 1) {
                    if (!queue.isEmpty()) {
                        dropDown(queue);
                    } else {
                        // 队列模式下，队列空了的情况下，通过监听来通知外边已经走完整个动画
                        if (listener != null && animating == true) {
                            animating = false;
                            listener.onAnimationsFinished();
                        }
                    }
                } else if (sz == 1) {
                    // 其他模式下不用等待前一个动画结束，
                    // 最后取出的view动画结束时通知外边表示动画播放完毕了
                    if (listener != null && animating == true) {
                        // Reached when the view polled last ends; it started last, so it
                        // finishes last.
                        animating = false;
                        listener.onAnimationsFinished();
                    }
                }
            }
        });
        v.startAnimation(ta);
    }

    // It's a call back interface to return animations are finished.
    // You can add your own code into this function to do somethings after anim.
    public interface OnAnimationsFinishedListener {
        /**
         * Called at most once per animator, from the end callback of the last animation.
         */
        void onAnimationsFinished();
    }

    /**
     * Must be set before the last animation ends; a listener set after that is never called.
     */
    public void setListener(OnAnimationsFinishedListener listener) {
        this.listener = listener;
    }
}
