package com.mobi.sdk;

/** STAND-IN for the Mobi ad SDK (ADError). */
public class ADError {
    public static final int NO_FILL = 1001;
    public int errorCode;

    public ADError(int errorCode) {
        this.errorCode = errorCode;
    }
}
