/*
 * Returns a new AdLoadConfig with its default settings on each call.
 */
package com.prirara.module.sdk.ad.loader;

import com.prirara.module.sdk.data.AdLoadConfig;

/**
 * Makes the load settings.
 */
public class AdConfigFactory {
    public static AdLoadConfig create() {
        return new AdLoadConfig();
    }
}
