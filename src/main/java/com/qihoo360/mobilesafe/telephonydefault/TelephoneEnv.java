/*
 * Holds the fixed environment description for a single-SIM device: card count 1, the sim_id column
 * name for SMS and call records, and telephoneShare true. DoubleTelephonyManager reads
 * telephoneShare to register one shared listener. Per-card queries answer only for card 0 and
 * return null or an empty string for other IDs, and the card-ID conversion methods all map to 0.
 * It also builds intents for the system settings screens that manage mobile data and APNs.
 */
package com.qihoo360.mobilesafe.telephonydefault;

import android.annotation.TargetApi;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Telephony;

import com.qihoo360.mobilesafe.telephonyInterface.TelephoneEnvInterface;

public class TelephoneEnv implements TelephoneEnvInterface {

    static final public boolean DEBUG = false;
    static final public String sysSMSColumnName = "sim_id";
    static final public String sysCallColumnName = "sim_id";
    /**
     * Public, mutable statics read directly by other classes and through the getters;
     * systemCallColumnType defaults to 0.
     */
    public static int systemSMSColumnType = 1;
    public static int systemCallColumnType;
    /**
     * When true, DoubleTelephonyManager.listen registers only one CardStateListener, on card 0.
     */
    static public boolean telephoneShare = true;
    public static boolean isNetTrafficWriteToTheSameFile = false;
    public final static int cardCount = 1;

    @Override
    public boolean getIsNetTrafficWriteToTheSameFile() {
        return isNetTrafficWriteToTheSameFile;
    }

    @Override
    public boolean getTelephoneShare() {
        return telephoneShare;
    }

    @Override
    public int getSystemSMSColumnType() {
        return systemSMSColumnType;
    }

    @Override
    public int getSystemCallColumnType() {
        return systemCallColumnType;
    }

    @Override
    public Intent getDataConnectionIntent() {
        // Picks the settings activity by device. Model and manufacturer are lowercased first. A
        // model containing "nexus", the two listed HTC models and any Samsung device open
        // com.android.phone.Settings; every other device opens WirelessSettings. For example,
        // MODEL "Nexus 5" becomes "nexus 5", which matches the first branch.
        Intent intent = new Intent(Intent.ACTION_MAIN);
        // 以下的modelName可能空
        String modelName = (Build.MODEL == null) ? "" : Build.MODEL;
        // 以下的manufacturer可能空
        String manufacturer = (Build.MANUFACTURER == null) ? "" : Build.MANUFACTURER;
        modelName = modelName.toLowerCase();
        manufacturer = manufacturer.toLowerCase();
        if (modelName.contains("nexus")) {
            intent.setClassName("com.android.phone", "com.android.phone.Settings");
        } else if (modelName.equals("desire hd") || modelName.equals("htc desire")) {
            intent.setClassName("com.android.phone", "com.android.phone.Settings");
        } else if (manufacturer.equals("samsung")) {
            intent.setClassName("com.android.phone", "com.android.phone.Settings");
        } else {
            intent.setClassName("com.android.settings", "com.android.settings.WirelessSettings");
        }
        return intent;
    }

    @Override
    public int getCardCount() {
        return cardCount;
    }

    @Override
    public String getOperatorNumeric(int carddID) {
        if (carddID == 0) {
            // Reads the operator MCC+MNC system property, giving an empty string when it is unset;
            // other card IDs get an empty string too.
            return SystemProperties.get("gsm.sim.operator.numeric", "");
        }
        return "";
    }

    @Override
    public int getInCallCardID(Intent intent) {
        return 0;
    }

    @Override
    public int getOutCallCardID(Intent intent) {
        return 0;
    }

    @TargetApi(19)
    @Override
    public Uri getCarrierUri(int carddID) {
        if (carddID == 0) {
            // From API 19 the public Telephony.Carriers constant is used; older releases get the
            // same provider path as a literal content URI.
            if (Build.VERSION.SDK_INT >= 19) {
                return Telephony.Carriers.CONTENT_URI;
            }
            return Uri.parse("content://telephony/carriers");
        } else {
            return null;
        }
    }

    @Override
    public Uri getPreferAPNUri(int carddID) {
        if (carddID == 0) {
            // Only card 0 has an APN provider URI; any other ID yields null.
            return Uri.parse("content://telephony/carriers/preferapn");
        } else {
            return null;
        }
    }

    @Override
    public int getCardType(int carddID) {
        return 4;
    }

    @Override
    public Intent getApnSetIntent() {
        Intent intent = new Intent(Intent.ACTION_MAIN);
        intent.setClassName("com.android.settings", "com.android.settings.ApnSettings");
        return intent;
    }

    @Override
    public int convertCallCardIDString(String id) {
        return 0;
    }

    @Override
    public int convertSMSCardIDInt(int id) {
        return 0;
    }

    @Override
    public int convertSMSCardIDString(String id) {
        return 0;
    }

    @Override
    public int convertCallCardIDInt(int id) {
        return 0;
    }

    @Override
    public String getSysSMSColumnName() {
        return sysSMSColumnName;
    }

    @Override
    public String getSysCallColumnName() {
        return sysCallColumnName;
    }

    @Override
    public int backSMSCardIDInt(int id) {
        return 0;
    }

    @Override
    public String backSMSCardIDString(int id) {
        return null;
    }

    @Override
    public int backCallCardIDInt(int id) {
        return 0;
    }

    @Override
    public String backCallCardIDString(String id) {
        return null;
    }
}
