/*
 * Keeps views that left use in scrap pools keyed by position, one pool per view type, so they can
 * be handed out again. reclaimActiveViews moves each tracked active view into its type's pool and
 * then trims every pool. addScrapView adds one view directly, and getScrapView takes one back out,
 * preferring the view stored under the requested position. setViewTypeCount must run first,
 * because it creates the pools every other method uses.
 */
package com.qihoo.batterysaverplus.applock.view;

import android.os.Build;
import android.util.SparseArray;
import android.view.View;

public class ViewRecycler {
    private View[] activeViews = new View[0];
    private int[] activeViewTypes = new int[0];

    private SparseArray<View> defaultScrapViews;
    private SparseArray<View>[] typedScrapViews;
    private int viewTypeCount;

    /**
     * Replaces all pools with empty ones, dropping any scrap held. Pool 0 also serves as the
     * default pool when there is a single type.
     */
    public void setViewTypeCount(int count) {
        if (count < 1) {
            throw new IllegalArgumentException("Can't have a viewTypeCount < 1");
        }
        @SuppressWarnings("unchecked")
        SparseArray<View>[] scrapViews = new SparseArray[count];
        for (int i = 0; i < count; i++) {
            scrapViews[i] = new SparseArray<View>();
        }
        viewTypeCount = count;
        defaultScrapViews = scrapViews[0];
        typedScrapViews = scrapViews;
    }

    /**
     * With one type, viewType is ignored; otherwise a type outside 0 to count-1 yields null
     * instead of an exception.
     */
    View getScrapView(int position, int viewType) {
        if (viewTypeCount == 1) {
            return retrieveFromScrap(defaultScrapViews, position);
        }

        if ((viewType >= 0) && (viewType < typedScrapViews.length)) {
            return retrieveFromScrap(typedScrapViews[viewType], position);
        }

        return null;
    }

    /**
     * With several types, viewType indexes the array unchecked, so it must be in range. A view
     * already stored for the same position in that pool is replaced.
     */
    void addScrapView(View v, int position, int viewType) {
        if (viewTypeCount == 1) {
            defaultScrapViews.put(position, v);
        } else {
            typedScrapViews[viewType].put(position, v);
        }

        // setAccessibilityDelegate exists from API 14 on; clearing it drops any delegate left from
        // the view's last use.
        if (Build.VERSION.SDK_INT >= 14)
            v.setAccessibilityDelegate(null);
    }

    /**
     * Walks from the end, emptying each active slot and resetting its type to -1 before deciding
     * whether to keep the view, so slots are cleared even for views that are then dropped. The
     * slot index becomes the view's scrap key.
     */
    void reclaimActiveViews() {
        boolean typeCountMoreThanOne = false;

        View[] views = activeViews;
        int[] types = activeViewTypes;

        if (this.viewTypeCount > 1)
            typeCountMoreThanOne = true;
        SparseArray<View> scrapViews = defaultScrapViews;

        for (int i = -1 + this.activeViews.length; i >= 0; i--) {
            View view = views[i];

            if (view == null)
                continue;

            int typeIndex = types[i];
            views[i] = null;
            types[i] = -1;

            // Negative types are dropped rather than pooled; a subclass can narrow this by
            // overriding isValidViewType.
            if (!isValidViewType(typeIndex))
                continue;

            if (typeCountMoreThanOne) {
                scrapViews = this.typedScrapViews[typeIndex];
            }

            scrapViews.put(i, view);

            if (Build.VERSION.SDK_INT < 14)
                continue;

            view.setAccessibilityDelegate(null);
        }

        trimScrapViews();
    }

    /**
     * Caps each pool at activeViews.length by removing from the highest keys downward, since
     * SparseArray keeps keys sorted ascending. Keys 2, 5, 9 with a cap of 2 lose key 9. A pool at
     * or under the cap makes toRemoveCount zero or negative and is left alone.
     */
    private void trimScrapViews() {
        final int scrapCount = activeViews.length;
        for (int i = 0; i < viewTypeCount; i++) {
            SparseArray<View> scrapView = typedScrapViews[i];
            int scrapSize = scrapView.size();

            int toRemoveCount = scrapSize - scrapCount;

            int toRemoveIndex = scrapSize - 1;
            for (int j = 0; j < toRemoveCount; j++) {
                scrapView.remove(scrapView.keyAt(toRemoveIndex));
                toRemoveIndex--;
            }
        }
    }

    /**
     * Returns and removes the view stored under position if there is one. Otherwise it returns the
     * view under the highest key, and null only for an empty pool. With keys 3 and 7, asking for 5
     * returns the view at 7.
     */
    static View retrieveFromScrap(SparseArray<View> scrapViews, int position) {
        int length = scrapViews.size();
        if (length > 0) {
            for (int i = 0; i < length; i++) {
                int fromPosition = scrapViews.keyAt(i);
                View view = scrapViews.get(fromPosition);
                if (fromPosition == position) {
                    scrapViews.remove(fromPosition);
                    return view;
                }
            }
            int index = length - 1;
            View result = scrapViews.valueAt(index);
            scrapViews.remove(scrapViews.keyAt(index));
            return result;
        }
        return null;
    }

    protected boolean isValidViewType(int viewType) {
        return viewType >= 0;
    }
}
