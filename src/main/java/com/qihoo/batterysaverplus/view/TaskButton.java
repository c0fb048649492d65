/*
 * A save button that inflates its own layout of background image, icon and label, recolours the
 * icon and label by status, and runs a bounce animation plus scale-in and scale-out animations
 * whose starts and ends are reported to a ButtonAnimatorListener. The idle flag is shared by the
 * bounce and scale callbacks, and startBounce does nothing while it is false, so a bounce cannot
 * restart over one that is running. Listener methods are called from the animation callbacks, so a
 * listener only hears about animations that start after it is set.
 */
package com.qihoo.batterysaverplus.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.view.animation.ScaleAnimation;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.LocaleManager;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;
import com.qihoo.batterysaverplus.utils.BitmapUtils;

public class TaskButton extends FrameLayout implements Animation.AnimationListener {
    private Context context;
    private ImageView buttonBackground, saveIcon;
    private LocaleTextView buttonText;

    private Bitmap saveBitmap, batteryBitmap;
    private ButtonAnimatorListener animatorListener;
    /**
     * Stays false until the constructor has built the views and animations, then tracks whether an
     * animation is running.
     */
    private boolean idle = false;

    private ScaleAnimation scaleInAnim;
    private ScaleAnimation scaleOutAnim;
    private AnimatorSet bounceSet;
    private FrameLayout container;
    private final long animDuration = 300;

    public TaskButton(Context context, AttributeSet attrs) {
        super(context, attrs);

        this.context = context;
        initViews();
        initAnimations();
        // Set only after initAnimations, so bounceSet exists before startBounce can run it.
        idle = true;
    }

    public void setButtonAnimatorListener(ButtonAnimatorListener animatorListener) {
        this.animatorListener = animatorListener;
    }

    private void initViews() {
        // Inflating with this as root attaches the layout to this view and returns this, so
        // container is the button itself and the scale and visibility changes below act on the
        // whole button.
        container = (FrameLayout) LayoutInflater.from(context).inflate(R.layout.layout_task_button, this);
        saveIcon = (ImageView) (container.findViewById(R.id.save_icon));
        buttonBackground = (ImageView) (container.findViewById(R.id.button_bc));
        buttonText = (LocaleTextView) container.findViewById(R.id.button_text);

        saveBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.save_blue);
        batteryBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.battery_button);
        saveIcon.setImageBitmap(saveBitmap);
        buttonBackground.setImageBitmap(batteryBitmap);
        buttonText.setLocalText(LocaleManager.getInstance().getString(R.string.main_save).toUpperCase());
    }

    /**
     * Status 1 gives blue text with the blue icon and status 2 orange text with the red icon; any
     * other value keeps the current text colour and reapplies the current icon bitmap.
     */
    public void setButtonStatus(int status) {
        if (status == 1) {
            buttonText.setTextColor(0xFF2196F3);
            saveBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.save_blue);
        } else if (status == 2) {
            buttonText.setTextColor(0xFFFF7043);
            saveBitmap = BitmapUtils.decodeBitmap(context, R.mipmap.save_red);
        }
        saveIcon.setImageBitmap(saveBitmap);
    }

    private void initAnimations() {
        // Grows from scale 0 to full size around the view centre over 300 ms; both scale
        // animations report to this class's AnimationListener methods, which tell them apart by
        // identity.
        scaleInAnim = new ScaleAnimation(0, 1, 0, 1, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleInAnim.setDuration(animDuration);
        scaleInAnim.setAnimationListener(this);
        scaleOutAnim = new ScaleAnimation(1, 0, 1, 0, Animation.RELATIVE_TO_SELF,
                0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        scaleOutAnim.setDuration(animDuration);
        scaleOutAnim.setAnimationListener(this);

        // Six keyframes per axis, spaced evenly over 492 ms, so about 98 ms apart under the linear
        // interpolator: X squeezes to 0.4 while Y stays near full, then Y dips to 0.6, and both
        // settle at 1.
        ObjectAnimator animX = ObjectAnimator.ofFloat(container, "scaleX", 1.1f, 0.4f, 1.1f
                , 0.8f
                , 1f, 1f);
        animX.setDuration(492);
        ObjectAnimator animY = ObjectAnimator.ofFloat(container, "scaleY", 0.9f, 1f, 0.6f, 1f
                , 0.9f
                , 1f);
        animY.setDuration(492);

        bounceSet = new AnimatorSet();
        // The set passes this interpolator to its child animators, which keeps the keyframes
        // evenly timed.
        bounceSet.setInterpolator(new LinearInterpolator());
        bounceSet.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                idle = false;
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The listener runs before idle returns to true, so a startBounce call made from
                // onBounceEnd is ignored.
                if (animatorListener != null) {
                    animatorListener.onBounceEnd();
                }
                idle = true;
            }
        });
        bounceSet.playTogether(animX, animY);
    }

    public void startBounce() {
        // Ignores the request while a bounce or a show or hide animation is running.
        if (!idle) {
            return;
        }
        bounceSet.start();
    }

    @Override
    public void onAnimationStart(Animation animation) {
        if (animation == scaleInAnim) {
            // Made visible at the start so the growth from scale 0 can be seen.
            container.setVisibility(VISIBLE);
            if (animatorListener != null) {
                animatorListener.onShowStart();
                idle = false;
            }
        } else if (animation == scaleOutAnim) {
            if (animatorListener != null) {
                animatorListener.onHideStart();
                idle = false;
            }
        }
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        if (animation == scaleInAnim) {
            if (animatorListener != null) {
                animatorListener.onShowEnd();
                idle = true;
            }
        } else if (animation == scaleOutAnim) {
            if (animatorListener != null) {
                animatorListener.onHideEnd();
                idle = true;
            }
            // Hidden once the shrink ends, so the button does not show again at full size when the
            // animation's transform is cleared.
            container.setVisibility(GONE);
        }
    }

    @Override
    public void onAnimationRepeat(Animation animation) {

    }

    /**
     * Callbacks for the bounce end and for the start and end of the show and hide animations,
     * delivered from the animation callbacks.
     */
    public interface ButtonAnimatorListener {
        void onBounceEnd();

        void onShowStart();

        void onShowEnd();

        void onHideStart();

        void onHideEnd();
    }
}
