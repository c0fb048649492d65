/*
 * An enum singleton that holds the host callback and the page now on screen. onScreenLockViewShow
 * records the page, and onScreenLockViewDestroy clears it only when it is the same view.
 * Destroying an older page therefore leaves events flowing to a newer one. Each system-status
 * method forwards its event only while both a callback and a current page exist. Phone-state
 * changes are not forwarded.
 */
package com.seltarix.lockscreen.view.lockscreenview;

import android.content.Context;
import android.view.View;

import com.seltarix.lockscreen.systemobserver.SystemStatus;
import com.seltarix.lockscreen.systemobserver.SystemStatusListener;
import com.seltarix.lockscreen.systemobserver.SystemStatusObserver;

/**
 * Passes the lock-screen page's life and the system events to the host's callback while a page
 * is shown.
 */
public enum LockScreenViewManager implements SystemStatusListener {
    getInstance;

    /**
     * Set once by LockScreenManager.init; while it is null, createView returns null and no event
     * is forwarded.
     */
    private ILockScreenViewCallback viewCallback;
    /**
     * The page that events go to; null when no lock screen is shown.
     */
    private View currentView;

    public void setViewCallback(ILockScreenViewCallback callback) {
        viewCallback = callback;
    }

    /**
     * Asks the host for its page; null without a host.
     */
    public View createView(Context context) {
        return viewCallback == null ? null : viewCallback.createView(context);
    }

    public void onScreenLockViewShow(Context context, View view) {
        // The view is recorded even without a callback, so events can start once a callback is
        // set.
        currentView = view;
        if (viewCallback != null && view != null) {
            // The host gets the observer's current status snapshot, so it can draw battery and
            // signal right away without waiting for the next event.
            viewCallback.onShow(context, view, SystemStatusObserver.getInstance.getSystemStatus());
        }
    }

    public void onScreenLockViewDestroy(Context context, View view) {
        if (viewCallback != null && view != null) {
            viewCallback.onDestroy(context, view, SystemStatusObserver.getInstance.getSystemStatus());
        }
        // A destroy for a view that is not the current one leaves the current page in place.
        if (currentView == view) {
            currentView = null;
        }
    }

    /**
     * Every forwarding method below checks this first, so events that arrive with no page shown
     * are dropped.
     */
    private boolean ready() {
        return viewCallback != null && currentView != null;
    }

    @Override
    public void onBatteryChanged(SystemStatus status) {
        if (ready()) viewCallback.onBatteryChanged(currentView, status);
    }

    @Override
    public void onPowerConnected(SystemStatus status) {
        if (ready()) viewCallback.onPowerConnected(currentView, status);
    }

    @Override
    public void onPowerDisconnected(SystemStatus status) {
        if (ready()) viewCallback.onPowerDisconnected(currentView, status);
    }

    @Override
    public void onScreenOn() {
        if (ready()) viewCallback.onScreenOn(currentView);
    }

    @Override
    public void onScreenOff() {
        if (ready()) viewCallback.onScreenOff(currentView);
    }

    @Override
    public void onBluetoothChanged(boolean enabled) {
        if (ready()) viewCallback.onBluetoothChanged(currentView, enabled);
    }

    @Override
    public void onTimeChanged(String time, String date) {
        if (ready()) viewCallback.onTimeChanged(currentView, time, date);
    }

    /**
     * ILockScreenViewCallback has no phone-state method, so this event stops here; signal changes
     * go through onPhoneSignalChanged.
     */
    @Override
    public void onPhoneStateChanged() {
    }

    @Override
    public void onWifiChanged(SystemStatus status) {
        if (ready()) viewCallback.onWifiChanged(currentView, status);
    }

    @Override
    public void onPhoneSignalChanged(SystemStatus status) {
        if (ready()) viewCallback.onPhoneSignalChanged(currentView, status);
    }
}
