package com.appnext.core.callbacks;

/** STAND-IN for the Appnext SDK (OnAdClicked). */
public interface OnAdClicked {
    void adClicked();
}
