package com.qihoo.batterysaverplus.floatview.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service behind the floating quick-switch panel; start(ctx) starts it after a mode is
 * applied from a notice. No view of that panel is in this tree, so the service only runs (sticky)
 * and holds nothing.
 */
public class FloatService extends Service {

    public static void start(Context context) {
        context.startService(new Intent(context, FloatService.class));
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        return START_STICKY;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
