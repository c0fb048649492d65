package com.appnext.core.callbacks;

/** STAND-IN for the Appnext SDK (OnAdClosed). */
public interface OnAdClosed {
    void onAdClosed();
}
