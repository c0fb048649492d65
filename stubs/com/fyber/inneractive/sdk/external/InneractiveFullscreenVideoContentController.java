package com.fyber.inneractive.sdk.external;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveFullscreenVideoContentController). */
public class InneractiveFullscreenVideoContentController {
    VideoContentListener listener;

    public void setEventsListener(VideoContentListener listener) {
        this.listener = listener;
    }
}
