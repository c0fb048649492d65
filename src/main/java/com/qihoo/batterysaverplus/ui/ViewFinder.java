/*
 * Caches child lookups in a SparseArray stored as the parent view's tag, so repeated findView
 * calls for the same id on the same parent search the hierarchy once.
 */
package com.qihoo.batterysaverplus.ui;

import android.util.SparseArray;
import android.view.View;

/**
 * 找到指定view，带缓存
 * instead of {@link View#findViewById(int)}
 */

public class ViewFinder {
    
    
    /**
     * findView，带缓存，减少findView的次数
     */
    public static <T extends View> T findView(View parent, int childId) {
        // The parent's tag must be unset or already hold this cache; any other tag object fails
        // the cast.
        SparseArray<View> viewCache = (SparseArray<View>) parent.getTag();
        if (viewCache == null) {
            viewCache = new SparseArray<>();
            parent.setTag(viewCache);
        }

        View childView = viewCache.get(childId);
        if (childView == null) {
            childView = parent.findViewById(childId);
            // A child that is not found is stored as null and searched for again on the next call.
            viewCache.put(childId, childView);
        }
        return (T) childView;
    }

}
