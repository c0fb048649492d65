/*
 * Sets a view's background to a GradientDrawable. The single-colour and corner setters edit the
 * gradient the view already has, if it has one; the two-colour setter always builds a new
 * left-to-right gradient.
 */
package com.prirara.module.ads.util;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.View;

/**
 * Paints an ad button: one colour, or a gradient of two with a corner radius in dp.
 */
public class ButtonStyler {
    public static void applyColor(View button, int color) {
        GradientDrawable d = background(button);
        d.setColor(color);
        button.setBackground(d);
    }

    public static void applyColors(View button, int startColor, int endColor, int cornerDp) {
        GradientDrawable d = new GradientDrawable(GradientDrawable.Orientation.LEFT_RIGHT, new int[]{startColor, endColor});
        // The radius is in dp here but in pixels in applyCorner. At density 2, cornerDp 8 gives 16
        // px.
        d.setCornerRadius(DensityUtils.dpToPx(button.getContext(), cornerDp));
        button.setBackground(d);
    }

    public static void applyCorner(View button, float radius) {
        GradientDrawable d = background(button);
        d.setCornerRadius(radius);
        button.setBackground(d);
    }

    private static GradientDrawable background(View button) {
        Drawable current = button.getBackground();
        // mutate() keeps the edit from reaching other views that share this drawable's state. Any
        // other background, or none, is replaced by a fresh gradient.
        return current instanceof GradientDrawable ? (GradientDrawable) current.mutate() : new GradientDrawable();
    }
}
