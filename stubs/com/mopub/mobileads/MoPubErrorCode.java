package com.mopub.mobileads;

/** STAND-IN for the MoPub SDK (MoPubErrorCode): why a load failed. */
public enum MoPubErrorCode {
    NO_FILL, NETWORK_TIMEOUT, INTERNAL_ERROR, UNSPECIFIED
}
