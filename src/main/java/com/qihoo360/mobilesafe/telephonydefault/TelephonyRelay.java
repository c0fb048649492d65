package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;

/**
 * Holds the handler that gets the call and service state changes; nothing is relayed while it is
 * null.
 */
public class TelephonyRelay {

    public interface CallHandler {
        void onCallIdle(Context context, String incomingNumber, int slotId);

        void onCallOffHook(Context context, String incomingNumber, int slotId);

        void onCallRinging(Context context, String incomingNumber, int slotId);

        void onServiceStateChanged(int simId, int state);
    }

    public static CallHandler callHandler;
}
