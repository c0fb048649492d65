/*
 * Immutable holder a shadow view reads to fill its shape. isGradient chooses between the start/end
 * colour pair and solidColor, and cornerRadius rounds the shape's corners.
 */
package com.qihoo.batterysaverplus.ui.shadowview;

/** How a shadow view's shape is filled: a gradient from start to end colour, or one colour. */
public class ShadowParams {

    /**
     * Picks which colours apply: the start and end pair when true, solidColor when false. All
     * values are kept whichever is chosen.
     */
    private final boolean gradient;
    private final int startColor;
    private final int endColor;
    private final int solidColor;
    private final float cornerRadius;

    public ShadowParams(boolean gradient, int startColor, int endColor, int solidColor, float cornerRadius) {
        this.gradient = gradient;
        this.startColor = startColor;
        this.endColor = endColor;
        this.solidColor = solidColor;
        this.cornerRadius = cornerRadius;
    }

    public boolean isGradient() {
        return gradient;
    }

    public int getStartColor() {
        return startColor;
    }

    public int getEndColor() {
        return endColor;
    }

    public int getSolidColor() {
        return solidColor;
    }

    public float getCornerRadius() {
        return cornerRadius;
    }
}
