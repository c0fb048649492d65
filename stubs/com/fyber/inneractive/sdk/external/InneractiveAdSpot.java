/*
 * Only whether the spot has an AdFill entry matters, posted later as ready or NO_FILL; an added
 * full-screen controller is linked back so its show can check readiness.
 */
package com.fyber.inneractive.sdk.external;

import standin.ads.AdFill;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveAdSpot): requests one ad for a spot from the stand-in setting, else NO_FILL. */
public class InneractiveAdSpot {

    /** Request callbacks. */
    public interface RequestListener {
        void onInneractiveSuccessfulAdRequest(InneractiveAdSpot adSpot);

        void onInneractiveFailedAdRequest(InneractiveAdSpot adSpot, InneractiveErrorCode errorCode);
    }

    private InneractiveUnitController controller;
    private RequestListener listener;
    private boolean ready;

    InneractiveAdSpot() {
    }

    public void addUnitController(InneractiveUnitController controller) {
        this.controller = controller;
        if (controller instanceof InneractiveFullscreenUnitController) {
            ((InneractiveFullscreenUnitController) controller).spot = this;
        }
    }

    public InneractiveUnitController getSelectedUnitController() {
        return controller;
    }

    public void setRequestListener(RequestListener listener) {
        this.listener = listener;
    }

    public void requestAd(InneractiveAdRequest request) {
        final boolean filled = AdFill.first(request.spotId) != null;
        AdFill.post(new Runnable() {
            @Override
            public void run() {
                ready = filled;
                if (listener == null) return;
                if (filled) listener.onInneractiveSuccessfulAdRequest(InneractiveAdSpot.this);
                else listener.onInneractiveFailedAdRequest(InneractiveAdSpot.this, InneractiveErrorCode.NO_FILL);
            }
        });
    }

    public boolean isReady() {
        return ready;
    }

    public void destroy() {
        ready = false;
        listener = null;
    }
}
