/*
 * Call-to-action button card. The constructor inflates the button layout into the given
 * FrameLayout and posts a task that, when btnAnimator is 1, makes the button a square as tall as
 * the container. bindData resets the button to a hidden, empty oval in that mode and picks the
 * flash image from btnFlash. startAnimation then widens the square to the container width over 300
 * ms, filling in text and colors partway through bindButton, or goes straight to the flash
 * shimmer.
 */
package com.prirara.module.ads.card;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.prirara.module.ads.R;
import com.prirara.module.ads.button.AdCardViews;
import com.prirara.module.ads.button.ButtonColorPicker;
import com.prirara.module.ads.util.ButtonStyler;
import com.prirara.module.ads.util.DensityUtils;
import com.prirara.module.ads.util.ViewFinder;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.meldabex.adv.help.entity.AdvData;

import magic.widget.ads.AdvTextView;

final class ButtonCardHolder extends BaseCardHolder {

    private ImageView flashView;

    private AdvTextView button;

    private FrameLayout container;

    @Override
    public void setItemData(Object data, Object config) {
        bindData((AdvData) data, (AdvCardConfig) config);
    }

    ButtonCardHolder(FrameLayout container, AdvData data, AdvCardConfig config) {
        super(container, data, config);
        this.container = container;
        initViews();
    }

    public void initViews() {
        View.inflate(context, R.layout.ads_card_btn_layout, container);
        button = (AdvTextView) ViewFinder.findView(container, R.id.ads_btn);
        flashView = (ImageView) ViewFinder.findView(container, R.id.ads_flash_btn);
        // Posted rather than run now, because the container has no laid-out height while the
        // constructor runs.
        container.post(new ShowButtonTask());
    }

    public void bindData(AdvData data, AdvCardConfig config) {
        super.setItemData(data, config);
        // The empty text is what later lets startAnimation call bindButton once the animation
        // passes 0.4.
        if (null != button && 1 == config.btnAnimator) {
            button.setBackgroundResource(R.drawable.ads_oval_fa);
            button.setVisibility(View.GONE);
            button.setText("");
        }
        if (null != flashView) {
            // btnFlash 0 hides the flash, 2 shows the button flash image, and any other value
            // shows the text flash image, tinted with the first button color when colors are set.
            if (0 == config.btnFlash) {
                flashView.setVisibility(View.GONE);
            } else if (2 == config.btnFlash) {
                flashView.setImageResource(R.mipmap.ads_flash_btn);
            } else {
                flashView.setImageResource(R.mipmap.ads_flash_text);
                if (null != config.btnColor) {
                    flashView.setColorFilter(config.btnColor[0]);
                }
            }
        }
    }

    /**
     * Static so it can style ads_btn in any container; it shows the button, applies text color and
     * size only when they are nonzero, and falls back to the ads_btn_text string when btnName is
     * empty.
     */
    static void bindButton(View container, AdvData data, AdvCardConfig config) {
        AdvTextView button = (AdvTextView) ViewFinder.findView(container, R.id.ads_btn);
        if (null != button) {
            button.setVisibility(View.VISIBLE);
            if (config.btnTextColor != 0) {
                button.setTextColor(config.btnTextColor);
            }
            if (config.btnTextSize != 0) {
                button.setTextSize(config.btnTextSize);
            }
            if (!TextUtils.isEmpty(data.btnName)) {
                button.setText(data.btnName);
            } else {
                button.setText(R.string.ads_btn_text);
            }
            applyButtonColors(button, config, config.btnColor);
        }
    }

    private static void applyButtonColors(AdvTextView button, AdvCardConfig config, int[] colors) {
        // One color applies the picked color if it is nonzero; two colors apply it with colors[1]
        // and btnCorner if either is nonzero; other lengths apply no color. The cardStyle 4
        // square-corner step runs only past this check.
        if (null == colors || colors.length == 0) {
            return;
        }
        // actual used button color
        int finalBtnColor = ButtonColorPicker.pickButtonColor(config);
        if (colors.length == 1) {
            if (finalBtnColor != 0) {
                ButtonStyler.applyColor(button, finalBtnColor);
            }
        } else if (colors.length == 2) {
            if (finalBtnColor != 0 || colors[1] != 0) {
                ButtonStyler.applyColors(button, finalBtnColor,
                        colors[1], config.btnCorner);
            }
        }
        if (config.cardStyle == 4) {
            ButtonStyler.applyCorner(button, 0.0F);
        }
    }

    void startAnimation() {
        if (((AdvCardConfig) config).btnAnimator == 1) {
            // Widths are read once at the start, so each frame interpolates between fixed start
            // and end sizes.
            final int buttonWidth = button.getWidth();
            final int containerWidth = container.getWidth();
            final int cornerPx = DensityUtils.dpToPx(context, 2);
            com.nineoldandroids.animation.ValueAnimator animator = com.nineoldandroids.animation.ValueAnimator.ofFloat(new float[]{0, 1});
            animator.setDuration(300);
            animator.setInterpolator(new AccelerateDecelerateInterpolator());
            animator.addUpdateListener(new com.nineoldandroids.animation.ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(com.nineoldandroids.animation.ValueAnimator animation) {
                    float current = (float) animation.getAnimatedValue();
                    // width
                    ViewGroup.LayoutParams lp = button.getLayoutParams();
                    // For example, button 100 px, container 500 px and fraction 0.5 give 100 + 400
                    // × 0.5 = 300 px.
                    lp.width = (int) (buttonWidth + (containerWidth - buttonWidth) * current);
                    button.setLayoutParams(lp);
                    // background
                    final int curRadius = (int) (buttonWidth / 2
                            - (buttonWidth / 2 - cornerPx) * current);
                    // text
                    if (current > 0.4f && TextUtils.isEmpty(button.getText())) {
                        // Runs once: bindButton sets a non-empty text, so later frames fail the
                        // empty check.
                        ButtonCardHolder.bindButton(container, (AdvData) data, (AdvCardConfig) config);
                    }
                    // button bg
                    if (((AdvCardConfig) config).btnColor != null) {
                        // curRadius goes from half the start width down to 2 dp, e.g. width 100 px
                        // with 2 dp as 3 px gives 50 at fraction 0 and 3 at fraction 1. The
                        // background is redrawn with it every frame, either with one nonzero color
                        // or with two colors, at least one nonzero, plus a 1 dp value.
                        if (((AdvCardConfig) config).btnColor.length == 1
                                && ((AdvCardConfig) config).btnColor[0] != 0) {
                            AdCardViews.setRoundedStrokeBackground(button, ((AdvCardConfig) config).btnColor[0], 0, 0, curRadius);
                        } else if (((AdvCardConfig) config).btnColor.length == 2
                                && (((AdvCardConfig) config).btnColor[0] != 0
                                || ((AdvCardConfig) config).btnColor[1] != 0)) {
                            AdCardViews.setRoundedStrokeBackground(button, ((AdvCardConfig) config).btnColor[0],
                                    DensityUtils.dpToPx(button.getContext(), 1),
                                    ((AdvCardConfig) config).btnColor[1], curRadius);
                        }
                    }
                }
            });
            animator.addListener(new com.nineoldandroids.animation.AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(com.nineoldandroids.animation.Animator animation) {
                    showFlash();
                }
            });
            animator.start();
        } else {
            showFlash();
        }
    }

    private void showFlash() {
        if (null != flashView) {
            // btnFlash 0 hides the flash; any other value slides a shimmer across the container
            // width.
            if (((AdvCardConfig) config).btnFlash == 0) {
                flashView.setVisibility(View.GONE);
            } else {
                AdCardViews.startShimmerSlide(flashView, container.getWidth());
            }
        }
    }

    private final class ShowButtonTask implements Runnable {
        @Override
        public void run() {
            // Any other btnAnimator leaves the button as inflated; the square set here is the
            // starting shape that startAnimation widens.
            if (((AdvCardConfig) config).btnAnimator == 1) {
                button.setVisibility(View.VISIBLE);
                ViewGroup.LayoutParams lpButton = button.getLayoutParams();
                lpButton.height = container.getHeight();
                lpButton.width = container.getHeight();
                button.setLayoutParams(lpButton);
            }
        }
    }
}
