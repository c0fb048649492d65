/*
 * Animation and display helpers for the optimization result, plus the static showOptimizeResult,
 * which acts on a chosen type and then opens the result screen. init stores a view and builds a
 * short path. startPathAnimation drives that path repeatedly through setFab, and playScaleDown
 * ends the loop and shrinks the view. showNextIcon and flipIconAndNext call each other from
 * animation callbacks, so that package icons from a list appear one at a time while the list is
 * consumed.
 */
package com.qihoo.batterysaverplus.optimization;

import android.animation.Animator;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.Keep;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.app.AppConfig;
import com.qihoo.batterysaverplus.cleanup.CacheScanner;
import com.qihoo.batterysaverplus.applock.util.PermissionUtil2;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;
import com.qihoo.batterysaverplus.optimization.anim.AnimatorPath;
import com.qihoo.batterysaverplus.optimization.anim.PathEvaluator;
import com.qihoo.batterysaverplus.optimization.anim.PathPoint;
import com.qihoo.batterysaverplus.ui.UiHelper;
import com.qihoo.security.adv.AdvDataLoader;
import com.qihoo.batterysaverplus.widget.ImageView.RemoteImageView;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 优化展示帮助类，显示动画效果，以及选取部分数据展示
 */

public class OptimizationViewHelper {
    private Context context;

    /**
     * Set only by init, so startPathAnimation, setFab and playScaleDown need init to have run
     * first.
     */
    private AnimatorPath path;
    private ObjectAnimator animator;

    private View view;
    private static volatile OptimizationViewHelper instance = null;
    private static final Object lock = new Object();
    //获取WindowManager
    private static WindowManager windowManager;
    /**
     * Counts the icons shown in the current sequence; showNextIcon stops at 5 and resets the count
     * to 0 when a sequence ends.
     */
    private int animationCount = 0;

    private OptimizationViewHelper() {
        context = BatteryPlusApplication.getAppContext();
    }

    public static OptimizationViewHelper getInstance() {
        if (instance == null) {
            synchronized (lock) {
                if (instance == null) {
                    instance = new OptimizationViewHelper();
                }
            }
        }

        if (windowManager == null) {
            windowManager = (WindowManager) BatteryPlusApplication.getAppContext().getSystemService(Context.WINDOW_SERVICE);
        }

        return instance;
    }

    public void init(View view) {
        this.view = view;
        path = new AnimatorPath();
        // The path starts at the view's own position, since setFab applies its points as
        // translations.
        path.moveTo(0, 0);
        path.secondBesselCurveTo(-20, 20, 20, 0);
    }

    @Keep
    public void setFab(PathPoint newLoc) {
        if (newLoc != null) {
            view.setTranslationX(newLoc.mX);
            view.setTranslationY(newLoc.mY);
        }
    }

    public void startPathAnimation(String propertyName) {

        if (path != null) {
            path.getPoints();
        }
        // The animator calls setFab with each interpolated PathPoint, so propertyName must match a
        // setter on this class.
        animator = ObjectAnimator.ofObject(this, propertyName, new PathEvaluator(), path.getPoints().toArray());
        // The animation plays forward and then backward, 700 ms per pass, until the repeat count
        // is changed.
        animator.setRepeatCount(ObjectAnimator.INFINITE);
        animator.setRepeatMode(ObjectAnimator.REVERSE);
        animator.setDuration(700);
        animator.start(); //启动动画
    }

    public void playScaleDown(Animator.AnimatorListener animatorListener) {

        if (animator != null) {
            // Drops the infinite repeat set in startPathAnimation before the view shrinks away.
            animator.setRepeatCount(0);
        }

        //view缩放动画 缩小至消失
        animateScale(view, 1, 0, 1, 0, animatorListener);

    }

    public void animateScale(View view, float startHorizontal, float endHorizontal, float startVertical, float endVertical, Animator.AnimatorListener animatorListener) {
        //横向缩小
        ObjectAnimator scaleX = ObjectAnimator.ofFloat(view, "scaleX", startHorizontal, endHorizontal);
        //纵向缩小
        ObjectAnimator scaleY = ObjectAnimator.ofFloat(view, "scaleY", startVertical, endVertical);

        AnimatorSet set = new AnimatorSet();
        // Both axes shrink together over 200 ms; the optional listener lets the caller act once
        // the view has reached scale 0.
        set.setDuration(200);
        set.play(scaleX).with(scaleY);
        if (animatorListener != null)
            set.addListener(animatorListener);
        set.start();
    }

    public void showNextIcon(final ImageView imageView, final RemoteImageView remoteImage, final List<String> list, final Handler handler) {
        // Spins the image from 3600 to 0 degrees around its centre over 5000 ms: ten
        // counter-clockwise turns at a steady 720 degrees per second.
        RotateAnimation rotateAnimation = new RotateAnimation(
                //参数1：从哪个旋转角度开始
                3600, 0,
                //参数2：确定x轴坐标的类型，有ABSOLUTE绝对坐标、RELATIVE_TO_SELF相对于自身坐标、RELATIVE_TO_PARENT相对于父控件的坐标
                Animation.RELATIVE_TO_SELF,
                //参数3：x轴的值，0.5f表示选择变换中心
                0.5f,
                //参数4、5：参数a时y轴变化时所使用的坐标类型参数，b时y轴变化所使用的坐标值
                Animation.RELATIVE_TO_SELF, 0.5f);//表示以自身这个控件的0.5，0.5位置为旋转的中心位置

        rotateAnimation.setDuration(5000);//动画播放的时间，单位：毫秒
        rotateAnimation.setInterpolator(new LinearInterpolator());//动画以均匀的速率改变
        // The spin restarts on every call, including the last one, where the list is empty.
        imageView.startAnimation(rotateAnimation);//开始动画
        //需要显示的队列空&需要显示图标动画次数大于等于5次，直接返回
        if (list == null || list.size() == 0 || animationCount >= 5 || handler == null) {
            animationCount = 0;
            return;
        }
        //需要显示图标次数自增
        animationCount++;

        //设置图标为可见状态
        remoteImage.setVisibility(View.VISIBLE);
        //显示第一个图标
        String pkg = list.get(0);
        if (!TextUtils.isEmpty(pkg)) {
            remoteImage.loadIcon(pkg, R.drawable.app_icon_default);
        } else {
            remoteImage.setImageResource(R.drawable.app_icon_default);
        }

        // Once the slide-in ends, the flip starts after 350 ms.
        slideIn(remoteImage, new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        flipIconAndNext(imageView, remoteImage, list, handler);
                    }
                }, 350);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });
    }

    /**
     * Three animator sets chain through their end callbacks: a 120 ms hold, a 280 ms shrink with a
     * reverse spin, then a 100 ms hold while hidden, after which the head is removed and
     * showNextIcon runs again. With the 150 ms slide-in and the 350 ms delay, each icon takes
     * about 1000 ms.
     */
    public void flipIconAndNext(final ImageView view, final RemoteImageView remoteImage, final List<String> list, final Handler handler) {
        if (remoteImage == null) {
            return;
        }

        //动画匀速进行，保持图标在原位置只进行放大、消失动画
        final ObjectAnimator animX1 = ObjectAnimator.ofFloat(remoteImage, "scaleX", 1.0f, 1.0f);
        animX1.setDuration(120);
        ObjectAnimator animY1 = ObjectAnimator.ofFloat(remoteImage, "scaleY", 1.0f, 1.0f);
        animY1.setDuration(120);
        final AnimatorSet animatorSet = new AnimatorSet();
        animatorSet.setInterpolator(new LinearInterpolator());
        animatorSet.playTogether(animX1, animY1);


        //动画逐渐进行，缩小图标、逆时针旋转
        final ObjectAnimator animX2 = ObjectAnimator.ofFloat(remoteImage, "scaleX", 1.0f, 0f);
        animX2.setDuration(280);
        ObjectAnimator animY2 = ObjectAnimator.ofFloat(remoteImage, "scaleY", 1.0f, 0f);
        animY2.setDuration(280);
        ObjectAnimator animRotate = ObjectAnimator.ofFloat(remoteImage, "rotation", 360f, 0f);
        animRotate.setDuration(280);
        final AnimatorSet animatorSet2 = new AnimatorSet();
        animatorSet2.setInterpolator(new LinearInterpolator());
        animatorSet2.playTogether(animX2, animY2, animRotate);

        //动画逐渐进行，保持图标不变，放大、生成动画
        final ObjectAnimator animX3 = ObjectAnimator.ofFloat(remoteImage, "scaleX", 1.0f, 1.0f);
        // The third set also puts the scale back to 1 from the 0 left by the shrink, so the next
        // icon appears at full size.
        animX3.setDuration(100);
        ObjectAnimator animY3 = ObjectAnimator.ofFloat(remoteImage, "scaleY", 1.0f, 1.0f);
        animY3.setDuration(100);
        final AnimatorSet animatorSet3 = new AnimatorSet();
        animatorSet3.setInterpolator(new LinearInterpolator());
        animatorSet3.playTogether(animX3, animY3);


        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //匀速放大图标动画执行完，开启第二阶段动画（消失）
                animatorSet2.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet2.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //图标消失动画执行完毕，设置图标为不可见状态，开始第三阶段动画（生成、停留）
                remoteImage.setVisibility(View.INVISIBLE);
                animatorSet3.start();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });

        animatorSet3.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                //第三阶段动画执行完毕，移除这个第一个icon，再次执行展示下一个icon动画
                list.remove(0);
                showNextIcon(view, remoteImage, list, handler);
            }

            @Override
            public void onAnimationCancel(Animator animation) {
            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        //执行第一阶段动画（匀速前放大icon）
        animatorSet.start();
    }


    public void slideIn(View view, Animation.AnimationListener listener) {
        if (view == null) {
            return;
        }
        // Moves the view from 500 px above its place down to it in 150 ms.
        TranslateAnimation transAnim = new TranslateAnimation(0, 0, -500, 0);
        transAnim.setDuration(150);
        transAnim.setAnimationListener(listener);
        view.startAnimation(transAnim);
    }

    public static boolean isAdvEnabled() {
        // A remote value of 0 enables ads; the default of 1 leaves them off.
        int configValue = RemoteConfig.getInt("tag_optimization", "key_optimization_show_adv_type", 1);
        return configValue == 0;
    }

    public static void reportAdvEvent(int event) {
        // Loads one of two ids, depending on isAdvEnabled.
        AdvDataLoader.load(isAdvEnabled() ? 803 : 802);
    }

    public static void showOptimizeResult(OptimizeType type) {
        if (type == null) {
            return;
        }
        Context context = BatteryPlusApplication.getAppContext();
        // the apps the result lists are ended as it shows them
        if (!type.getOptimizePkgs().isEmpty()) {
            // The package list is checked for emptiness only, so it must not be null.
            AppConfig.getInstance(context).kill(type.getOptimizePkgs());
        }
        // the cleanup result cleans the junk it reports, as the junk card does
        if (type.getType() == OptimizationPlanner.TYPE_CLEANUP) {
            CacheScanner.getInstance().applyPendingTrash();
        }
        // From SDK 19 upward, the overlay permission picks the screen: the variant without an
        // overlay is used when PermissionUtil2 reports no permission; on 18 and below, the overlay
        // result is always used.
        if (Build.VERSION.SDK_INT > 18) {
            if (!PermissionUtil2.canDrawOverlays(context)) {
                UiHelper.showResultWithoutOverlay(type);
            } else {
                UiHelper.showResult(type);
            }
        } else {
            UiHelper.showResult(type);
        }
    }

    public SpannableString highlightKeywords(List<String> keywords, String text) {
        // Returns null, not an empty span, for null or empty text.
        if (TextUtils.isEmpty(text)) return null;

        Map<Integer, Integer> map = new HashMap<>();
        for (int i = 0; i < keywords.size(); i++) {
            if (text.contains(keywords.get(i))) {
                // Only the first occurrence of each keyword is coloured. Starts are map keys, so
                // two keywords that start at the same index keep the later one's end. Example:
                // "CPU hot" with ["hot"] colours 4 to 7.
                map.put(text.indexOf(keywords.get(i)), text.indexOf(keywords.get(i)) + keywords.get(i).length());
            }
        }

        SpannableString ssb = new SpannableString(text);
        try {
            for (Integer key : map.keySet()) {
                ForegroundColorSpan foregroundColorSpan = new ForegroundColorSpan(Color.RED);
                ssb.setSpan(foregroundColorSpan, key, map.get(key), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (IndexOutOfBoundsException e) {
            // The spans set before the failure are kept in the returned string.
            return ssb;
        }

        return ssb;
    }

    /**
     * Splits a value into two display digits and clamps it. Values below 1 give {0, 0}, 7 gives
     * {0, 7}, 42 gives {4, 2}, and anything above 99, e.g. 150, gives {9, 9}.
     */
    public int[] toDigits(int value) {
        int[] results = new int[]{0, 0};
        if (value < 1) {
            return results;
        }

        if (value < 10) {
            results[1] = value;
        } else if (value > 99) {
            results[0] = 9;
            results[1] = 9;
        } else {
            results[0] = value / 10;
            results[1] = value % 10;
        }

        return results;
    }
}
