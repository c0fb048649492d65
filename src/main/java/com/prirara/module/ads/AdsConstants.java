/*
 * Declares one string constant that implementing classes see unqualified.
 */
package com.prirara.module.ads;

/**
 * 广告相关常量
 */
public interface AdsConstants {

    String KEY = "a";

}
