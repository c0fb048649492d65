/*
 * A broadcast receiver whose onReceive reads the incoming intent's action and does nothing more;
 * enabled is a public static flag that starts true.
 */
package com.qihoo.batterysaverplus.notify.function;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class NotifyDeleteReceiver extends BroadcastReceiver {
    public static boolean enabled = true;

    @Override
    public void onReceive(Context context, Intent intent) {
        intent.getAction();
    }
}
