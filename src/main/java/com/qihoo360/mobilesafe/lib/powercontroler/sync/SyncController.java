/*
 * Holds one lazily made instance that sets the global auto-sync switch for all accounts; the
 * context argument is not used and a refused change is ignored.
 */
package com.qihoo360.mobilesafe.lib.powercontroler.sync;

import android.content.ContentResolver;
import android.content.Context;

/** The master auto-sync switch. */
public class SyncController {
    private static SyncController sInstance;

    private SyncController() {
    }

    public static synchronized SyncController getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new SyncController();
        }
        return sInstance;
    }

    public void setSyncAutomatically(boolean on) {
        try {
            ContentResolver.setMasterSyncAutomatically(on);
        } catch (Exception e) {
        }
    }
}
