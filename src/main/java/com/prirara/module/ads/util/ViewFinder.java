package com.prirara.module.ads.util;

import android.view.View;

/**
 * Null-safe view lookups for the ad cards.
 */
public class ViewFinder {
    public static View findView(View parent, int id) {
        return parent == null ? null : parent.findViewById(id);
    }

    public static View find(View parent, int id) {
        return findView(parent, id);
    }

    /** The object as a view of the wanted type, or null when it is none. */
    @SuppressWarnings("unchecked")
    public static <T extends View> T cast(Object view) {
        try {
            return (T) view;
        } catch (ClassCastException e) {
            return null;
        }
    }
}
