package com.qihoo.security.opti.app;

import android.content.Context;

import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

/**
 * All values are stored by the SDK common object. Keys written here must be read through the same
 * object.
 */
public class LockScreenPrefs {
	
	public static final ILockScreenCommon getCommon() {
	    return LockScreenSDK.getInstance().getLockScreenCommon();
	  }

	  public static final void setInt2(Context paramContext, String paramString, int paramInt)
	  {
	    getCommon().setInt(paramContext, paramString, paramInt);
	  }

	  public static final int getInt2(Context paramContext, String paramString, int paramInt)
	  {
	    return getCommon().getInt(paramContext, paramString, paramInt);
	  }

	  public static final void setLong2(Context paramContext, String paramString, long paramLong)
	  {
	    getCommon().setLong(paramContext, paramString, paramLong);
	  }

	  public static final long getLong2(Context paramContext, String paramString, long paramLong)
	  {
	    return getCommon().getLong(paramContext, paramString, paramLong);
	  }

	  public static final void setBoolean2(Context paramContext, String paramString, boolean paramBoolean)
	  {
	    getCommon().setBoolean(paramContext, paramString, paramBoolean);
	  }

	  public static final boolean getBoolean2(Context paramContext, String paramString, boolean paramBoolean)
	  {
	    return getCommon().getBoolean(paramContext, paramString, paramBoolean);
	  }

	  public static final String getString2(Context paramContext, String paramString1, String paramString2)
	  {
	    return getCommon().getString(paramContext, paramString1, paramString2);
	  }

	  public static final void setString2(Context paramContext, String paramString1, String paramString2)
	  {
	    getCommon().setString(paramContext, paramString1, paramString2);
	  }

	  public static void addTotalClearTrash(Context paramContext, long paramLong)
	  {
	    // Adds to the stored total, starting from 0 when it is absent. For example, a stored 500
	    // plus 200 gives 700. A negative amount lowers the total.
	    setLong2(paramContext, "total_clear_trash", getLong2(paramContext, "total_clear_trash", 0L) + paramLong);
	  }

	  public static void setLastComeInSize(Context paramContext, long paramLong)
	  {
	    // Overwrites the previous value rather than adding to it, unlike addTotalClearTrash.
	    setLong2(paramContext, "last_come_in_size", paramLong);
	  }
	
	/**
	 * Public and not final. Readers and writers must use the same string for each key.
	 */
	public static String TIME_KEY = "sp_key_clear_installed_apk_3_days_time";
	public static String ENABLED_KEY = "sp_key_clear_installed_apk_3_days";
}
