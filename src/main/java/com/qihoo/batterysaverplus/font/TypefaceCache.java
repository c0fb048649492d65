/*
 * Keeps one shared cache that hands out system typefaces by family name and style, creating each
 * with Typeface.create on a miss. Entries are weak references, so a typeface no caller still holds
 * may be collected and is then recreated on the next request. getInstance and getTypeface are
 * synchronized, so threads reach the map one at a time.
 */
package com.qihoo.batterysaverplus.font;

import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TypefaceCache {
    private static TypefaceCache instance;

    public static synchronized TypefaceCache getInstance() {
        if (instance == null)
            instance = new TypefaceCache();
        return instance;
    }

    private Map<String, WeakReference<Typeface>> typefaces = new HashMap<>();

    private TypefaceCache() {
    }

    public synchronized Typeface getTypeface(final String name, final int style) {
        WeakReference<Typeface> reference = typefaces.get(getCacheKey(name, style));
        Typeface typeface = reference != null ? reference.get() : null;
        if (typeface != null)
            return typeface;

        typeface = Typeface.create(name, style);
        typefaces.put(getCacheKey(name, style), new WeakReference<>(typeface));
        return typeface;
    }

    private String getCacheKey(String name, int style) {
        // Joins the two as text, so "serif" with style 2 becomes the key "serif2".
        return name + style;
    }
}
