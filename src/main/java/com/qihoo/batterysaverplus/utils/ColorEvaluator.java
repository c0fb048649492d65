package com.qihoo.batterysaverplus.utils;

/**
 * Blends along a row of colours: fraction 0 gives the first, 1 the last, and values between
 * mix the two neighbouring stops channel by channel.
 */
public class ColorEvaluator {

    public static int evaluate(float fraction, int[] colors) {
        if (fraction <= 0f) {
            return colors[0];
        }
        if (fraction >= 1f) {
            return colors[colors.length - 1];
        }
        float position = fraction * (colors.length - 1);
        int index = (int) position;
        return blend(position - index, colors[index], colors[index + 1]);
    }

    private static int blend(float fraction, int start, int end) {
        int a = channel(fraction, start >>> 24, end >>> 24);
        int r = channel(fraction, (start >> 16) & 0xff, (end >> 16) & 0xff);
        int g = channel(fraction, (start >> 8) & 0xff, (end >> 8) & 0xff);
        int b = channel(fraction, start & 0xff, end & 0xff);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }

    private static int channel(float fraction, int start, int end) {
        return start + Math.round(fraction * (end - start));
    }
}
