package com.appnext.core.callbacks;

/** STAND-IN for the Appnext SDK (OnAdLoaded). */
public interface OnAdLoaded {
    void adLoaded(String bannerId);
}
