/*
 * Typed preference getters and setters that delegate to the lock screen SDK's common interface,
 * plus two helpers that keep cleanup figures and two shared key names. Each call fetches the
 * interface again through getCommon.
 */
package com.qihoo.security.opti.app;

import android.content.Context;

import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

public class LockScreenPrefs {
	
	public static final ILockScreenCommon getCommon() {
	    return LockScreenSDK.getInstance().getLockScreenCommon();
	  }

	  public static final void setInt2(Context context, String key, int value)
	  {
	    getCommon().setInt(context, key, value);
	  }

	  public static final int getInt2(Context context, String key, int defValue)
	  {
	    return getCommon().getInt(context, key, defValue);
	  }

	  public static final void setLong2(Context context, String key, long value)
	  {
	    getCommon().setLong(context, key, value);
	  }

	  public static final long getLong2(Context context, String key, long defValue)
	  {
	    return getCommon().getLong(context, key, defValue);
	  }

	  public static final void setBoolean2(Context context, String key, boolean value)
	  {
	    getCommon().setBoolean(context, key, value);
	  }

	  public static final boolean getBoolean2(Context context, String key, boolean defValue)
	  {
	    return getCommon().getBoolean(context, key, defValue);
	  }

	  public static final String getString2(Context context, String key, String defValue)
	  {
	    return getCommon().getString(context, key, defValue);
	  }

	  public static final void setString2(Context context, String key, String value)
	  {
	    getCommon().setString(context, key, value);
	  }

	  public static void addTotalClearTrash(Context context, long size)
	  {
	    // Reads, adds and writes back: with 500 stored and a size of 200 the new total is 700; an
	    // unset total starts from 0.
	    setLong2(context, "total_clear_trash", getLong2(context, "total_clear_trash", 0L) + size);
	  }

	  public static void setLastComeInSize(Context context, long size)
	  {
	    // Overwrites the stored value instead of accumulating it, unlike addTotalClearTrash.
	    setLong2(context, "last_come_in_size", size);
	  }
	
	/**
	 * Public static key strings, not declared final.
	 */
	public static String TIME_KEY = "sp_key_clear_installed_apk_3_days_time";
	public static String ENABLED_KEY = "sp_key_clear_installed_apk_3_days";
}
