package com.flurry.android.ads;

/** STAND-IN for the Flurry SDK (FlurryAdErrorType). */
public enum FlurryAdErrorType {
    FETCH, RENDER, CLICK
}
