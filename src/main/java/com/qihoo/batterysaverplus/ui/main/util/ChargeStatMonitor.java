/*
 * Forwards the battery_stat_changed broadcast to a ChargeStatListener as a single boolean.
 * register attaches the receiver to a Context for that one action, and unregister must later be
 * given the same Context.
 */
package com.qihoo.batterysaverplus.ui.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class ChargeStatMonitor {
    private 	ChargeStatChangedReceiver 	receiver 				= new ChargeStatChangedReceiver ();
    private 		ChargeStatListener 	        	listener;


    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public 	ChargeStatMonitor(ChargeStatListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("battery_stat_changed");
        context.registerReceiver(receiver, filter);
    }


    /**
     * An inner class, so it reads the monitor's listener when each broadcast arrives; a null
     * listener drops the broadcast.
     */
    public 	class ChargeStatChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (listener != null && intent.getAction().equals("battery_stat_changed")) {
                // The state comes from the battery_stat_on extra; when the extra is absent the
                // listener is told false.
                boolean on = intent.getBooleanExtra("battery_stat_on", false);
                listener.onChargeStatChanged(on);
            }
        }
    }

    public interface ChargeStatListener {
        void onChargeStatChanged(boolean on);
    }
}
