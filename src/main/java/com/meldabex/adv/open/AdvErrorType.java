package com.meldabex.adv.open;

/**
 * How an ad was being opened when its link failed: a real-time ad, a link followed before
 * opening (serial) or beside the market (parallel).
 */
public enum AdvErrorType {
    RealTime, Serial, Parallel
}
