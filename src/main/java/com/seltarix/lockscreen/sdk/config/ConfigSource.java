package com.seltarix.lockscreen.sdk.config;

/**
 * Source of int and boolean config values.
 */
public interface ConfigSource {
    int getInt(String key, int defValue);

    /**
     * Both reads take a default that an implementation may return when the key has no value.
     */
    boolean getBoolean(String key, boolean defValue);
}
