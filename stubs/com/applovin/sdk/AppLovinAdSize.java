package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinAdSize): the ad formats; the label is the unit the stand-in setting is read for. */
public class AppLovinAdSize {
    public static final AppLovinAdSize INTERSTITIAL = new AppLovinAdSize("INTERSTITIAL");
    public static final AppLovinAdSize BANNER = new AppLovinAdSize("BANNER");

    private final String label;

    AppLovinAdSize(String label) {
        this.label = label;
    }

    public String getLabel() {
        return label;
    }
}
