package com.qihoo.security.clearengine.sdk;

/** What a finished scan found: item count and bytes. */
public class CallbackResult {
    public int count;
    public long size;
}
