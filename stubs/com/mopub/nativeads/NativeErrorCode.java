package com.mopub.nativeads;

/** STAND-IN for the MoPub SDK (NativeErrorCode): why a native load failed. */
public enum NativeErrorCode {
    NETWORK_NO_FILL, NETWORK_TIMEOUT, UNSPECIFIED
}
