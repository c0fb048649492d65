/*
 * Draws a round gate of pieces set 60 degrees apart that slide outward from the center and back,
 * clipped to a circle. onSizeChanged fixes the center and calls initDrawables, which loads the
 * bitmaps, builds the circular clip and picks the layer type. onDraw then places every piece from
 * the shared progress value. animateOpen and animateClose cancel any running animator and call
 * animateProgress, which runs an ObjectAnimator on the progress property from its current value to
 * 240 or 0, each frame going through setProgress, which clamps and posts a redraw. openTheDoor and
 * closeTheDoor wrap these and report to the ProcessAnimationListener when the animation ends.
 */
package com.qihoo.batterysaverplus.autorun.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Path;
import android.graphics.drawable.BitmapDrawable;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;

import com.qihoo.batterysaverplus.R;

public class GateView extends View {

    private BitmapDrawable frameDrawable;
    private BitmapDrawable spokeDrawable;
    private BitmapDrawable boltDrawable;
    private BitmapDrawable railDrawable;
    private BitmapDrawable coreDrawable;
    private int viewWidth;
    private int viewHeight;
    private int centerX;
    private int centerY;
    private int imageWidth;
    private int imageHeight;
    private int baseAngle = 0;
    /**
     * Piece k is rotated by baseAngle + angleStep * k degrees; with 0 and -60 that gives 0, -60,
     * ..., -300 for k = 0..5.
     */
    private int angleStep = -60;
    private int currentAngle;
    private double angleRadians;
    /**
     * Distance in pixels each piece has slid from the center: 0 when closed, 240 after an open
     * animation.
     */
    private int progress = 0;
    private Path clipPath;
    private boolean useHardwareLayer;
    private int vortexAngle = 0;
    /**
     * Upper limit enforced by setProgress; the open animation stops at 240, below it.
     */
    private int maxProgress = 500;
    private int maxVortexAngle = 360;
    /**
     * The last animator started, kept so the next open or close can cancel it.
     */
    private Animator animator;
    /**
     * False while an animateProgress run is going; its end callback sets it back to true.
     */
    private boolean animFinished = true;

    public GateView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Reads centerX, so it runs from onSizeChanged after the center is set; onDraw depends on the
     * drawables and clip path built here, so they exist only once the view has a size.
     */
    private void initDrawables() {
        //抽出图片资源
        this.frameDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.bj);
        this.spokeDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.bk);
        this.railDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.bm);
        this.boltDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.bl);
        this.coreDrawable = (BitmapDrawable) getResources().getDrawable(R.mipmap.bn);

        //计算图片大小
        this.imageWidth = frameDrawable.getIntrinsicWidth();
        // Every piece is drawn at the frame bitmap's size; setBounds in onDraw scales the other
        // bitmaps to it.
        this.imageHeight = frameDrawable.getIntrinsicHeight();
        //取边框路径
        this.clipPath = new Path();
        // Clip circle centered at (centerX, centerX) with half the image width as radius. For
        // example, a 600 px wide view with a 480 px image gives center (300, 300) and radius 240,
        // the circle the centered image fills.
        this.clipPath.addCircle(centerX, centerX, imageWidth / 2, Path.Direction.CW);

        // Hardware layer from API 18 on, where clipPath is supported, software below.
        useHardwareLayer = android.os.Build.VERSION.SDK_INT >= 18;
        if (useHardwareLayer) {
            setLayerType(LAYER_TYPE_HARDWARE, null);
        } else {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
        // On devices whose manufacturer string matches this value, the layer is forced to software
        // at any API level, overriding the choice above.
        if (android.os.Build.MANUFACTURER.toLowerCase().equals("samsung")) {
            setLayerType(LAYER_TYPE_SOFTWARE, null);
        }
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        viewWidth = this.getWidth();
        viewHeight = this.getHeight();
        centerX = viewWidth / 2;
        // Both centers come from the width, so the drawing is computed for a width-by-width
        // square.
        centerY = viewWidth / 2;

        // The drawables and the clip are rebuilt on every size change.
        initDrawables();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // clip
        canvas.clipPath(clipPath);

        // 绘制漩涡 - 每一个都要进行变换，创建最终状态的图片
        //保存canvas，与canvas还原搭配，用于存储translate变换
        canvas.save();
        //baseAngle的作用是赋默认值
        currentAngle = baseAngle + angleStep * 0;
        //.abs取绝对值
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        // Places the image centered on the view, then shifts it by progress along (-sin a, -cos
        // a); for k = 0 that is straight up. For k = 1 at progress 240, a = 60 degrees and the
        // shift is (-0.866 * 240, -0.5 * 240), about (-208, -120), up and to the left.
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        //按指定的角度旋转Canvas图形
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        //设置Drawable的位置区域
        frameDrawable.setBounds(0, 0, imageWidth, imageHeight);
        //绘制Drawable
        frameDrawable.draw(canvas);
        // Restoring undoes this piece's translate and rotate, so the next piece starts from the
        // clipped, untransformed canvas.
        canvas.restore();

        canvas.save();
        // A negative angle turns the piece counterclockwise, which points its own up direction
        // along the (-sin a, -cos a) shift, so each piece slides along its own axis.
        currentAngle = baseAngle + angleStep * 1;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        frameDrawable.setBounds(0, 0, imageWidth, imageHeight);
        frameDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 2;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        frameDrawable.setBounds(0, 0, imageWidth, imageHeight);
        frameDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 3;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        frameDrawable.setBounds(0, 0, imageWidth, imageHeight);
        frameDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 4;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        frameDrawable.setBounds(0, 0, imageWidth, imageHeight);
        frameDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 5;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        frameDrawable.setBounds(0, 0, imageWidth, imageHeight);
        frameDrawable.draw(canvas);
        // All six frame pieces are drawn before any other bitmap, so everything drawn after this
        // sits on top of them.
        canvas.restore();

        // 绘制Spoke
        canvas.save();
        // The remaining layers draw in a fixed order, each covering earlier ones: spokes at all
        // six angles, bolts at k = 1, 2, 4 and 5, rails at k = 0 and 3, cores at k = 0 and 3.
        // Reordering these blocks changes what overlaps what.
        currentAngle = baseAngle + angleStep * 0;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        spokeDrawable.setBounds(0, 0, imageWidth, imageHeight);
        spokeDrawable.draw(canvas);
        canvas.restore();

        // 绘制rail
        canvas.save();
        // The rail at k = 0 comes right after the first spoke and before the others, so later
        // spokes can cover it.
        currentAngle = baseAngle + angleStep * 0;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        railDrawable.setBounds(0, 0, imageWidth, imageHeight);
        railDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        // From here the spokes go from k = 5 down to 1, interleaved with bolts and the second
        // rail.
        currentAngle = baseAngle + angleStep * 5;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        spokeDrawable.setBounds(0, 0, imageWidth, imageHeight);
        spokeDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 1;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        boltDrawable.setBounds(0, 0, imageWidth, imageHeight);
        boltDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 4;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        spokeDrawable.setBounds(0, 0, imageWidth, imageHeight);
        spokeDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 2;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        boltDrawable.setBounds(0, 0, imageWidth, imageHeight);
        boltDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 3;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        spokeDrawable.setBounds(0, 0, imageWidth, imageHeight);
        spokeDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        // Second rail at k = 3: sin 180 is 0 and -cos 180 is 1, so it moves straight down by
        // progress, opposite the first rail.
        currentAngle = baseAngle + angleStep * 3;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        railDrawable.setBounds(0, 0, imageWidth, imageHeight);
        railDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 2;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        spokeDrawable.setBounds(0, 0, imageWidth, imageHeight);
        spokeDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 4;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        boltDrawable.setBounds(0, 0, imageWidth, imageHeight);
        boltDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 1;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        spokeDrawable.setBounds(0, 0, imageWidth, imageHeight);
        spokeDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 5;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        boltDrawable.setBounds(0, 0, imageWidth, imageHeight);
        boltDrawable.draw(canvas);
        canvas.restore();

        // 绘制中心图片
        canvas.save();
        // The core is drawn at k = 0, moving up, and again at k = 3, moving down, above every
        // other layer.
        currentAngle = baseAngle + angleStep * 0;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        coreDrawable.setBounds(0, 0, imageWidth, imageHeight);
        coreDrawable.draw(canvas);
        canvas.restore();

        canvas.save();
        currentAngle = baseAngle + angleStep * 3;
        angleRadians = Math.abs(currentAngle) * Math.PI / 180;
        canvas.translate(
                centerY - imageWidth / 2 - (float) (Math.sin(angleRadians) * progress),
                centerY - imageHeight / 2 - (float) (Math.cos(angleRadians) * progress)
        );
        canvas.rotate(currentAngle, imageWidth / 2, imageHeight / 2);
        coreDrawable.setBounds(0, 0, imageWidth, imageHeight);
        coreDrawable.draw(canvas);
        canvas.restore();
    }

    synchronized public int getVortexAngle() {
        return this.vortexAngle;
    }

    /**
     * Same checks as setProgress: a negative value throws, and anything above maxVortexAngle (360)
     * is stored as 360.
     */
    synchronized public void setVortexAngle(int vortexAngle) {
        if (vortexAngle < 0) {
            throw new IllegalArgumentException("vortexAngle not less than 0");

        }

        if (vortexAngle > this.maxVortexAngle) {
            vortexAngle = this.maxVortexAngle;
        }

        if (vortexAngle <= this.maxVortexAngle) {
            this.vortexAngle = vortexAngle;
        }

        postInvalidate();
    }

    /**
     * Read by animateProgress for the start value and by openTheDoor to confirm the open position.
     */
    synchronized public int getProgress() {
        return this.progress;
    }

    /**
     * This is the setter ObjectAnimator looks up by the property name "progress" in
     * animateProgress, so renaming it or changing its int parameter stops the animation from
     * moving the gate. Negative values throw; values above 500 are stored as 500, so 600 becomes
     * 500. postInvalidate allows calls off the UI thread.
     */
    synchronized public void setProgress(int progress) {
        if (progress < 0) {
            throw new IllegalArgumentException("progress not less than 0");

        }

        if (progress > this.maxProgress) {
            progress = this.maxProgress;
        }

        if (progress <= this.maxProgress) {
            this.progress = progress;
        }

        postInvalidate();
    }

    public void animateOpen(AnimationListener listener) {
        //动画是否在进行，进行就取消
        if (animator != null && animator.isRunning()) {
            // Animator.cancel also runs onAnimationEnd, so the old listener's onFinish and
            // animFinished = true happen here, before animateProgress marks the new run as
            // unfinished.
            animator.cancel();
        }

        animateProgress(true, 0, listener);
    }

    public void animateClose(AnimationListener listener) {
        //确定动画是否进行中，  进行中， 就停止动画
        if (animator != null && animator.isRunning()) {
            animator.cancel();
        }

        // Runs from the current progress down to 0, so a close started mid-open reverses from
        // where the gate is.
        animateProgress(false, 0, listener);
    }

    /**
     * 开关门控制动画
     */
    private void animateProgress(boolean open, int delay, final AnimationListener listener) {
        // Target value: 240 to open, 0 to close.
        int endProgess = 0;
        if (open) {
            endProgess = 240;
        }
        animFinished = false;
        // Starts at getProgress(), not at 0 or 240, so an interrupted run continues from the
        // current position; each frame calls setProgress(int) on this view.
        animator = ObjectAnimator.ofInt(this, "progress", this.getProgress(), endProgess);
        animator.setDuration(400);
        animator.setStartDelay(delay);
        // 400 ms with acceleration: the pieces start slowly and speed up.
        animator.setInterpolator(new AccelerateInterpolator());
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (listener != null) {
                    listener.onFinish();
                }
                animFinished = true;
            }
        });
        animator.start();
    }

    public boolean isAnimFinished() {
        return animFinished;
    }

    /**
     * Lets callers override the flag; the next animateProgress sets it false again and its end
     * callback sets it true.
     */
    public void setAnimFinish(boolean animFinished) {
        this.animFinished = animFinished;
    }

    public interface AnimationListener {
        void onFinish();
    }

    /** Told true when the gate has opened and false when it has closed. */
    public interface ProcessAnimationListener {
        void onProcessAnimation(boolean start);
    }

    private ProcessAnimationListener processAnimationListener;

    public void setProcessAnimationListener(ProcessAnimationListener listener) {
        this.processAnimationListener = listener;
    }

    public void openTheDoor() {
        animateOpen(new AnimationListener() {
            @Override
            public void onFinish() {
                // A cancelled open also ends here, so the progress check reports true only when
                // the gate actually reached 240; a close started earlier leaves progress lower.
                if (processAnimationListener != null && getProgress() == 240) {
                    processAnimationListener.onProcessAnimation(true);
                }
            }
        });
    }

    public void closeTheDoor() {
        animateClose(new AnimationListener() {
            @Override
            public void onFinish() {
                // No position check here, so a close cancelled by openTheDoor still reports false.
                if (processAnimationListener != null) {
                    processAnimationListener.onProcessAnimation(false);
                }
            }
        });
    }
}
