/*
 * Answers dual-SIM questions: whether the device has more than one modem slot, which slot carries
 * mobile data, which subscription sits in a slot and whether data is on for it. Every method
 * catches any exception and falls back to false or -1.
 */
package com.qihoo360.mobilesafe.lib.powercontroler;

import android.content.Context;
import android.os.Build;
import android.telephony.SubscriptionInfo;
import android.telephony.SubscriptionManager;
import android.telephony.TelephonyManager;

import java.util.List;

/** Dual-SIM helpers over SubscriptionManager; -1 where no subscription answers. */
public class MultiSimUtils {

    public static boolean isMultiSim(Context context) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // From API 30 the count of active modems decides.
                return tm.getActiveModemCount() > 1;
            }
            // The dual-SIM tile reads SubscriptionManager.getSlotIndex (API 29), so older releases
            // stay on the single-SIM tile.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                // On API 29 the phone count decides.
                return tm.getPhoneCount() > 1;
            }
            return false;
        } catch (Exception e) {
            return false;
        }
    }

    /** Slot index of the SIM that carries mobile data, or -1. */
    public static int getDataSimSlot(Context context) {
        try {
            // With no default data subscription the id is invalid, and getSlotIndex answers -1 for
            // it.
            int subId = SubscriptionManager.getDefaultDataSubscriptionId();
            return SubscriptionManager.getSlotIndex(subId);
        } catch (Exception e) {
            return -1;
        }
    }

    /**
     * Scans the active subscriptions for the one in the given slot; the int slot index is widened
     * to long for the compare. No list, no match or an exception answers -1.
     */
    public static int getSubscriptionId(Context context, long slot) {
        try {
            SubscriptionManager sm = (SubscriptionManager) context.getSystemService(Context.TELEPHONY_SUBSCRIPTION_SERVICE);
            List<SubscriptionInfo> infos = sm.getActiveSubscriptionInfoList();
            if (infos != null) {
                for (SubscriptionInfo info : infos) {
                    if (info.getSimSlotIndex() == slot) {
                        return info.getSubscriptionId();
                    }
                }
            }
        } catch (Exception e) {
        }
        return -1;
    }

    public static boolean isDataEnabled(Context context, int subId) {
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            // The per-subscription manager asks about that SIM's data only; an invalid id or a
            // refused permission ends in false.
            return tm.createForSubscriptionId(subId).isDataEnabled();
        } catch (Exception e) {
            return false;
        }
    }
}
