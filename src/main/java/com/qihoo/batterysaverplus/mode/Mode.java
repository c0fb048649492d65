/*
 * Holds one power profile and converts it to and from a single string of ten fields joined by
 * ";;". The profile covers brightness, screen timeout, vibrate, Wi-Fi, Bluetooth, mobile data,
 * sync, haptic feedback, display name and unique key. makeString writes the fields in INDEX_ order
 * and parseFromString reads them back by position, so the INDEX_ constants fix the stored layout.
 * ModeManager keeps each mode string in preferences under the mode's own key.
 */
package com.qihoo.batterysaverplus.mode;

import java.io.Serializable;

public class Mode implements Serializable {
    
    private static final String TAG = "Mode";
    
    /**
     * These are the positions of the fields in the serialized string; changing one breaks every
     * string already stored.
     */
    public static final int INDEX_BR = 0;
    public static final int INDEX_SC_TIMEER = 1;
    public static final int INDEX_VB = 2;
    public static final int INDEX_WIFI = 3;
    public static final int INDEX_BT = 4;
    public static final int INDEX_GSM = 5;
    public static final int INDEX_SYNC = 6;
    public static final int INDEX_FB = 7;
    public static final int INDEX_NAME = 8;
    public static final int INDEX_UNIKEY = 9;
    public static final int INDEX_TOTAL = 10;
    
    public static final String SPLITER = ";;";
    
    /**
     * Brightness as a percentage of the system maximum, or -1 when captured while automatic
     * brightness was on.
     */
    public int mBR = 100;
    
    /**
     * Screen-off timeout in seconds.
     */
    public int mSCTimer = 30;
    
    public boolean mVB = false;
    
    public boolean mWIFI = true;
    
    public boolean mBT = true;
    
    /**
     * Boxed so that null can mark a mobile-data state that could not be read during capture.
     */
    public Boolean mGSM = true;
    
    public boolean mSYNC = true;
    
    public boolean mFB = true;
    
    public String mNAME = new String("");
    
    /**
     * Null until generated or assigned; presets use fixed keys such as mode.general, and user
     * modes get mode.user. followed by a millisecond timestamp.
     */
    public String mKEY = null;
    
    public static Mode parseFromString(String str) {
        // The input must split into exactly ten fields, and split drops trailing empty strings, so
        // an empty key at the end also yields null. Example:
        // "25;;30;;false;;false;;false;;true;;false;;false;;general;;mode.general" gives
        // brightness 25, timeout 30, mobile data on and key mode.general.
        if (str == null || str.split(SPLITER).length != INDEX_TOTAL) {
            return null;
        }
        
        Mode mode = new Mode();
        
        String[] values = str.split(SPLITER);
        for (int index = 0; index < values.length; index++) {
            switch (index) {
            case INDEX_BR:
                // Non-numeric text in the first two fields makes Integer.valueOf throw
                // NumberFormatException to the caller. Boolean.valueOf reads anything other than
                // "true" (ignoring case) as false.
                mode.mBR = Integer.valueOf(values[index]);
                break;
            case INDEX_SC_TIMEER:
                mode.mSCTimer = Integer.valueOf(values[index]);
                break;
            case INDEX_VB:
                mode.mVB = Boolean.valueOf(values[index]);
                break;
            case INDEX_WIFI:
                mode.mWIFI = Boolean.valueOf(values[index]);
                break;
            case INDEX_BT:
                mode.mBT = Boolean.valueOf(values[index]);
                break;
            case INDEX_GSM:
                mode.mGSM = Boolean.valueOf(values[index]);
                break;
            case INDEX_SYNC:
                mode.mSYNC = Boolean.valueOf(values[index]);
                break;
            case INDEX_FB:
                mode.mFB = Boolean.valueOf(values[index]);
                break;
            case INDEX_NAME:
                mode.mNAME = new String(values[index]);
                break;
            case INDEX_UNIKEY:
                mode.mKEY = new String(values[index]);
                break;
            default:
                break;
            }
        }
        return mode;
    }
    
    /**
     * The separator follows every field except the key, so a name without ";;" produces nine
     * separators and parses back into ten fields.
     */
    public String makeString() {
        StringBuilder sb = new StringBuilder("");
        for (int i = 0; i < INDEX_TOTAL; i++) {
            switch (i) {
            case INDEX_BR:
                sb.append(String.valueOf(mBR));
                sb.append(SPLITER);
                break;
            case INDEX_SC_TIMEER:
                sb.append(String.valueOf(mSCTimer));
                sb.append(SPLITER);
                break;
            case INDEX_VB:
                sb.append(String.valueOf(mVB));
                sb.append(SPLITER);
                break;
            case INDEX_WIFI:
                sb.append(String.valueOf(mWIFI));
                sb.append(SPLITER);
                break;
            case INDEX_BT:
                sb.append(String.valueOf(mBT));
                sb.append(SPLITER);
                break;
            case INDEX_GSM:
                sb.append(String.valueOf(mGSM));
                sb.append(SPLITER);
                break;
            case INDEX_SYNC:
                sb.append(String.valueOf(mSYNC));
                sb.append(SPLITER);
                break;
            case INDEX_FB:
                sb.append(String.valueOf(mFB));
                sb.append(SPLITER);
                break;
            case INDEX_NAME:
                sb.append(mNAME);
                sb.append(SPLITER);
                break;
            case INDEX_UNIKEY:
                sb.append(mKEY);
                break;
            default:
                break;
            }
        }
        String result = sb.toString();
        return result;
    }
    
    public static final String MODE_USER_PREFIX = "mode.user.";
    
    public boolean isUserMode() {
        return mKEY.startsWith(MODE_USER_PREFIX);
    }
    
    public String getKey() {
        return mKEY;
    }
    
    /**
     * An existing key is kept, so a mode keeps its identity across saves; saveMode treats a null
     * key as the sign of a new mode.
     */
    public void generateKey() {
        if (mKEY == null) {
            mKEY = MODE_USER_PREFIX + String.valueOf(System.currentTimeMillis());
        }
    }
    
    @Override
    public String toString() {
        return "mode [mBR=" + mBR + ", mSCTimer=" + mSCTimer + ", mVB=" + mVB + ", mWIFI=" + mWIFI + ", mBT=" + mBT +
                ", mGSM=" + mGSM + " mSYNC=" + mSYNC + " mFB=" + mFB + " mNAME=" + mNAME + " mKEY=" + mKEY + "]";
    }
    
}
