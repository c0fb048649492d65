/*
 * Declares how the system's call log, SMS store and APN settings mark which card an entry belongs
 * to. It gives the column names and types and the card ids read from call intents. It also has
 * convert and back method pairs that map card ids in int and String form.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Intent;
import android.net.Uri;

/**
 * How the system stores and names the cards of calls, messages and data.
 */
public interface TelephoneEnvInterface {

    boolean getIsNetTrafficWriteToTheSameFile();

    boolean getTelephoneShare();

    int getSystemSMSColumnType();

    int getSystemCallColumnType();

    Intent getDataConnectionIntent();

    int getCardCount();

    String getOperatorNumeric(int carddID);

    int getInCallCardID(Intent intent);

    int getOutCallCardID(Intent intent);

    Uri getCarrierUri(int carddID);

    Uri getPreferAPNUri(int carddID);

    int getCardType(int carddID);

    Intent getApnSetIntent();

    int convertCallCardIDString(String id);

    int convertSMSCardIDInt(int id);

    int convertSMSCardIDString(String id);

    int convertCallCardIDInt(int id);

    String getSysSMSColumnName();

    String getSysCallColumnName();

    int backSMSCardIDInt(int id);

    String backSMSCardIDString(int id);

    int backCallCardIDInt(int id);

    /**
     * Unlike backSMSCardIDString, which takes an int, this takes the id as a String.
     */
    String backCallCardIDString(String id);
}
