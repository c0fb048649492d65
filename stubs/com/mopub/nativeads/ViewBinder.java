package com.mopub.nativeads;

/** STAND-IN for the MoPub SDK (ViewBinder): the layout a native ad renders into. */
public class ViewBinder {
    final int layoutId;

    ViewBinder(int layoutId) {
        this.layoutId = layoutId;
    }

    /** Builds a binder for a layout. */
    public static class Builder {
        private final int layoutId;

        public Builder(int layoutId) {
            this.layoutId = layoutId;
        }

        public ViewBinder build() {
            return new ViewBinder(layoutId);
        }
    }
}
