/*
 * Single-card implementation of the dual-SIM manager interface, backed by one PhoneCard at index
 * 0. Two listening paths coexist. listen(int) and unListen keep a static bitmask and register
 * CardStateListener objects that feed the static callback. listen(DualPhoneStateListener, int)
 * stores per-listener masks that DualStateDispatcher reads once it is registered on card 0 with
 * their union. The card list, listener list and listenFlags are static and shared by every
 * instance; the constructor resets the card list and mask. onDestroy unregisters both paths before
 * clearing state.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.provider.Settings;
import android.telephony.PhoneStateListener;
import android.telephony.SmsManager;
import android.telephony.TelephonyManager;

import com.android.internal.telephony.ITelephony;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.telephonyInterface.DoubleTelephonyManagerInterface;
import com.qihoo360.mobilesafe.telephonyInterface.DualPhoneStateListener;
import com.qihoo360.mobilesafe.telephonyInterface.PhoneCardInterface;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class DoubleTelephonyManager implements DoubleTelephonyManagerInterface {

    /**
     * Index i of cardListeners is the listener registered on phoneCards.get(i).
     */
    private static ArrayList<PhoneCardInterface> phoneCards = new ArrayList<PhoneCardInterface>();
    private static ArrayList<CardStateListener> cardListeners = new ArrayList<CardStateListener>();
    final Context context;
    private static int listenFlags;
    /**
     * The same map instance is handed to the dispatcher, so updates here are what it iterates on
     * the next event.
     */
    private Map<DualPhoneStateListener, Integer> dualListenerFlags;
    private int combinedFlags = 0;
    private DualStateDispatcher dispatcher;

    public DoubleTelephonyManager(Context context) {
        dualListenerFlags = new HashMap<DualPhoneStateListener, Integer>();
        dispatcher = new DualStateDispatcher(dualListenerFlags, 0);
        this.context = context;
        phoneCards.clear();
        phoneCards.add(new PhoneCard(0, this));
        listenFlags = 0;
    }

    @Override
    public int getPhoneCardsCount() {
        return phoneCards.size();
    }

    @Override
    public ArrayList<PhoneCardInterface> getPhoneCardsList() {
        // Shallow copy: the shared list cannot be altered through it, but the PhoneCard objects
        // themselves are shared.
        return (ArrayList<PhoneCardInterface>) phoneCards.clone();
    }

    @Override
    public ITelephony getDefaultTelephonyService() {
        return ITelephony.Stub.asInterface(ServiceManager.checkService(Context.TELEPHONY_SERVICE));
    }

    @Override
    public void listen(int flags) {
        // The accumulated mask is re-applied each time because TelephonyManager.listen replaces a
        // listener's previous mask instead of adding to it.
        listenFlags = listenFlags | flags;
        if (!(cardListeners.isEmpty())) {
            // 开启监听
            for (int i = 0; i < cardListeners.size(); i++) {
                phoneCards.get(i).listen(cardListeners.get(i), listenFlags);
            }
            return;
        }
        // telephoneShare is true by default in TelephoneEnv, which gives a single listener on card
        // 0; otherwise one listener is created per card.
        if (TelephoneEnv.telephoneShare == false) {
            for (int i = 0; i < phoneCards.size(); i++) {
                cardListeners.add(new CardStateListener(context, i));
                // 开启监听
                phoneCards.get(i).listen(cardListeners.get(i), listenFlags);
            }
        } else {
            cardListeners.add(new CardStateListener(context, 0));
            // 开启监听
            phoneCards.get(0).listen(cardListeners.get(0), listenFlags);
        }
    }

    @Override
    public void unListen(int flags) {
        if (cardListeners.isEmpty()) {

        }
        // Clears the given bits. With listenFlags 33 (SERVICE_STATE 1 | CALL_STATE 32) and flags
        // 32, (33 & 32) ^ 33 = 1. Passing 0 (LISTEN_NONE) clears all bits.
        if (flags == 0) {
            listenFlags = flags;
        } else {
            listenFlags = (listenFlags & flags) ^ listenFlags;
        }
        for (int i = 0; i < cardListeners.size(); i++) {
            phoneCards.get(i).listen(cardListeners.get(i), listenFlags);
        }
    }

    @Override
    public void onDestroy() {
        // Re-registers each card listener with mask 0, which stops their callbacks; the dispatcher
        // is unregistered only if it was given a nonzero mask.
        unListen(PhoneStateListener.LISTEN_NONE);
        if (combinedFlags != 0 && !phoneCards.isEmpty()) {
            phoneCards.get(0).listen(dispatcher, PhoneStateListener.LISTEN_NONE);
        }
        dualListenerFlags.clear();
        combinedFlags = 0;
        cardListeners.clear();
        phoneCards.clear();
    }

    @Override
    public Object getSmsFragmentText(String smsText) {
        SmsManager smsManager = SmsManager.getDefault();
        return smsManager.divideMessage(smsText).clone();
    }

    @Override
    public String getCallOSToExpand(String[][] i) {
        return null;
    }

    @Override
    public String getSmsOSToExpand(String[][] i) {
        return null;
    }

    @Override
    public String[][] getCallExpandToOS(String i) {
        return null;
    }

    @Override
    public String[][] getCallmore(String i) {
        return null;
    }

    @Override
    public String[][] getSmsExpandToOS(String i) {
        return null;
    }

    @Override
    public String[][] getSmsmore(String i) {
        return null;
    }

    @Override
    public String getNullDefault() {
        return "";
    }

    @Override
    public boolean isIdle() {
        // Returns false at the first card that is not IDLE. A RemoteException is logged and that
        // card counts as idle, and an empty card list gives true.
        for (int i = 0; i < phoneCards.size(); i++) {
            try {
                // 如果某个卡在拨打电话.不空闲
                if (phoneCards.get(i).getCallState() != TelephonyManager.CALL_STATE_IDLE) {
                    return false;
                }
            } catch (RemoteException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    @Override
    public int getCurrentMobileState(Context context) {
        int status = -1;
        try {
            // A setting value of 1 maps to 1 and any other value to 0. If the setting is absent,
            // the hidden getMobileDataEnabled is called by reflection; any failure there gives -1.
            status = Settings.Secure.getInt(context.getContentResolver(),
                    "mobile_data");
            return status == 1 ? 1 : 0;
        } catch (Settings.SettingNotFoundException e) {
            ConnectivityManager mCm = (ConnectivityManager) Utils.getSystemService(context, Context.CONNECTIVITY_SERVICE);
            try {
                Method method = ConnectivityManager.class.getDeclaredMethod("getMobileDataEnabled");
                method.setAccessible(true);
                boolean status_boolean = (Boolean) method.invoke(mCm);
                status = status_boolean ? 1 : 0;

            } catch (Exception e1) {
                status = -1;
            }
            return status;
        }
    }

    @Override
    public int getCurrentNetCard(Context context) {
        return 0;
    }

    @Override
    public String getSmsDefaultIn(int carddID) {
        return null;
    }

    @Override
    public String getSmsDefaultOut(int carddID) {
        return null;
    }

    @Override
    public String getCallDefaultIn(int carddID) {
        return null;
    }

    @Override
    public String getCallDefaultOut(int carddID) {
        return null;
    }

    @Override
    public int getSmsCardID(Intent tempIntent) {
        return 0;
    }

    @Override
    public void listen(DualPhoneStateListener listener, int flag) {
        Integer currFlag = dualListenerFlags.get(listener);
        // A stored mask of 0 counts as not listening, so a zero flag for such a listener returns
        // before re-registering.
        if (currFlag == null || currFlag == 0) { // previously not listening
            if (flag == 0) {
                return;
            }
            dualListenerFlags.put(listener, flag);
            combinedFlags |= flag;
        } else { // previously listening already
            if (flag == 0) {
                dualListenerFlags.remove(listener);
            } else {
                dualListenerFlags.put(listener, flag);
            }
            // Removing or replacing a mask can drop bits, so the union is rebuilt from the map;
            // the branch above only adds bits, so OR suffices there.
            combinedFlags = mergeListenerFlags();
        }

        // A union of 0 (LISTEN_NONE) unregisters the dispatcher; otherwise it receives the union
        // and filters per listener.
        phoneCards.get(0).listen(dispatcher, combinedFlags);
    }

    private int mergeListenerFlags() {
        int ret = 0;
        for (Map.Entry<DualPhoneStateListener, Integer> entry : dualListenerFlags.entrySet()) {
            Integer flag = entry.getValue();
            ret |= flag;
        }

        return ret;
    }

}
