package com.appnext.core;

/** STAND-IN for the Appnext SDK (AppnextError): why a load failed. */
public class AppnextError {
    public static final String NO_ADS = "No Ads";
    private final String message;

    public AppnextError(String message) {
        this.message = message;
    }

    public String getErrorMessage() {
        return message;
    }
}
