/*
 * Defines the two modes a lock window can be in: login or setting.
 */
package com.meldabex.unlock.pattern;

public class LockPattern {
    public enum LockWindowMode {
        LOGIN,
        SETTING
    }
}
