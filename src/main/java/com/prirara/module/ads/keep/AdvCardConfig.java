package com.prirara.module.ads.keep;

import android.graphics.Color;

/**
 * How an ad card looks: style, image and button treatment, colours and paddings. 0 means the
 * default for every int.
 */
public class AdvCardConfig {
    public int cardStyle;
    public int imageStyle;
    public int imageFlash;
    public int btnAnimator;
    public int btnFlash;
    public int btnTextColor;
    public int btnTextSize;
    public int btnCorner;
    public int imageClickable;
    public int fbBtnClickable;
    public int fbClick;
    public int beginColor;
    public int endColor;
    public int textColor;
    public int titleColor;
    public int cardPadding;
    public int[] btnColor;
    public int[] btnColorRandom;
    public int[] cardPaddings;
    public boolean isComplain = true;
    public boolean isDialogComplain = true;
    public boolean isScaleBanner = true;
    private AdvCardType adCardType = AdvCardType.TYPE_ADV_NORMAL;

    public void setAdCardType(AdvCardType adCardType) {
        this.adCardType = adCardType;
    }

    public AdvCardType getAdCardType() {
        return adCardType;
    }

    /** The colour a "#rrggbb" or "#aarrggbb" string names, 0 when it names none. */
    public int getColorInt(String color) {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            return 0;
        }
    }
}
