package com.seltarix.lockscreen.view.lockscreenview;

/**
 * Clicks on the lock-screen page that the host handles.
 */
public interface IMobileChargingWrapperView {

    void onAppBoxClicked();

    void onPopWindowClicked();
}
