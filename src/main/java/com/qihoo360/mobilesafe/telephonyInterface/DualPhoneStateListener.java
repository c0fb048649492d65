package com.qihoo360.mobilesafe.telephonyInterface;

import android.telephony.CellLocation;
import android.telephony.ServiceState;

/**
 * Phone state events tagged with the card (slot) they come from; subclasses override the events
 * they listen for.
 */
public abstract class DualPhoneStateListener {

    public void onCallStateChanged(int state, String incomingNumber, int slot) {
    }

    public void onCellLocationChanged(CellLocation location, int slot) {
    }

    public void onServiceStateChanged(ServiceState serviceState, int slot) {
    }
}
