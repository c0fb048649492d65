package com.melronia.ads.core;

/** STAND-IN for the Melronia ad SDK (CTImageType). */
public enum CTImageType {
    TYPE_1_TO_1, TYPE_19_TO_10
}
