/*
 * Sticky service that reacts only to the boost action. It reads the function-type extra (default
 * 0) as the message code, handles the message at once, then collapses the status bar. A null
 * intent, as on a sticky restart, and any other action do nothing beyond returning START_STICKY.
 */
package com.qihoo.batterysaverplus.notify.main;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;

import com.qihoo.batterysaverplus.app.UiProcessService;
import com.qihoo360.mobilesafe.util.StatusBarHelper;

public class NotificationService extends UiProcessService {

    private final Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int what = msg.what;
        }
    };

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent == null) {
            return START_STICKY;
        }
        String action = intent.getAction();
        int funcType = intent.getIntExtra("com.qihoo.batterysaverplus.index.FUNCTION_NOTIFICATION", 0);
        if ("com.qihoo.security.notify.ACTION_BOOST".equals(action)) {
            Message msg = handler.obtainMessage(funcType);
            // handleMessage is called directly instead of sending the message, so it runs at once
            // on the current thread rather than through the message queue.
            handler.handleMessage(msg);
            StatusBarHelper.collapse(appContext);
        }
        return START_STICKY;
    }
}
