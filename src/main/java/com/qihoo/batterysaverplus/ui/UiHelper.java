package com.qihoo.batterysaverplus.ui;

import android.content.Context;
import android.content.Intent;

import com.qihoo.batterysaverplus.MainActivity;

/** Starts the app's screens from anywhere (notifications, lock screen, guides, other screens). */
public class UiHelper {

    private static void start(Context context, Intent intent) {
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public static void startMainActivity(Context context) {
        Intent intent = new Intent(context, MainActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        start(context, intent);
    }
}
