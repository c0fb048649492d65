/*
 * Shows a door image that spins continuously while app icons, loaded one at a time from the
 * package list, appear at random spots around a center view and fly to the middle while fading and
 * shrinking. setPkgList starts a chain: a LoadScheduler posted through DelayedRunner starts an
 * IconLoadTask on a shared pool. That task's main-thread result animates the icon and schedules
 * the next load, with a 50 ms delay when the load was fast. Each finished load checks destroyed
 * and chainId, so results arriving after onDesotry or after a newer setPkgList end their chain.
 * onDesotry cancels pending schedules, stops the spin and clears the icon cache.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.RotateAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo360.mobilesafe.util.ScreenUtil;
import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.R;
import com.qihoo360.mobilesafe.util.AppIconLoader;
import com.qihoo360.mobilesafe.util.DelayedRunner;

import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MagicLayout extends FrameLayout {

    /**
     * Static, so all instances share these four worker threads for icon loads on API 11 and above.
     */
    public static final ExecutorService executor = Executors.newFixedThreadPool(4);

    /**
     * One value sets both the door's rotation period and each icon's fly-in duration.
     */
    private static long animDuration = 500;
    private static int iconSizeDp = 50;
    /**
     * Used twice: as the millisecond cutoff for a fast load and as the delay passed to schedule
     * after one.
     */
    private static int fastLoadThreshold = 50;

    private List<String> pkgList;
    private View centerLayout;
    private ImageView doorImageView;
    private ImageView bgImageView;
    /**
     * Increases once per icon; modulo 4 picks the edge the icon starts from.
     */
    private int iconIndex = 0;

    private Animation rotateAnimation;
    private DelayedRunner taskScheduler;
    private AppIconLoader iconLoader = null;
    /**
     * Not reset by setPkgList, so a new list starts at index loadCount % newSize.
     */
    private int loadCount = 0;
    private boolean destroyed = false;
    /**
     * Bumped by setPkgList, so a load begun for an earlier chain schedules nothing.
     */
    private int chainId = 0;

    public MagicLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        taskScheduler = new DelayedRunner();
        iconLoader = new AppIconLoader(getContext().getApplicationContext(), 48, 48);
        // Rotates from 360 to 0 degrees about the view's own center, so the door spins
        // counter-clockwise.
        rotateAnimation = new RotateAnimation(360, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        rotateAnimation.setDuration(animDuration);
        rotateAnimation.setRepeatCount(Animation.INFINITE);
        rotateAnimation.setInterpolator(new LinearInterpolator());
    }

    public void setPkgList(List<String> pkgsList) {
        // Order matters: clear the destroyed flag, invalidate older tasks by bumping chainId, drop
        // pending schedules, then start the new chain.
        destroyed = false;
        chainId++;
        taskScheduler.cancelAll(null);
        this.pkgList = pkgsList;
        startDoorAnimation();
        scheduleNextLoad(false);
    }

    private void scheduleNextLoad(boolean fastLoad) {
        // Stops scheduling once onDesotry has run, even if a task returned just before.
        if (destroyed) {
            return;
        }
        if (fastLoad) {
            taskScheduler.schedule(new LoadScheduler(), fastLoadThreshold);
        } else {
            taskScheduler.schedule(new LoadScheduler());
        }
    }

    public void onDesotry() {
        // Set before cancelling so a task already on the pool sees it in onIconLoaded and stops.
        destroyed = true;
        taskScheduler.cancelAll(null);
        stopDoorAnimation();
        if (iconLoader != null) {
            iconLoader.clearCache();
        }
    }

    private void animateIconOut(final ImageView iconView) {

        FrameLayout.LayoutParams lp = (LayoutParams) iconView.getLayoutParams();
        int width = lp.width;
        int height = lp.height;

        // (viewWidth − iconWidth)/2 is the X that centres the icon and feeds translationX; the
        // next value is the Y for translationY. Example: 1080 wide, 150 icon gives 465. Integer
        // division happens before the float conversion.
        float transY = (getWidth() - width) / 2;
        float transX = (getHeight() - height) / 2;

        // Also advances iconIndex, so the next icon starts from the next edge.
        int[] randomPos = randomIconPosition(lp);

        ObjectAnimator anim1 = ObjectAnimator.ofFloat(iconView,"translationX", randomPos[0], transY);
        ObjectAnimator anim2 = ObjectAnimator.ofFloat(iconView, "translationY", randomPos[1] , transX);
        ObjectAnimator anim3 = ObjectAnimator.ofFloat(iconView, "alpha", 1.0f, 0.0f);
        ObjectAnimator anim4 = ObjectAnimator.ofFloat(iconView, "scaleX", 1.0f, 0.0f);
        ObjectAnimator anim5 = ObjectAnimator.ofFloat(iconView, "scaleY", 1.0f, 0.0f);
        AnimatorSet animatorSet = new AnimatorSet();
        // Each animator is played on its own, so all five start together and share the duration
        // below.
        animatorSet.play(anim1);
        animatorSet.play(anim2);
        animatorSet.play(anim3);
        animatorSet.play(anim4);
        animatorSet.play(anim5);

        animatorSet.setDuration(animDuration);
        animatorSet.start();
        animatorSet.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The icon is removed on end or cancel so finished icons do not pile up as
                // children.
                if(iconView != null) {
                    iconView.setVisibility(View.GONE);
                    MagicLayout.this.removeView(iconView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                if(iconView != null) {
                    iconView.setVisibility(View.GONE);
                    MagicLayout.this.removeView(iconView);
                }
            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        centerLayout = findViewById(R.id.magic_center_layout);
        doorImageView = (ImageView) findViewById(R.id.magic_door);
        bgImageView = (ImageView) findViewById(R.id.magic_bg);
    }

    public ImageView getImageView(Drawable drawable) {
        // Adds the new view at this layout's top-left; translation is what positions it. The view
        // is attached as a side effect.
        int size = (int) ScreenUtil.dpToPx(getContext(), iconSizeDp);
        FrameLayout.LayoutParams lpram = new FrameLayout.LayoutParams(size, size);
        ImageView image = new ImageView(getContext());
        image.setScaleType(ImageView.ScaleType.FIT_XY);
        if(drawable != null) {
            image.setImageDrawable(drawable);
        }

        this.addView(image, lpram);
        return image;
    }

    private int[] randomIconPosition(FrameLayout.LayoutParams lparams) {
        // Example: iconIndex 5 gives direction 1, the right edge.
        int direction = iconIndex % 4;
        iconIndex++;
        int[] result = new int[2];
        int centerHeight = centerLayout.getHeight();
        int centerWidth = centerLayout.getWidth();
        int viewHeight = getHeight();
        int viewWidth = getWidth();
        // lx and ty are the gaps between the center view and this view's edges. Example: a
        // 1080x1920 view with a 600x600 center gives lx 240 and ty 660.
        int lx = (viewWidth - centerWidth) / 2;
        int ty = (viewHeight - centerHeight) / 2;
        int iconWidth = lparams.width;
        int iconHeight = lparams.height;

        if (direction == 0) {
            //上部
            int ld = (int) (Math.random() * (Math.max(0, (lx + centerWidth - iconWidth))));
            int td = (int) (Math.random() * (ty));

            result[0] = ld;
            result[1] = td;
        } else if (direction == 1) {
            //右部
            int ld = Math.min(viewWidth - (int) (Math.random() * (lx + iconWidth)), (viewWidth - iconWidth));
            int td = Math.min((int) (Math.random() * (ty + centerHeight)), (viewHeight - iconHeight));
            result[0] = ld;
            result[1] = td;
        } else if (direction == 2) {
            //底部
            int ld = (lx + (int) (Math.random() * (centerWidth + lx))) - iconWidth;
            int td = (viewHeight - (int) (Math.random() * (ty))) - iconHeight;
            result[0] = ld;
            result[1] = td;
        } else if (direction == 3) {
            //左部
            int ld = (int) (Math.random() * (lx));
            int td = Math.min((int) (Math.random() * (ty + centerHeight)), (viewHeight - iconHeight));
            result[0] = ld;
            result[1] = td;
        }


        return result;
    }

    class IconLoadTask extends AsyncTask<Void, Void, Drawable> {

        /**
         * Written on the worker thread in loadIcon and read on the main thread in onIconLoaded.
         */
        long loadDuration = 0;
        /**
         * Captured when the task is built, that is when LoadScheduler runs, and compared after
         * loading.
         */
        final int chain = chainId;

        @Override
        protected void onPostExecute(Drawable result) {
            onIconLoaded(result);
        }

        protected Drawable loadIcon(Void... params) {
            Drawable icon = null;
            // A null or empty list yields no icon, but onIconLoaded still schedules the next
            // attempt, treating a duration of 0 as fast.
            if (pkgList == null || pkgList.isEmpty()) {
                return icon;
            }

            try {
                long start = System.currentTimeMillis();
                int size = pkgList.size();
                // Cycles through the list. Example: size 3 and loadCount 7 give index 1.
                int index = loadCount % size;
                loadCount++;
                String pkg = pkgList.get(index);
                // Any exception from the loader is swallowed; the result is then null and the
                // chain continues.
                icon = iconLoader.getIcon(pkg, null);

                try {
                    loadDuration = System.currentTimeMillis() - start;
                } catch (Exception e) {
                }

            } catch (Exception e) {

            }

            return icon;
        }

        protected void onIconLoaded(Drawable icon) {
            super.onPostExecute(icon);
            // Drops results for a replaced list or a destroyed layout, which also ends that chain.
            if (destroyed || chain != chainId) {
                return;
            }

            if (icon != null) {
                animateIconOut(getImageView(icon));
            }
            // Loads under 50 ms are rescheduled with the 50 ms delay; slower ones use schedule
            // without a delay argument.
            if (loadDuration < fastLoadThreshold) {
                scheduleNextLoad(true);
            } else {
                scheduleNextLoad(false);
            }
        }

        @Override
        protected Drawable doInBackground(Void... params) {
            return loadIcon(params);
        }
    }

    class LoadScheduler implements Runnable {

        @Override
        public void run() {
            IconLoadTask itask = new IconLoadTask();
            // Before API 11 the task uses the default execute(); later versions use the shared
            // pool explicitly.
            if (Build.VERSION.SDK_INT < 11) {
                itask.execute();
            } else {
                itask.executeOnExecutor(executor);
            }
        }

    }

    private void startDoorAnimation() {
        // Null until onFinishInflate has found the door view.
        if (doorImageView != null) {
            if (rotateAnimation != null) {
                doorImageView.startAnimation(rotateAnimation);
            }
        }
    }

    private void stopDoorAnimation() {
        if (doorImageView != null) {
            doorImageView.clearAnimation();
        }
    }
}
