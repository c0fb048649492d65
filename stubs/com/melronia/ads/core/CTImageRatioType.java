package com.melronia.ads.core;

/** STAND-IN for the Melronia ad SDK (CTImageRatioType). */
public enum CTImageRatioType {
    RATIO_1_TO_1, RATIO_19_TO_10
}
