/*
 * Represents a card slot with no usable SIM, built on PhoneCard. Identity, state and messaging
 * methods report absence with false, -1 or null, and the call-control methods do nothing. The
 * superclass constructor calls getTelephonyService, which returns null here, so the telephony
 * binder stays null. Methods not overridden here, such as listen, isRinging, getCallState and
 * dailPhone, still act on the default TelephonyManager inherited from PhoneCard.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.app.PendingIntent;
import android.content.Context;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;

import java.util.ArrayList;

public class PhoneCard2 extends PhoneCard {

    public PhoneCard2(int cardIndex, DoubleTelephonyManager manager) {
        super(cardIndex, manager);
    }

    @Override
    public int getNetworkType() {
        // Same as the inherited behavior: these read the device's default TelephonyManager, not a
        // second card.
        return telephonyManager.getNetworkType();
    }

    @Override
    public int getDataState() {
        return telephonyManager.getDataState();
    }

    @Override
    public ITelephony getTelephonyService() {
        return null;
    }

    @Override
    public void endCall() {
    }

    @Override
    public boolean hangUpCall() {
        return false;
    }

    @Override
    public void silenceRinger() {
    }

    @Override
    public void answerRingingCall() {
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        return false;
    }

    @Override
    public boolean isAvailable() {
        return false;
    }

    @Override
    public int getPhoneType() {
        return -1;
    }

    @Override
    public int getCardState() {
        return -1;
    }

    @Override
    public String getCardOperator() {
        return null;
    }

    @Override
    public boolean hasIccCard() {
        return false;
    }

    @Override
    public String getIMSI() {
        return null;
    }

    @Override
    public String getIMEI() {
        return null;
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        return false;
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        return false;
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // Returns null rather than an empty array, so callers must check before iterating.
        return null;
    }

}
