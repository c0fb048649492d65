package com.prirara.module.sdk.config.type;

import android.content.Context;

/**
 * Decides whether a cached ad of one type may serve a request for another. Type 0 asks for any
 * ad; otherwise the types must be equal.
 */
public class AdTypeMatcher {
    public static void init(Context context) {
    }

    public static boolean matches(int requestAdType, int cacheAdType) {
        return requestAdType == 0 || requestAdType == cacheAdType;
    }
}
