package com.prirara.module.sdk;

/**
 * Marks the classes that take part in ad events (loaders, listeners, helpers).
 */
public interface AdEventHost {

    /** Implemented by every ad event listener; APP_ID names the SDK's app. */
    interface AdEventListener {
        String APP_ID = "magic";
    }
}
