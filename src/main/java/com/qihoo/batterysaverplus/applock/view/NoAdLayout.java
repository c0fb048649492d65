/*
 * Shows the no-ad result screen: it inflates a fixed layout with an icon, a title and a tips text
 * at construction. Text setters forward to LocaleTextView.setLocalText, and startTipsShake plays a
 * shake animation on the tips text.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.qihoo.batterysaverplus.R;
import com.qihoo.batterysaverplus.locale.widget.LocaleTextView;

/**
 * @Desc:没有图文广告
 */
public class NoAdLayout extends FrameLayout {
    private ImageView iconView;
    private LocaleTextView titleView;
    private LocaleTextView tipsView;
    private Animation shakeAnimation = null;

    public NoAdLayout(Context context) {
        super(context);
        initViews();
    }

    public NoAdLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews();
    }

    private void initViews() {
        // Loaded once and reused on every startTipsShake call.
        shakeAnimation = AnimationUtils.loadAnimation(getContext(), R.anim.shake);
        LayoutInflater.from(getContext()).inflate(R.layout.applock_result_no_ad_layout, this);
        iconView = (ImageView) findViewById(R.id.icon_imgview);
        titleView = (LocaleTextView) findViewById(R.id.title);
        tipsView = (LocaleTextView) findViewById(R.id.tips);
    }

    public void setMsgText(int resid) {
        // The null checks cover an inflated layout that lacks the tips id.
        if (tipsView != null) {
            tipsView.setLocalText(resid);
        }
    }

    public void setMsgText(String msg) {
        if (tipsView != null) {
            tipsView.setLocalText(msg);
        }
    }

    public void setAppIconImageView(Drawable appIcon) {
        // A null drawable is ignored, so the current image stays.
        if (appIcon != null) {
            iconView.setImageDrawable(appIcon);
        }
    }

    public void setTitleText(String title) {
        if (titleView != null) {
            titleView.setLocalText(title);
        }
    }

    public void startTipsShake() {
        if (tipsView != null) {
            // Starting the animation again restarts it from the beginning.
            tipsView.startAnimation(shakeAnimation);
        }
    }
}
