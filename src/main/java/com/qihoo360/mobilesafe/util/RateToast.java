/*
 * Shows a rating prompt as one long toast near the top of the screen and, separately, a pointer
 * animation in an overlay window. getInstance builds the single instance on the application
 * context. showText fills the title and tip from LocaleManager and shows the toast. showPointer
 * adds the overlay view, and the end of animateHint hides the pointer and removes the overlay
 * again.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.PixelFormat;
import android.os.Handler;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ObjectAnimator;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

public class RateToast extends Toast {

    private static RateToast instance;

    private RateToast(Context context) {
        super(context);

        initRateView(context);
        initAnimView(context);
    }

    /**
     * Lazy singleton. The instance creates a Handler, so the first call must come from a thread
     * with a Looper, such as the main thread.
     */
    public static synchronized RateToast getInstance() {
        if (instance == null) {
            instance = new RateToast(BatteryPlusApplication.getAppContext());
        }

        return instance;
    }

    /**
     * Field initializers run after super(context) and before the init calls in the constructor
     * body.
     */
    private final Handler handler = new Handler();
    private final LocaleManager localeManager = LocaleManager.getInstance();

    private WindowManager windowManager;

    private View rootView;
    private LocaleTextView titleText;
    private LocaleTextView tipText;

    private WindowManager.LayoutParams layoutParams;

    private View animView;
    private ImageView pointImage;

    private void initAnimView(Context context) {
        animView = View.inflate(context, R.layout.rate_slide_button_anim_layout, null);
        pointImage = (ImageView) animView.findViewById(R.id.slide_point);
    }

    private void initRateView(Context context) {
        // The toast is offset by the action bar height so it sits below the bar.
        setGravity(Gravity.TOP, 0, context.getResources()
                .getDimensionPixelOffset(R.dimen.abc_action_bar_default_height_material));
        setDuration(Toast.LENGTH_LONG);

        rootView = LayoutInflater.from(context).inflate(
                R.layout.rate_toast_layout, null);
        titleText = (LocaleTextView) rootView
                .findViewById(R.id.rate_this_app);
        tipText = (LocaleTextView) rootView.findViewById(R.id.rate_tip);

        setView(rootView);
    }

    public void showText(Context context, int titleTextId,
                         int bottomTextId) {
        displayTexts(context, localeManager.getText(titleTextId),
                localeManager.getText(bottomTextId));
    }

    /**
     * An empty text leaves the previous one in place, since the same views are reused on every
     * call.
     */
    private void displayTexts(Context context, CharSequence titleText,
                              CharSequence tipText) {
        if (!TextUtils.isEmpty(titleText)) {
            this.titleText.setLocalText(titleText);
        }
        if (!TextUtils.isEmpty(tipText)) {
            this.tipText.setLocalText(tipText);
        }

        show();
    }

    public void showPointer(final Context context) {
        try {
            windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);

            // A view still attached from an earlier call is removed first, because adding a view
            // that already has a parent throws.
            if( animView.getParent() != null ){
                windowManager.removeViewImmediate(animView);
            }
            layoutParams = new WindowManager.LayoutParams();
            // A system alert window overlays other apps and needs the overlay permission. Any
            // failure is swallowed by the catch below, and no pointer is shown.
            layoutParams.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
            layoutParams.flags = WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                    | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE;
            layoutParams.screenOrientation = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            layoutParams.format = PixelFormat.RGBA_8888;

            // animateHint runs 500 ms after the view is added. It reads pointImage.getHeight(),
            // which stays 0 until the view has been laid out.
            windowManager.addView(animView, layoutParams);

            // start
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    animateHint();
                }
            }, 500);
        } catch (Exception e) {
        }
    }

    public void animateHint() {
        // The pointer moves from its full height to a third of it, with integer division: a 90 px
        // image goes from 90 to 30. With one repeat it plays twice, 1400 ms in all, before
        // onAnimationEnd.
        final ObjectAnimator anim = ObjectAnimator.ofFloat(pointImage, "translationY", new float[]{pointImage.getHeight(), pointImage.getHeight() / 3});
        anim.setRepeatCount(1);
        anim.setDuration(700L);
        anim.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {
                pointImage.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animator) {
                pointImage.setVisibility(View.INVISIBLE);

                if (animView != null && animView.getParent() != null) {
                    // The overlay is removed only when the animation ends; a cancelled animation
                    // leaves it attached.
                    windowManager.removeView(animView);
                }
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });

        anim.start();
    }

}
