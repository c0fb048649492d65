package com.appnext.core.callbacks;

/** STAND-IN for the Appnext SDK (OnAdError). */
public interface OnAdError {
    void adError(String error);
}
