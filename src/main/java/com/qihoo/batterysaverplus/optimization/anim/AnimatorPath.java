/*
 * Collects an ordered list of path points, adding one move, line or quadratic-curve point per
 * call. getPoints returns the live list, so points added later also show up through the collection
 * it returned.
 */
package com.qihoo.batterysaverplus.optimization.anim;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class AnimatorPath  implements Serializable {
    private List<PathPoint> points = new ArrayList<PathPoint>();

    public void moveTo(float x, float y){
        points.add(PathPoint.moveTo(x, y));
    }

    public void secondBesselCurveTo(float controlX, float controlY, float x, float y){
        points.add(PathPoint.secondBesselCurveTo(controlX, controlY, x, y));
    }

    public void lineTo(float x, float y){
        points.add(PathPoint.lineTo(x, y));
    }

    public Collection<PathPoint> getPoints(){
        return points;
    }
}
