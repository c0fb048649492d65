package com.qihoo.batterysaverplus.config;

import android.content.Context;

import com.qihoo360.mobilesafe.share.SharedPref;

import java.util.UUID;

/**
 * What the app's clients use to reach BatteryPlusService, and this install's client id.
 */
public class ClientInfo {

    /** Binds BatteryPlusService's process-clear binder (ProcessManagerInterface / ProcessManagerInterface). */
    public static final String BIND_ACTION = "com.qihoo.batterysaverplus.service.PROCESS_CLEAR";
    // The callers' other names of the same action.
    public static final String PROCESS_MANAGER_ACTION = BIND_ACTION;
    public static final String processManagerKey = BIND_ACTION;
    public static final String PROCESS_CLEAR_ACTION = BIND_ACTION;
    public static final String SERVICE_ACTION = BIND_ACTION;

    private static final String KEY_CLIENT_ID = "client_id";

    /** A random id made on first use and kept in the settings. */
    public static synchronized String getClientId(Context context) {
        String id = SharedPref.getString(context, KEY_CLIENT_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString().replace("-", "");
            SharedPref.setString(context, KEY_CLIENT_ID, id);
        }
        return id;
    }
}
