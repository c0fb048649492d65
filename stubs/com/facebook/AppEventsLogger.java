package com.facebook;

import android.content.Context;
import android.os.Bundle;

/** STAND-IN for the Facebook SDK's app events (AppEventsLogger): events go nowhere. */
public class AppEventsLogger {

    public static AppEventsLogger newLogger(Context context) {
        return new AppEventsLogger();
    }

    public void logEvent(String eventName, Bundle parameters) {
    }
}
