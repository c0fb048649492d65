/*
 * bindAndObserve stores the ad and hooks the view's pre-draw pass once. On every pass, onPreDraw
 * checks whether the view is on screen. The first time it is, the listener unhooks itself, reports
 * the show and calls onAdDisplayed, so each observation gives at most one report. Binding again
 * after that starts a new observation.
 */
package com.prirara.module.ads.button;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.AdListener;

/**
 * Watches a card until it is first on screen: then the ad's show is reported and its listener
 * told it was displayed.
 */
public class ViewVisibilityListener implements ViewTreeObserver.OnPreDrawListener {
    private final View view;
    private AdvData data;
    private AdListener listener;
    private boolean observing;

    public ViewVisibilityListener(View view) {
        this.view = view;
    }

    public void setAdListener(AdListener listener) {
        this.listener = listener;
    }

    public void bindAndObserve(AdvData data) {
        this.data = data;
        // The flag stops the listener from being added twice. Rebinding while still observing only
        // swaps the ad to be reported.
        if (!observing) {
            view.getViewTreeObserver().addOnPreDrawListener(this);
            observing = true;
        }
    }

    public void unobserve() {
        if (observing) {
            view.getViewTreeObserver().removeOnPreDrawListener(this);
            observing = false;
        }
    }

    @Override
    public boolean onPreDraw() {
        // isShown needs the view and every ancestor visible and attached. getGlobalVisibleRect is
        // false when the view is wholly clipped, so a card scrolled off screen is not counted.
        if (data != null && view.isShown() && view.getGlobalVisibleRect(new Rect())) {
            unobserve();
            AdReporter.reportShow(view.getContext(), data);
            if (listener != null) listener.onAdDisplayed();
        }
        // true lets the frame draw. Returning false would cancel it.
        return true;
    }
}
