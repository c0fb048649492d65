package com.qihoo360.mobilesafe.util;

/** App-wide switches read by the analytics code. */
public class AppState {

    /** Ad clicks are also logged as Facebook app events (the SDK's stand-in records them). */
    public static boolean isFacebookLogEnabled() {
        return true;
    }
}
