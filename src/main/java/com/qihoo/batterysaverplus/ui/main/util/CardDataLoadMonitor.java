/*
 * Turns six app-internal broadcast actions into calls on a CardDataLoadListener. register attaches
 * one receiver for all six to a Context, and unregister removes it, so each register is paired
 * with an unregister on the same Context. The receiver is created with the monitor and reused.
 * Four callbacks get the intent's need_reload flag; the other two take no argument.
 */
package com.qihoo.batterysaverplus.ui.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class CardDataLoadMonitor {

    private CardDataLoadReceiver receiver = new CardDataLoadReceiver();

    private CardDataLoadListener listener;

    /**
     * Android's unregisterReceiver throws IllegalArgumentException if this receiver is not
     * registered on the given Context, so call it only after register.
     */
    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public CardDataLoadMonitor(CardDataLoadListener listener) {
        this.listener = listener;
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_boost_changed");
        filter.addAction("action_auto_run_changed");
        filter.addAction("action_peer_wakeup_changed");
        filter.addAction("action_power_rank_changed");
        filter.addAction("action_clean_changed");
        filter.addAction("action_app_booster_changed");
        context.registerReceiver(receiver, filter);
    }

    /**
     * An inner, non-static class, so it reads the enclosing monitor's listener when each broadcast
     * arrives; a null intent or a null listener makes the broadcast a no-op.
     */
    public class CardDataLoadReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null) {
                return;
            }
            if (listener != null) {
                if (intent.getAction().equals("action_boost_changed")) {
                    // A missing need_reload extra counts as false; the next three actions use the
                    // same default.
                    listener.onBoostChanged(intent.getBooleanExtra("need_reload", false));
                } else if (intent.getAction().equals("action_auto_run_changed")) {
                    listener.onAutoRunChanged(intent.getBooleanExtra("need_reload", false));
                } else if (intent.getAction().equals("action_peer_wakeup_changed")) {
                    listener.onPeerWakeupChanged(intent.getBooleanExtra("need_reload", false));
                } else if (intent.getAction().equals("action_power_rank_changed")) {
                    listener.onPowerRankChanged(intent.getBooleanExtra("need_reload", false));
                } else if (intent.getAction().equals("action_clean_changed")) {
                    // The clean and app-booster actions are forwarded without reading any extra
                    // from the intent.
                    listener.onCleanChanged();
                } else if (intent.getAction().equals("action_app_booster_changed")) {
                    listener.onAppBoosterChanged();
                }
            }
        }
    }

    public interface CardDataLoadListener {

        void onBoostChanged(boolean needReload);

        void onAutoRunChanged(boolean needReload);

        void onPeerWakeupChanged(boolean needReload);

        void onPowerRankChanged(boolean needReload);

        void onCleanChanged();

        void onAppBoosterChanged();
    }
}
