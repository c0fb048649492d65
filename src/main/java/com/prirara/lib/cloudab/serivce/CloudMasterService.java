/*
 * Runs on the IntentService worker thread and calls CloudClient.requestCloud only when more than
 * CloudEnv.getRequestInterval() seconds have passed since the stored last_request_time.
 */
package com.prirara.lib.cloudab.serivce;

import android.app.IntentService;
import android.content.Intent;
import android.util.Log;

import com.prirara.lib.cloudab.CloudClient;
import com.prirara.lib.cloudab.CloudEnv;
import com.prirara.lib.cloudab.CloudPrefs;

/**
 * 处理云请求的Service：距上次请求超过间隔时请求云配置
 */
public class CloudMasterService extends IntentService {
    private static final boolean DEBUG = CloudEnv.isDebug();

    public CloudMasterService() {
        super("ClientHttpUtils");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        if (DEBUG) Log.i("ClientHttpUtils", "Master Process to request data");
        long lastRequestTime = CloudPrefs.getLong("last_request_time");
        long currentTime = System.currentTimeMillis();
        // Taking the absolute difference means a clock moved backwards also counts as elapsed
        // time. Example: with an interval of 3600 s, last 1,000,000 and now 2,000,000 differ by
        // 1,000,000 ms, which is below 3,600,000, so no request is made.
        long interval = Math.abs(currentTime - lastRequestTime);
        if (interval > CloudEnv.getRequestInterval() * 1000L) {
            CloudClient.requestCloud();
        } else {
            if (DEBUG) Log.i("ClientHttpUtils",
                    "less than " + CloudEnv.getRequestInterval() + " seconds, Not request");
        }
    }
}
