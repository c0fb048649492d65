/*
 * Caches Typeface objects created from system font family names, keyed by family name plus style,
 * behind a lazily created singleton. Each entry is held through a weak reference, so a cached
 * typeface can be collected once no caller holds it, and the next lookup then creates and caches
 * it again. Both the instance getter and the lookup are synchronized.
 */
package com.meldabex.lockscreen.font;

import android.graphics.Typeface;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class TypeFaceManager {

    public static final String FONT_ROBOTO_REGULAR = "sans-serif";
    public static final String FONT_ROBOTO_CONDENSED = "sans-serif-condensed";
    public static final String FONT_ROBOTO_ROBOTO_LIGHT = "sans-serif-light";
    public static final String FONT_ROBOTO_THIN = "sans-serif-thin";

    private static TypeFaceManager typeFaceManager;
    private Map<String, WeakReference<Typeface>> fonts;

    private TypeFaceManager() {
        fonts = new HashMap<>();
    }

    public synchronized static TypeFaceManager getInstance() {
        if (typeFaceManager == null) {
            typeFaceManager = new TypeFaceManager();
        }
        return typeFaceManager;
    }

    public synchronized  Typeface getTypeface(String key, int style) {
        WeakReference<Typeface> weakReference = fonts.get(getKey(key, style));
        Typeface typeface = null;
        if (weakReference != null) {
            typeface = weakReference.get();
        }
        if (typeface != null) {
            return typeface;
        } else {
            Typeface newTf = Typeface.create(key, style);
            fonts.put(getKey(key, style), new WeakReference<>(newTf));
            return newTf;
        }
    }

    private String getKey(String path, int style) {
        // Joins the two without a separator, e.g. family "sans-serif" with style 1 gives the key
        // "sans-serif1".
        return path + style;
    }
}
