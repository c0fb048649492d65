/*
 * Fans out the events of one PhoneStateListener registration to many DualPhoneStateListener
 * objects. Each callback walks the shared listener-to-mask map and forwards only to listeners
 * whose mask includes the matching LISTEN_ bit. It appends the fixed cardIndex given at
 * construction.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.telephony.CellLocation;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;

import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;

import java.util.Map;

public class DualStateDispatcher extends PhoneStateListener {

    /**
     * Not copied: this is the map the owning manager mutates, so additions and removals show up on
     * the next event.
     */
    private Map<DualPhoneStateListener, Integer> listeners = null;
    private int cardIndex;

    public DualStateDispatcher(Map<DualPhoneStateListener, Integer> listeners, int cardIndex) {
        this.listeners = listeners;
        this.cardIndex = cardIndex;
    }

    @Override
    public void onCallStateChanged(int state, String incomingNumber) {
        // A listener registered only for SERVICE_STATE (mask 1) is skipped here, since 1 &
        // LISTEN_CALL_STATE (32) is 0.
        for (Map.Entry<DualPhoneStateListener, Integer> entry : listeners.entrySet()) {
            Integer flag = entry.getValue();
            if ((flag & PhoneStateListener.LISTEN_CALL_STATE) != 0) {
                entry.getKey().onCallStateChanged(state, incomingNumber, cardIndex);
            }
        }
    }

    @Override
    public void onCellLocationChanged(CellLocation location) {
        for (Map.Entry<DualPhoneStateListener, Integer> entry : listeners.entrySet()) {
            Integer flag = entry.getValue();
            if ((flag & PhoneStateListener.LISTEN_CELL_LOCATION) != 0) {
                entry.getKey().onCellLocationChanged(location, cardIndex);
            }
        }
    }

    @Override
    public void onServiceStateChanged(ServiceState serviceState) {
        for (Map.Entry<DualPhoneStateListener, Integer> entry : listeners.entrySet()) {
            Integer flag = entry.getValue();
            if ((flag & PhoneStateListener.LISTEN_SERVICE_STATE) != 0) {
                entry.getKey().onServiceStateChanged(serviceState, cardIndex);
            }
        }
    }
}
