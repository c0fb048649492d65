package com.appnext.core.callbacks;

/** STAND-IN for the Appnext SDK (OnAdOpened). */
public interface OnAdOpened {
    void adOpened();
}
