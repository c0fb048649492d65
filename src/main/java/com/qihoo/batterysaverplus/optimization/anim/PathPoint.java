package com.qihoo.batterysaverplus.optimization.anim;

import java.io.Serializable;

/**
 * One point of an AnimatorPath: where the segment from the previous point ends, and how it gets
 * there (0 move, 1 straight line, 2 quadratic Bezier through the control point).
 */
public class PathPoint implements Serializable {
    public static final int MOVE = 0;
    public static final int LINE = 1;
    public static final int SECOND_CURVE = 2;

    public float mX, mY;
    public float mContorl0X, mContorl0Y;
    public int mOperation;

    private PathPoint(int operation, float x, float y) {
        mOperation = operation;
        mX = x;
        mY = y;
    }

    private PathPoint(float controlX, float controlY, float x, float y) {
        this(SECOND_CURVE, x, y);
        mContorl0X = controlX;
        mContorl0Y = controlY;
    }

    public static PathPoint moveTo(float x, float y) {
        return new PathPoint(MOVE, x, y);
    }

    public static PathPoint lineTo(float x, float y) {
        return new PathPoint(LINE, x, y);
    }

    public static PathPoint secondBesselCurveTo(float controlX, float controlY, float x, float y) {
        return new PathPoint(controlX, controlY, x, y);
    }
}
