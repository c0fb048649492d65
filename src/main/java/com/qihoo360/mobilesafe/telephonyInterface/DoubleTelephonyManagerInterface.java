/*
 * Declares the multi-SIM telephony manager that OperatorInterface hands out. Callers get the card
 * count and one PhoneCardInterface per card, and query the default cards for SMS and calls. They
 * also register DualPhoneStateListener instances, whose events carry the slot they come from.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;
import android.content.Intent;
import com.android.internal.telephony.ITelephony;
import java.util.ArrayList;

/**
 * The phone cards of the device and the listeners on them (one or two SIMs).
 */
public interface DoubleTelephonyManagerInterface {

    int getPhoneCardsCount();

    ArrayList<PhoneCardInterface> getPhoneCardsList();

    ITelephony getDefaultTelephonyService();

    void listen(int flags);

    void unListen(int flags);

    void onDestroy();

    Object getSmsFragmentText(String smsText);

    String getCallOSToExpand(String[][] i);

    String getSmsOSToExpand(String[][] i);

    String[][] getCallExpandToOS(String i);

    String[][] getCallmore(String i);

    String[][] getSmsExpandToOS(String i);

    String[][] getSmsmore(String i);

    String getNullDefault();

    boolean isIdle();

    int getCurrentMobileState(Context context);

    int getCurrentNetCard(Context context);

    String getSmsDefaultIn(int carddID);

    String getSmsDefaultOut(int carddID);

    String getCallDefaultIn(int carddID);

    String getCallDefaultOut(int carddID);

    int getSmsCardID(Intent tempIntent);

    /**
     * Unlike listen(int) and unListen(int), this overload takes the listener itself, and its
     * callbacks get the slot number as a separate argument.
     */
    void listen(DualPhoneStateListener listener, int flag);
}
