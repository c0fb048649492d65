package com.fyber.inneractive.sdk.external;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveAdSpotManager): makes spots. */
public class InneractiveAdSpotManager {
    private static final InneractiveAdSpotManager INSTANCE = new InneractiveAdSpotManager();

    public static InneractiveAdSpotManager get() {
        return INSTANCE;
    }

    public InneractiveAdSpot createSpot() {
        return new InneractiveAdSpot();
    }
}
