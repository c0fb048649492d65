package com.fyber.inneractive.sdk.external;

/** STAND-IN for the Fyber (Inneractive) SDK (VideoContentListener). */
public interface VideoContentListener {
    void onProgress(int currentPosition, int totalDuration);

    void onPlayerError();

    void onCompleted();
}
