/*
 * Static view helpers for ad cards. One binds the ad-mark background, the ad-choices view and a
 * privacy icon, each according to which sid predicate matches the ad. One gives a view a rounded,
 * stroked background. Four run a horizontal sweep on an ImageView, all sharing a translation from
 * -width to width+selfWidth and differing only in duration, repeat mode and whether the view is
 * hidden at the end.
 */
package com.prirara.module.ads.button;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.facebook.ads.AdChoicesView;
import com.prirara.module.ads.AdsConstants;
import com.prirara.module.ads.R;
import com.prirara.module.ads.util.AnimationListenerAdapter;
import com.prirara.module.ads.util.ViewFinder;
import com.meldabex.adv.help.entity.AdvData;

public class AdCardViews implements AdsConstants {
    /**
     * 绑定广告角标,广告投诉按钮等操作
     *
     * @param contentView ads content view add by developer
     * @param adInfo      advertising data {@link AdvData}
     */
    public static void bindAdSignAndChoices(View contentView, AdvData adInfo) {

        // Returns without touching anything when either the ad or the view is missing.
        if (adInfo == null || contentView == null) {
            return;
        }
        View adSignTips;
        LinearLayout adChoicesContainer;

        // The application context is used for the views created below.
        Context context = contentView.getContext().getApplicationContext();

        // adv sign tips
        adSignTips = ViewFinder.find(contentView, R.id.ads_sign_tips);

        if (adSignTips != null) {
            // isSid3 ads get the google mark; every other ad gets the default mark.
            int resSignRes = AdViewHelper.isSid3(adInfo) ? R.mipmap.ads_mark_left_google : R.mipmap.ads_mark_left;
            adSignTips.setBackgroundResource(resSignRes);
        }

        // ad choice view 仅限facebook广告
        adChoicesContainer = (LinearLayout) ViewFinder.find(contentView, R.id.ads_choices_container);

        // Runs only for sid-1 ads. The container is cleared first so rebinding the same view does
        // not stack choices views. It is made visible even when the native ad is not a facebook
        // NativeAd, and in that case it stays empty.
        if (adChoicesContainer != null && AdViewHelper.isSid1(adInfo)) {

            adChoicesContainer.removeAllViews();
            adChoicesContainer.setVisibility(View.VISIBLE);

            if (adInfo.getNativeAd() instanceof com.facebook.ads.NativeAd) {
                AdChoicesView adChoicesView = new AdChoicesView(context, (com.facebook.ads.NativeAd) adInfo.getNativeAd(), true);
                adChoicesContainer.addView(adChoicesView);
            }
        }

        // add support for mopub display privacy icon
        ImageView mopub = (ImageView) ViewFinder.find(contentView, R.id.ads_mopub);
        // The ads_mopub icon is bound only for sid-27 ads.
        if (mopub != null && AdViewHelper.isSid27(adInfo)) {
            AdViewHelper.bindPrivacyIcon(context, adInfo, mopub);
        }
    }

    /**
     * set rounded corner background to given view
     *
     * @param target      target view
     * @param bgColor     background color
     * @param strokeWidth stroke width
     * @param strokeColor stroke color
     * @param radius      corner radius
     */
    public static void setRoundedStrokeBackground(View target, int bgColor, int strokeWidth, int strokeColor, int radius) {
        // strokeWidth and radius are taken as pixels, which is what GradientDrawable expects; no
        // dp conversion is done here.
        GradientDrawable innerStroke = new GradientDrawable();
        innerStroke.setColor(bgColor);
        innerStroke.setStroke(strokeWidth, strokeColor);
        innerStroke.setCornerRadius(radius);
        //noinspection deprecation
        target.setBackgroundDrawable(innerStroke);
    }


    /**
     * Example: with width 100 and selfWidth 20, the view moves from x -100 to 120 relative to its
     * position. Before layout, getWidth is 0, which shrinks the sweep to 0..selfWidth. This sweep
     * restarts every 1200 ms forever, and the view is made visible on start but never hidden.
     */
    public static void startShimmerSlide(ImageView view, int selfWidth) {
        if (view != null) {
            int width = view.getWidth();
            TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + selfWidth, 0, 0);
            translateAnimation.setDuration(1200);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(translateAnimation);
        }
    }

    /**
     * Plays once over 800 ms; the view is visible during the sweep and set to GONE when it ends.
     */
    public static void slideInAndHide(ImageView view, int selfWidth) {
        if (view != null) {
            int width = view.getWidth();
            TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + selfWidth, 0, 0);
            translateAnimation.setDuration(800);
            translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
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
    }

    /**
     * repeatCount 1 with REVERSE plays forward and then back, so a duration of 300 gives a 600 ms
     * sweep in total. fillAfter false returns the view to its place, and the view ends GONE.
     */
    public static void slideOnceWithDuration(ImageView view, int selfWidth, long duration) {
        if (view != null) {
            int width = view.getWidth();
            TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + selfWidth, 0, 0);
            translateAnimation.setDuration(duration);
            translateAnimation.setRepeatCount(1);
            translateAnimation.setRepeatMode(Animation.REVERSE);
            translateAnimation.setFillAfter(false);
            translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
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
    }

    /**
     * Uses the same settings as startShimmerSlide: 1200 ms per pass, infinite restart, and visible
     * on start with no hide.
     */
    public static void startLoopSlide(ImageView view, int selfWidth) {
        if (view != null) {
            int width = view.getWidth();
            TranslateAnimation translateAnimation = new TranslateAnimation(-width, width + selfWidth, 0, 0);
            translateAnimation.setDuration(1200);
            translateAnimation.setRepeatCount(Animation.INFINITE);
            translateAnimation.setRepeatMode(Animation.RESTART);
            translateAnimation.setAnimationListener(new AnimationListenerAdapter() {
                @Override
                public void onAnimationStart(Animation animation) {
                    view.setVisibility(View.VISIBLE);
                }
            });
            view.startAnimation(translateAnimation);
        }
    }
}
