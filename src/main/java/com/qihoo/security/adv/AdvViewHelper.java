/*
 * Helpers for ad card views. They build a card through MagicAds with a config from
 * AdvCardConfigHelper, pick native and AdMob layouts, paint backgrounds, and run sliding
 * animations on an ImageView. Layout style and gradient colors come from full-screen template
 * slots read through CloudConfigLoader: slot 7 for the style, slots 0 and 1 for the colors. The
 * slide helpers read the view's current width, so they need a laid-out view. Before layout the
 * width is 0 and the slide covers only the offsets.
 */
package com.qihoo.security.adv;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.AnimatorListenerAdapter;
import com.nineoldandroids.animation.ObjectAnimator;
import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.ads.keep.AdvCardConfig;
import com.prirara.module.ads.keep.AdvCardType;
import com.prirara.module.ads.keep.IContract;
import com.prirara.module.ads.keep.MagicAds;
import com.qihoo.batterysaverplus.R;
import com.qihoo.security.adv.fullscreencard.AdvCardConfigHelper;
import com.qihoo.batterysaverplus.applock.view.SimpleAnimationListener;
import com.qihoo.utils.help.CloudConfigLoader;

public class AdvViewHelper {

    /**
     * The card for an ad in a card list: type 0 a normal card, 1 a full card, 2 a demi-full card,
     * in the full-screen template's look; a cardStyle of 0 or more replaces the template's. Null
     * when no card fits the ad. The parent only holds the card; the caller adds it.
     */
    public static IContract.IAdvView createAdvView(Context context, int type, AdvData data, ViewGroup parent, int cardStyle) {
        if (data == null) {
            return null;
        }
        AdvCardConfig config = AdvCardConfigHelper.getCardConfig(AdvCardConfigHelper.FROMWHERE.FROM_OTHERS, data.mid);
        // A negative cardStyle keeps the style from the config.
        if (cardStyle >= 0) {
            config.cardStyle = cardStyle;
        }
        // Any type other than 1 or 2, such as 0 or 5, gives a normal card.
        AdvCardType cardType = type == 1 ? AdvCardType.TYPE_ADV_FULL
                : type == 2 ? AdvCardType.TYPE_ADV_DEMI_FULL : AdvCardType.TYPE_ADV_NORMAL;
        return MagicAds.getAdCardView(context, data, cardType, config);
    }

    /**
     * Style 0 picks the card layout and 2 the serrate layout. Any other value keeps the plain full
     * native layout.
     */
    public static int getNativeLayout(Context context) {
        int layoutId = R.layout.adv_card_item_result_full_native_view;
        int layoutStyle = AdvViewHelper.getLayoutStyle(context);
        switch (layoutStyle) {
            case 0:
                layoutId = R.layout.adv_card_item_result_full_native_card_view;
                break;
            case 2:
                layoutId = R.layout.adv_card_item_result_full_native_serrate_view;
                break;
        }

        return layoutId;
    }

    /**
     * strokeWidth and corner are in pixels; the corner radius applies to all four corners.
     */
    public static void setRoundedBackground(View view, int fillColor, int strokeWidth, int strokeColor, int corner) {
        GradientDrawable drawable = new GradientDrawable();
        drawable.setColor(fillColor);
        drawable.setStroke(strokeWidth, strokeColor);
        drawable.setCornerRadius(corner);
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Same style rule as getNativeLayout, using the AdMob layouts.
     */
    public static int getAdmobLayout(Context context) {
        int layoutId = R.layout.adv_card_item_result_full_admob_view;
        int layoutStyle = AdvViewHelper.getLayoutStyle(context);
        switch (layoutStyle) {
            case 0:
                layoutId = R.layout.adv_card_item_result_full_admob_card_view;
                break;
            case 2:
                layoutId = R.layout.adv_card_item_result_full_admob_serrate_view;
                break;
        }

        return layoutId;
    }

    public static int getLayoutStyle(final Context ctx) {
        // Reads template slot 7; the int it returns chooses among the layout variants above.
        return CloudConfigLoader.getFullScreenTempInt(ctx, 7);
    }

    /**
     * Paints a top-to-bottom gradient. Each end color comes from cloud slot 0 or 1. A slot falls
     * back to 0xFF275078 or 0xFF4D505C when it is empty, lacks a leading "#", or fails to parse.
     */
    public static void setGradientBackground(Context ctx, View view) {
        if (ctx == null || view == null)  return;

        int colorStart = getColorOrDefault(ctx, 0, 0xFF275078);
        int colorEnd = getColorOrDefault(ctx, 1, 0xFF4D505C);

        Drawable drawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,
                new int[]{colorStart, colorEnd});
        view.setBackgroundDrawable(drawable);
    }

    /**
     * Moves the view once in 800 ms, from one width left of its place to width + fromOffset right
     * of it. The view is shown at the start and hidden at the end. Example: width 100, fromOffset
     * 200 runs x from -100 to 300.
     */
    public static void slideOnce(final ImageView view, int fromOffset) {
        if (view == null) {
            return;
        }
        final int width = view.getWidth();
        TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + fromOffset, 0, 0);
        translateAnimation.setDuration(800);

        translateAnimation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(translateAnimation);
    }

    /**
     * Repeat count 1 with REVERSE plays left to right and then back, taking 2 × duration in total,
     * then hides the view. fillAfter false means no transform is kept after the run.
     */
    public static void slideRepeated(final ImageView view, int fromOffset, long duration) {
        if (view == null) {
            return;
        }
        final int width = view.getWidth();

        TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + fromOffset, 0, 0);
        translateAnimation.setDuration(duration);
        translateAnimation.setRepeatCount(1);
        translateAnimation.setRepeatMode(Animation.REVERSE);
        translateAnimation.setFillAfter(false);
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(translateAnimation);
    }

    /**
     * Restarts every 1200 ms without end. There is no end listener, so the view stays visible
     * while it runs.
     */
    public static void slideLoop(final ImageView view, int fromOffset) {
        if (view == null) {
            return;
        }
        final int width = view.getWidth();

        TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + fromOffset, 0, 0);
        translateAnimation.setDuration(1200);
        translateAnimation.setRepeatCount(Animation.INFINITE);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }
        });

        view.startAnimation(translateAnimation);
    }

    /**
     * Slides from fromOffset to tillOffset minus the width, so the view's right edge stops at
     * tillOffset. repeat counts the extra passes. Example: width 50, fromOffset 0, tillOffset 300,
     * repeat 2 runs x from 0 to 250 three times, 600 ms each.
     */
    public static void slideBetween(final ImageView view, int fromOffset, int tillOffset, int repeat) {
        if (view == null) {
            return;
        }
        final int width = view.getWidth();

        TranslateAnimation translateAnimation = new TranslateAnimation(fromOffset, tillOffset - width, 0, 0);
        translateAnimation.setDuration(600);
        translateAnimation.setRepeatCount(repeat);
        translateAnimation.setRepeatMode(Animation.RESTART);
        translateAnimation.setAnimationListener(new SimpleAnimationListener() {

            @Override
            public void onAnimationStart(Animation animation) {
                view.setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }
        });

        view.startAnimation(translateAnimation);
    }


    /**
     * Returns colorDefault unless the cloud string starts with "#" and parses. Any parse exception
     * is swallowed, so the default is returned.
     */
    public static int getColorOrDefault(Context ctx, int indexInCloud, int colorDefault) {
        int color = colorDefault;
        String colorStr = CloudConfigLoader.getFullScreenTempString(ctx, indexInCloud);
        try {
            if (!TextUtils.isEmpty(colorStr) && colorStr.startsWith("#")) {
                color = Color.parseColor(colorStr);
            }
        } catch (Exception e) {}

        return color;
    }

    /**
     * Uses slideBetween from the view's own place with infinite restarts, so it keeps running
     * until the animation is cleared.
     */
    public static void slideRepeatForever(final ImageView view, int tillOffset) {
        slideBetween(view, 0, tillOffset, Animation.INFINITE);
    }

    /**
     * Animates the translationX property instead of using a view animation. After 600 ms the
     * translation stays at tillOffset minus the width, and the end listener then hides the view.
     */
    public static void slideOut(final ImageView view, int tillOffset) {
        if (view == null) {
            return;
        }

        ObjectAnimator translationX;
        translationX = ObjectAnimator.ofFloat(view, "translationX", 0.0f,
                tillOffset - view.getWidth());
        translationX.setDuration(600L);
        translationX.setRepeatCount(0);
        translationX.addListener(new AnimatorListenerAdapter() {

            @Override
            public void onAnimationEnd(Animator animation) {
                view.setVisibility(View.GONE);
            }
        });
        translationX.start();
    }
}
