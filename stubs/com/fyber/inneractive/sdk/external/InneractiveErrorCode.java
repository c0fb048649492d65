package com.fyber.inneractive.sdk.external;

/** STAND-IN for the Fyber (Inneractive) SDK (InneractiveErrorCode). */
public enum InneractiveErrorCode {
    NO_FILL, SERVER_INTERNAL_ERROR, CONNECTION_ERROR
}
