/*
 * Implements one SIM card's operations on top of the platform's default services. TelephonyManager
 * covers state and listener registration, and SmsManager covers sending. TelecomManager ends,
 * silences and answers calls, and the hidden ITelephony binder handles dialing and call state. The
 * binder may be unavailable, so it is fetched in the constructor and fetched again by
 * ensureTelephony before use. The owning DoubleTelephonyManager supplies the Context for the
 * service lookups.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.DeadObjectException;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.android.internal.telephony.SmsMessageBase;
import com.android.internal.telephony.cdma.SmsMessage;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.util.ArrayList;

public class PhoneCard implements PhoneCardInterface {

    protected int cardIndex;
    /**
     * Set through the overridable getTelephonyService in the constructor, so a subclass returning
     * null leaves it null and getCallState falls back to TelephonyManager.
     */
    protected ITelephony telephony;
    protected SmsManager smsManager;
    protected TelephonyManager telephonyManager;
    DoubleTelephonyManager manager;

    public PhoneCard(int cardIndex, DoubleTelephonyManager manager) {
        this.cardIndex = cardIndex;
        this.manager = manager;
        this.telephony = getTelephonyService();
        this.smsManager = SmsManager.getDefault();
        this.telephonyManager = (TelephonyManager) Utils.getSystemService(manager.context, Context.TELEPHONY_SERVICE);
    }

    @Override
    public int getPhoneType() {
        return telephonyManager.getPhoneType();
    }

    @Override
    public boolean isAvailable() {
        int simState = telephonyManager.getSimState();
        // UNKNOWN counts as available here, while hasIccCard treats UNKNOWN as no card; a card in
        // PIN_REQUIRED state is unavailable yet has an ICC card.
        if (simState == TelephonyManager.SIM_STATE_READY || simState == TelephonyManager.SIM_STATE_UNKNOWN) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public void listen(PhoneStateListener listenerWithcardIndex, int mask) {
        // TelephonyManager.listen replaces the listener's previous mask, and a mask of LISTEN_NONE
        // stops its callbacks.
        telephonyManager.listen(listenerWithcardIndex, mask);
    }

    @Override
    public ITelephony getTelephonyService() {
        // checkService returns null when the service is not registered, and asInterface(null)
        // yields null, so callers must handle a null result.
        return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
    }

    /**
     * Call control goes through the TelecomManager: the telephony binder no longer has these
     * calls.
     */
    private TelecomManager getTelecomManager() {
        return (TelecomManager) manager.context.getSystemService(Context.TELECOM_SERVICE);
    }

    @Override
    public void endCall() throws RemoteException {
        // The boolean from TelecomManager.endCall is dropped here; hangUpCall returns it.
        getTelecomManager().endCall();
    }

    @Override
    public boolean hangUpCall() throws RemoteException {
        return getTelecomManager().endCall();
    }

    @Override
    public boolean isRinging() throws RemoteException {
        return telephonyManager.getCallState() == TelephonyManager.CALL_STATE_RINGING;
    }

    @Override
    public void dailPhone(Context context, String number) {
        // Any exception from dial, including one raised when the binder could not be obtained, is
        // logged and the method returns normally.
        ensureTelephony();
        try {
            telephony.dial(number);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public boolean phoneCall(Context context, String phoneNumber) {
        // Starts the system call activity for a tel: URI. FLAG_ACTIVITY_NEW_TASK lets a
        // non-activity Context start it, and a thrown exception, such as a missing CALL_PHONE
        // permission, gives false.
        Intent calllIntent = new Intent();
        calllIntent.setAction(Intent.ACTION_CALL);
        Uri telephoneNumberUri = Uri.parse("tel:" + phoneNumber);
        calllIntent.setData(telephoneNumberUri);
        calllIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            context.startActivity(calllIntent);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    @Override
    public void silenceRinger() throws RemoteException {
        getTelecomManager().silenceRinger();
    }

    @Override
    public void answerRingingCall() throws RemoteException {
        getTelecomManager().acceptRingingCall();
    }

    @Override
    public boolean sendTextMessage(String destinationAddress, String scAddress, String text, PendingIntent sentIntent, PendingIntent deliveryIntent) {
        try {
            // Exceptions from SmsManager are swallowed and reported only as false; true means the
            // send was handed off, not delivered.
            smsManager.sendTextMessage(destinationAddress, scAddress, text, sentIntent, deliveryIntent);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public boolean sendMultipartTextMessage(String destinationAddress, String scAddress, ArrayList<String> parts, ArrayList<PendingIntent> sentIntents, ArrayList<PendingIntent> deliveryIntents) {
        try {
            smsManager.sendMultipartTextMessage(destinationAddress, scAddress, parts, sentIntents, deliveryIntents);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    @Override
    public SmsMessageBase[] getSmsMessage(Object[] pdus) {
        // The parser is chosen by the current phone type: CDMA uses the CDMA SmsMessage and every
        // other type the GSM one. Each element of pdus must be a byte[], or the cast throws
        // ClassCastException.
        int currentType = getPhoneType();
        SmsMessageBase[] messages;
        if (currentType == TelephonyManager.PHONE_TYPE_CDMA) {
            messages = new SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                messages[i] = SmsMessage.createFromPdu(pdu);
            }
        } else {
            messages = new com.android.internal.telephony.gsm.SmsMessage[pdus.length];
            for (int i = 0; i < pdus.length; i++) {
                byte[] pdu = (byte[]) pdus[i];
                messages[i] = com.android.internal.telephony.gsm.SmsMessage.createFromPdu(pdu);
            }
        }
        return messages;
    }

    @Override
    public boolean hasIccCard() {
        int cardState = getCardState();
        if (cardState == TelephonyManager.SIM_STATE_ABSENT || cardState == TelephonyManager.SIM_STATE_UNKNOWN) {
            return false;
        } else {
            return true;
        }
    }

    @Override
    public int getCardState() {
        return telephonyManager.getSimState();
    }

    @Override
    public String getCardOperator() {
        return telephonyManager.getSimOperator();
    }

    @Override
    public int getCallState() throws RemoteException {
        // Prefers the binder's call state and falls back to TelephonyManager only when the binder
        // cannot be obtained.
        if (!ensureTelephony()) {
            return telephonyManager.getCallState();
        }
        return telephony.getCallState();
    }

    @Override
    public int getNetworkType() {
        return telephonyManager.getNetworkType();
    }

    @Override
    public int getDataState() {
        return telephonyManager.getDataState();
    }

    // Lazily fetches the telephony service if it is not yet available.
    private boolean ensureTelephony() {
        if (telephony == null) {
            telephony = getTelephonyService();
        }
        return telephony != null;
    }

    @Override
    public String getIMSI() {
        // Returns an empty string rather than reading device identifiers; PhoneCard2 returns null
        // instead.
        return "";
    }

    @Override
    public String getIMEI() {
        return "";
    }
}
