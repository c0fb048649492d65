package com.google.android.gms.ads;

/** STAND-IN for Google Mobile Ads (AdRequest): a request; ERROR_CODE_NO_FILL is what an unfilled unit reports. */
public class AdRequest {
    public static final int ERROR_CODE_NO_FILL = 3;

    AdRequest() {
    }

    /** Builds a request. */
    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
