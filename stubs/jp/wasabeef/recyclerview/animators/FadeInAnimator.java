/*
 * Stand-in for the recyclerview-animators library (jp.wasabeef): the list's item animator, added
 * and removed items fade, with the given interpolator.
 */
package jp.wasabeef.recyclerview.animators;

import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.view.animation.Interpolator;

public class FadeInAnimator extends DefaultItemAnimator {
    private final Interpolator interpolator;

    public FadeInAnimator(Interpolator interpolator) {
        this.interpolator = interpolator;
    }

    @Override
    public boolean animateAdd(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setInterpolator(interpolator);
        return super.animateAdd(holder);
    }

    @Override
    public boolean animateRemove(RecyclerView.ViewHolder holder) {
        holder.itemView.animate().setInterpolator(interpolator);
        return super.animateRemove(holder);
    }
}
