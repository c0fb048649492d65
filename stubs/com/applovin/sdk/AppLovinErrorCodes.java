package com.applovin.sdk;

/** STAND-IN for the AppLovin SDK (AppLovinErrorCodes). */
public class AppLovinErrorCodes {
    public static final int NO_FILL = 204;
}
