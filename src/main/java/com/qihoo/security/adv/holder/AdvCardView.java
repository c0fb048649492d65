package com.qihoo.security.adv.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.kit.tools.glide.GlideUtils;

/**
 * An older ad card view: a subclass inflates its layout into this frame, sets rootLayout, and binds
 * the ad handed to setAdvContent in setAdvData.
 */
public abstract class AdvCardView extends FrameLayout {

    protected Context mContext;
    protected View rootLayout;
    protected AdvData advData;

    public AdvCardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mContext = context;
    }

    public abstract void setAdvCardBackground(int bgId);

    public abstract View getAdvContentView();

    public abstract void onAdvClick();

    protected abstract void setAdvData();

    public void setAdvContent(AdvData data) {
        advData = data;
        if (data != null) {
            setAdvData();
        }
    }

    protected void setIcon(ImageView view, String url) {
        GlideUtils.loadImage(view, url, 0);
    }
}
