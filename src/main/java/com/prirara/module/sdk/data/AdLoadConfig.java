package com.prirara.module.sdk.data;

/**
 * The settings of one load (none are read yet).
 */
public class AdLoadConfig {
}
