/*
 * Watches for the system's close-dialogs broadcast and, when its reason is a home press, calls
 * ClickThrottle.isDoubleTap(), ignoring the returned value. It registers and unregisters on the
 * application context; the context passed to the constructor only decides whether unregister runs.
 * An unregister without an earlier register, or a second one, is absorbed by the swallowed
 * exception.
 */
package com.qihoo.batterysaverplus.optimization;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo360.mobilesafe.util.ClickThrottle;

public class HomeReceiver extends BroadcastReceiver {
    private Context context;

    public HomeReceiver(Context context) {
        this.context = context;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if ("android.intent.action.CLOSE_SYSTEM_DIALOGS".equals(action) && !TextUtils.isEmpty(intent.getStringExtra("reason")) && intent.getStringExtra("reason").equals("homekey")) {
            ClickThrottle.isDoubleTap();
        }
    }

    public void register() {
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("android.intent.action.CLOSE_SYSTEM_DIALOGS");
        BatteryPlusApplication.getAppContext().registerReceiver(this, intentFilter);
    }

    public void unregister() {
        try {
            if (this.context != null) {
                BatteryPlusApplication.getAppContext().unregisterReceiver(this);
            }
        } catch (Exception e) {
        }
    }
}
