package com.mnt;

/** STAND-IN for the Mnt ad SDK (AdError). */
public class AdError {
    public static final int NO_FILL = 1001;
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getErrorCode() {
        return code;
    }
}
