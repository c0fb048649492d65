/*
 * A ConfigSource that answers 0 and false for every key, whatever default the caller passes.
 */
package com.seltarix.lockscreen.sdk.config;

public class EmptyConfigSource implements ConfigSource {

    @Override
    public int getInt(String key, int defValue) {
        return 0;
    }

    @Override
    public boolean getBoolean(String key, boolean defValue) {
        return false;
    }
}
