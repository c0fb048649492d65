package com.fyber.inneractive.sdk.external;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveAdRequest): a request for one spot. */
public class InneractiveAdRequest {
    final String spotId;

    public InneractiveAdRequest(String spotId) {
        this.spotId = spotId;
    }
}
