package com.qihoo.batterysaverplus.v5;

import android.content.Context;

/**
 * The "checking for update" indicator. No screen of this version shows one while a check runs, so
 * when a check ends there is nothing to take down.
 */
public final class UpdateLoadingHelper {

    private UpdateLoadingHelper() {
    }

    public static void dismissLoading(Context context) {
    }
}
