/*
 * Shows a spinning boost animation, then posts a result over EventBus and closes. The result is an
 * IntTriple of the boost type, a status code and a percentage. The first window focus calls
 * startBoost. It either starts a process scan through AppConfig or, when a boost ran recently or
 * the type is 103, marks the boost as already done. It also queues two handler messages for 4 s
 * and 5 s. The message handler, the scan listener and the shared fields alreadyBoosted,
 * memoryPercent and finishWhenReady decide which path plays the shrinking exit animation and posts
 * the result.
 */
package com.qihoo.batterysaverplus.ui.main.widget;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AnticipateOvershootInterpolator;
import android.view.animation.LinearInterpolator;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.BaseActivity;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.app.ProcessScanAdapter;
import com.qihoo.batterysaverplus.eventbus.IntTriple;
import com.qihoo.batterysaverplus.process.ProcessCpuUsage;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import de.greenrobot.event.EventBus;

import java.util.List;
import java.util.Map;
import java.util.Random;

public class BoostToastActivity extends BaseActivity {

    /**
     * MSG_RESULT_AND_FINISH fires at 4 s and finishes with whatever result is ready.
     * MSG_INIT_RESULT fires at 5 s and is the fallback when the scan has still not reported.
     */
    private static final int MSG_RESULT_AND_FINISH = 100;
    private static final int MSG_INIT_RESULT = 101;
    private int boostType;
    /**
     * Stays 0 until the scan reports or the fallback picks a value, so a positive value means a
     * result exists.
     */
    private int memoryPercent;
    /**
     * Set when the 4 s message finds no result yet; it tells onScanFinished to play the exit as
     * soon as it runs.
     */
    private boolean finishWhenReady = false;
    private View rotateBg;
    private View rotateContainer;
    private boolean alreadyBoosted = false;
    private boolean boostStarted = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
        useDefaultWindowStyle = false;
        super.onCreate(savedInstanceState);
        setContentView(R.layout.boost_toast_layout);
        rotateBg = findViewById(R.id.rotate_bg);
        rotateContainer = findViewById(R.id.rotate_container);
        Intent intent = getIntent();
        if (intent != null) {
            // A missing extra leaves the type at 0, which startBoost treats like any type other
            // than 103.
            boostType = intent.getIntExtra("boost_type", 0);
        }
    }

    @Override
    public void onBackPressed() {
        // The activity closes at once, and the code-202 result is posted one second later from a
        // new Handler on this thread.
        finish();
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                EventBus.getDefault().post(new IntTriple(boostType, 202, 0));
            }
        }, 1000);
    }

    @Override
    protected void handleMessage(Message msg) {
        if (msg == null) {
            return;
        }
        switch (msg.what) {
            case MSG_RESULT_AND_FINISH:
                // There are three outcomes at 4 s. A recent boost posts code 200 with no
                // percentage. A finished scan posts code 201 with its percentage. Otherwise the
                // decision waits for the scan or the 5 s message.
                if (alreadyBoosted) {
                    playContainerExit(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            EventBus.getDefault().post(new IntTriple(boostType, 200, 0));
                            finish();
                        }
                    });
                } else if (memoryPercent > 0) {
                    playContainerExit(new AnimatorListenerAdapter() {
                        @Override
                        public void onAnimationEnd(Animator animation) {
                            EventBus.getDefault().post(new IntTriple(boostType, 201, memoryPercent));
                            finish();
                        }
                    });
                } else {
                    //时间到了，但还没有扫描完成，等待扫描完成之后立即结束
                    finishWhenReady = true;
                }
                break;
            case MSG_INIT_RESULT:
                // The scan has not reported in time, so a percentage from 10 to 19 is drawn
                // instead; for example, nextInt returning 4 gives 14.
                memoryPercent = 10 + new Random(System.currentTimeMillis()).nextInt(10);
                playContainerExit(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        EventBus.getDefault().post(new IntTriple(boostType, 201, memoryPercent));
                        finish();
                    }
                });
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops any pending 4 s or 5 s message so it cannot run after destruction.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onPause() {
        super.onPause();
        overridePendingTransition(0, 0);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs on the first focus gain only, so a later regain does not start another scan or
        // schedule another pair of messages.
        if (hasFocus && !boostStarted) {
            // Without an intent the activity ends before any scan or message is started.
            if (getIntent() == null) {
                finish();
                return;
            }
            boostStarted = true;
            startBoost();
        }
    }

    AppConfig.ProcessScanListener processListener = new ProcessScanAdapter() {
        @Override
        public void onProcessListLoaded(List<ProcessInfo> beanList, Map<String, ProcessCpuUsage.UsageEntry> usageEntryMap) {

        }

        @Override
        public void onScanFinished(int processCount, int toBeCleanMemorySize) {
            // The listener removes itself, so this registration delivers at most one result.
            AppConfig.getInstance(context).removeListener(this);
            // The size is widened to long before multiplying by 100 so the product cannot overflow
            // int; 30,000,000 * 100 would exceed the int range. A size of 300,000 against a total
            // of 2,000,000 gives 15.
            memoryPercent = (int) (((long) toBeCleanMemorySize) * 100l / Utils.getMemoryTotalKb());
            // A result under 1 percent, including a zero size, becomes a random 1 to 10. This
            // keeps the value positive, which is what the 4 s check tests for.
            if (memoryPercent < 1) {
                memoryPercent = new Random().nextInt(10) + 1;
            }
            if (finishWhenReady) {
                // Removing the 5 s message stops it from replacing this measured percentage with a
                // random one.
                handler.removeMessages(MSG_INIT_RESULT);
                playContainerExit(new AnimatorListenerAdapter() {
                    @Override
                    public void onAnimationEnd(Animator animation) {
                        EventBus.getDefault().post(new IntTriple(boostType, 201, memoryPercent));
                        finish();
                    }
                });
            }
        }
    };

    private void startScan() {
        AppConfig.getInstance(context).addListener(processListener);
        AppConfig.getInstance(context).scanProcesses();
    }

    private void startBoost() {
        alreadyBoosted = false;
        // The scan runs only when no boost happened recently and the type is not 103; otherwise
        // the 4 s message posts code 200.
        if (!AppConfig.getInstance(context).isRecentlyBoosted() && boostType != 103) {
            startScan();
        } else {
            alreadyBoosted = true;
        }
        startRotateAnimation();
        // Both messages are queued together; the 5 s one is removed only by onScanFinished after
        // the 4 s message has deferred.
        handler.sendEmptyMessageDelayed(MSG_RESULT_AND_FINISH, 4000);
        handler.sendEmptyMessageDelayed(MSG_INIT_RESULT, 5000);
    }

    private void startRotateAnimation() {
        ObjectAnimator preRotate = ObjectAnimator.ofFloat(rotateBg, "rotation", 0f, 360f);
        preRotate.setDuration(1000);
        preRotate.setInterpolator(new LinearInterpolator());

        // The second animator takes over at 1 s, once the first has made one full turn. It spins
        // ten turns in 10 s, the same one turn per second. So the hand-off at 0 degrees, which
        // looks the same as 360, shows no jump.
        ObjectAnimator rotate = ObjectAnimator.ofFloat(rotateBg, "rotation", 0f, 3600f);
        rotate.setStartDelay(1000);
        rotate.setDuration(10000);
        rotate.setInterpolator(new LinearInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(preRotate, rotate);
        set.start();
    }

    private void playContainerExit(Animator.AnimatorListener listener) {
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(rotateContainer, "scaleX", 1, 0.0f);
        scaleX.setDuration(500);
        scaleX.setInterpolator(new AnticipateOvershootInterpolator());
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(rotateContainer, "scaleY", 1, 0.0f);
        scaleY.setDuration(500);
        scaleY.setInterpolator(new AnticipateOvershootInterpolator());

        AnimatorSet set = new AnimatorSet();
        set.playTogether(scaleX, scaleY);
        // The listener is attached after start() and still receives onAnimationEnd when the 500 ms
        // shrink completes; that is where the callers post their result and finish.
        set.start();
        if(listener != null){
            set.addListener(listener);
        }
    }
}
