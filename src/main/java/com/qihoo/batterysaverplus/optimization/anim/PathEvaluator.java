/*
 * Lets an animator move along path points. evaluate casts both key values to PathPoint, and
 * interpolate works out the position at fraction t from the end point's operation, returning the
 * result as a move point.
 */
package com.qihoo.batterysaverplus.optimization.anim;

import android.animation.TypeEvaluator;

public class PathEvaluator implements TypeEvaluator {
    @Override
    public Object evaluate(float ratio, Object startValue, Object endValue) {
        PathPoint startPoint = (PathPoint) startValue;
        PathPoint endPoint = (PathPoint) endValue;
        return interpolate(ratio, startPoint, endPoint);
    }

    public PathPoint interpolate(float t, PathPoint startPoint, PathPoint endPoint){
        float x = 0, y = 0;
        // operation 1: straight line
        if (endPoint.mOperation == 1) {
            x = startPoint.mX + (endPoint.mX - startPoint.mX) * t;
            y = startPoint.mY + t * (endPoint.mY - startPoint.mY);
        // operation 2: quadratic Bezier curve
        } else if (endPoint.mOperation == 2) {
            // The quadratic Bezier uses the end point's control point; at t = 0.5 with start x 0,
            // control x 10 and end x 20, x = 0.25*0 + 0.5*10 + 0.25*20 = 10.
            float oneMinusT = 1 - t;
            x = oneMinusT * oneMinusT * startPoint.mX
                    + 2 * t * oneMinusT * endPoint.mContorl0X
                    + t * t * endPoint.mX;
            y = oneMinusT * oneMinusT * startPoint.mY
                    +2 * t * oneMinusT * endPoint.mContorl0Y
                    + t * t * endPoint.mY;
        }else {
            // Any other operation, such as a move, jumps straight to the end point for every t.
            x = endPoint.mX;
            y = endPoint.mY;
        }
        return PathPoint.moveTo(x, y);
    }
}
