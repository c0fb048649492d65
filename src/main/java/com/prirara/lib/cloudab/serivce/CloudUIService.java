/*
 * Handles each start intent on the IntentService worker thread by calling CloudUi.updateUi, so
 * that work runs off the main thread.
 */
package com.prirara.lib.cloudab.serivce;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prirara.lib.cloudab.CloudEnv;
import com.prirara.lib.cloudab.CloudUi;

/**
 * 处理UI进程的更新
 */
public class CloudUIService extends IntentService {
    private static final boolean DEBUG = CloudEnv.isDebug();

    public CloudUIService() {
        super("ClientHttpUtils");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (DEBUG) Log.i("ClientHttpUtils", "更新 UI Process");
        CloudUi.updateUi();
    }
}
