/*
 * Collapses the task-add and task-remove broadcasts into one onTaskChanged callback. register
 * attaches the single receiver for both actions to a Context, and unregister detaches it from that
 * same Context.
 */
package com.qihoo.batterysaverplus.ui.main.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

public class TaskChangedMonitor {

    private TaskChangedReceiver receiver = new TaskChangedReceiver();

    private TaskChangedListener listener;

    public TaskChangedMonitor(TaskChangedListener listener) {
        this.listener = listener;
    }

    public void unregister(Context context) {
        context.unregisterReceiver(receiver);
    }

    public void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction("action_of_task_remove");
        filter.addAction("action_of_task_add");
        context.registerReceiver(receiver, filter);
    }

    public class TaskChangedReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Both actions lead to the same call with no extra data, so the listener learns only
            // that the tasks changed, not whether one was added or removed.
            if (listener != null && (intent.getAction().equals("action_of_task_remove") || intent.getAction().equals("action_of_task_add"))) {
                listener.onTaskChanged();
            }
        }
    }

    public interface TaskChangedListener {
        void onTaskChanged();
    }
}
