package com.qihoo.batterysaverplus;

/** Attribute sets the app's custom views read, by the names their callers use. */
public final class AppStyleables {
    private AppStyleables() {
    }

    public static final class Styleable {
        /** Index 0: the field's title (string). */
        public static final int[] ModeFieldView = R.styleable.ModeFieldView;

        private Styleable() {
        }
    }
}
