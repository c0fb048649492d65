/*
 * Declares the listener contract that CardStateListener invokes for service-state changes and for
 * incoming, outgoing and ended calls, each tagged with a card or sub index.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;

public class CallbackHolder {

  public   interface Callback {
        public void onServiceState(int serviceState, int cardIndex);

        public void onIncomingCall(Context context, String incomingNumber, int sub);

        public void onOutgoingCall(Context context, String outgoingNumber, int sub);

        public void onCallEnded(Context context, String endNumber, int sub);

    }

}
