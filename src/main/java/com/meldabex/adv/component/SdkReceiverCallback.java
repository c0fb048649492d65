package com.meldabex.adv.component;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.prirara.module.kit.adapter.ReceiverCallback;
import com.prirara.module.sdk.core.config.AdConfigManager;

/**
 * The SDK's own handling of the kit receivers' broadcasts: a network or date change asks for the
 * ad config when it is due; every broadcast then goes on to the app's callback, if it gave one.
 */
public class SdkReceiverCallback implements ReceiverCallback {
    private final ReceiverCallback appCallback;

    public SdkReceiverCallback(ReceiverCallback appCallback) {
        this.appCallback = appCallback;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (ConnectivityManager.CONNECTIVITY_ACTION.equals(action) || Intent.ACTION_DATE_CHANGED.equals(action)) {
            AdConfigManager.getInstance().update(false);
        }
        if (appCallback != null) appCallback.onReceive(context, intent);
    }
}
