/*
 * Builds and sends a broadcast with optional extras and intent flags, delivered only within this
 * app.
 */
package com.prirara.module.sdk.action;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

/**
 * Sends the ad SDK's broadcasts inside this app.
 */
public class ActionSender {
    public static void send(Context context, String action, Bundle extras, int flags) {
        // setPackage limits delivery to receivers in this app's own package.
        Intent intent = new Intent(action).setPackage(context.getPackageName()).addFlags(flags);
        if (extras != null) intent.putExtras(extras);
        context.sendBroadcast(intent);
    }
}
