package com.flurry.android.ads;

/** STAND-IN for the Flurry SDK (FlurryAdNativeAsset): one named asset of a native ad. */
public class FlurryAdNativeAsset {
    private final String value;

    FlurryAdNativeAsset(String value) {
        this.value = value;
    }

    public String getValue() {
        return value;
    }
}
