/*
 * Declares what the app can do with one SIM slot as the multi-SIM manager lists it. This covers
 * reading card, network and data state, and controlling the current call. It also covers placing
 * calls and sending SMS through that card, and parsing the PDUs of a received message.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.app.PendingIntent;
import android.content.Context;
import android.os.RemoteException;
import android.telephony.PhoneStateListener;
import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import java.util.ArrayList;

/**
 * One SIM card: its state, calls and messages.
 */
public interface PhoneCardInterface {

    int getPhoneType();

    boolean isAvailable();

    void listen(PhoneStateListener listenerWithcardIndex, int mask);

    ITelephony getTelephonyService();

    /**
     * The call-control methods and getCallState declare RemoteException, so every caller must
     * handle a failed remote telephony call.
     */
    void endCall() throws RemoteException;

    boolean hangUpCall() throws RemoteException;

    boolean isRinging() throws RemoteException;

    void dailPhone(Context context, String number);

    boolean phoneCall(Context context, String phoneNumber);

    void silenceRinger() throws RemoteException;

    void answerRingingCall() throws RemoteException;

    boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent);

    boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents);

    /**
     * Parses the raw PDU objects of a received SMS into SmsMessageBase objects.
     */
    SmsMessageBase[] getSmsMessage(Object[] pdus);

    boolean hasIccCard();

    int getCardState();

    String getCardOperator();

    int getCallState() throws RemoteException;

    int getNetworkType();

    int getDataState();

    String getIMSI();

    String getIMEI();
}
