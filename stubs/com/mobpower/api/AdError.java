package com.mobpower.api;

/** STAND-IN for the MobPower SDK (AdError). */
public class AdError {
    public static final int NO_FILL = 1001;
    private final int code;

    public AdError(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
