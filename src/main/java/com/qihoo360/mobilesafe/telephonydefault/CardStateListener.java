/*
 * Bridges Android PhoneStateListener callbacks for one SIM slot to the shared static
 * CallbackHolder.Callback. Service-state changes are forwarded directly with the slot index.
 * Call-state changes go through dispatchCallState, which normalizes the number and maps each
 * TelephonyManager call state to one callback method. Nothing is delivered until other code
 * assigns callback, and each notify method checks it for null first.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

public class CardStateListener extends PhoneStateListener {

    private Context context = null;
    private int cardIndex = -1;
    /**
     * Static, so one callback serves every instance and slot; assigning it replaces the receiver
     * for all listeners at once.
     */
    public  static  CallbackHolder.Callback  callback;

    public CardStateListener(Context context, int cardIndex) {
        this.cardIndex = cardIndex;
        this.context = context;
    }

    @Override
    public void onDataConnectionStateChanged(int state) {
        super.onDataConnectionStateChanged(state);
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        super.onServiceStateChanged(serviceState);
        int mServiceState = serviceState.getState();
        if (callback != null) {
            callback.onServiceState(mServiceState, cardIndex);

        }
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        super.onCallStateChanged(state, incomingNumber);
        dispatchCallState(context, cardIndex, state, incomingNumber);
    }

    private static void notifyIncomingCall(Context context, String incomingNumber, int cardIndex) {
        if(callback!=null){
            callback.onIncomingCall(context,incomingNumber,cardIndex);
        }
    }

    private static void notifyOutgoingCall(Context context, String outgoingNumber, int cardIndex) {
        if(callback!=null){
            callback.onOutgoingCall(context,outgoingNumber,cardIndex);
        }
    }

    private static void notifyCallEnded(Context context, String endNumber, int cardIndex) {
        if(callback!=null){
            callback.onCallEnded(context, endNumber, cardIndex);
        }
    }

    /**
     * ringerMode carries the call state passed from onCallStateChanged. The number is normalized
     * first: null becomes an empty string and hyphens are stripped, so "555-0100" is reported as
     * "5550100".
     */
    private static void dispatchCallState(Context context, int cardIdx, int ringerMode,
            String number) {

        if (number == null) {
            number = "";
        }
        if (number.contains("-")) {
            number = number.replaceAll("-", "");
        }

        // OFFHOOK goes to onOutgoingCall whatever state preceded it; states other than these three
        // are ignored.
        switch (ringerMode) {
            // 电话输出
            case TelephonyManager.CALL_STATE_OFFHOOK:
                notifyOutgoingCall(context, number, cardIdx);
                break;
            // 电话接入
            case TelephonyManager.CALL_STATE_RINGING:
                notifyIncomingCall(context, number, cardIdx);
                break;
            // 挂断电话
            case TelephonyManager.CALL_STATE_IDLE:
                notifyCallEnded(context, number, cardIdx);
                break;
            default:
                break;

        }
    }
}
