/*
 * Reads and writes typed settings by string key through the lock screen SDK's common object, which
 * getCommon fetches again on every call rather than caching. Each getter hands the caller's
 * default straight to the store. Two helpers build on the long accessors: one adds to a running
 * total of cleared trash, and one overwrites the last recorded size.
 */
package com.qihoo.security.opti.app;

import android.content.Context;

import com.meldabex.lockscreen.sdk.ILockScreenCommon;
import com.meldabex.lockscreen.sdk.LockScreenSDK;

public class SettingsHelper {

	public final static ILockScreenCommon getCommon(){
		return LockScreenSDK.getInstance().getLockScreenCommon();
	}
	
	public final static void setInt(Context context ,String key, int value){
		getCommon().setInt(context, key, value);
	}
	
	
	public final static int getInt(Context context ,String key, int def){
		return getCommon().getInt(context, key, def);
	}
	
	
	public final static void setLong(Context context ,String key, long value){
		getCommon().setLong(context,key, value);
	}
	
	
	public final static long getLong(Context context ,String key, long def){
		return getCommon().getLong(context,key, def);
	}
	
	public final static void setBoolean(Context context ,String key, boolean value){
		getCommon().setBoolean(context, key, value);
	}
	
	
	public final static boolean getBoolean(Context context ,String key, boolean def){
		return getCommon().getBoolean(context,key, def);
	}
	
	public final static String getString(Context context,String key, String def){
		return getCommon().getString(context, key, def);
	}
	
	/**
	 * The third argument is the value written, not a fallback.
	 */
	public final static void setString(Context context,String key, String def){
		getCommon().setString(context, key, def);
	}
	
	/**
	 * Read, add, then write back: with 100 stored and size 50, the key ends at 150; a missing key
	 * starts from 0.
	 */
	public static void addTotalClearTrash(Context context, long size) {
        long allSize = getLong(context, "total_clear_trash", 0l);
        // Running total of cleared trash size.
        setLong(context, "total_clear_trash", allSize + size);
    }
	
	/**
	 * Plain overwrite; unlike addTotalClearTrash it keeps only the newest size.
	 */
	public static void setLastComeInSize(Context context,long size){
		setLong(context, "last_come_in_size", size);
	}
}
