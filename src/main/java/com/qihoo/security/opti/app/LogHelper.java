/*
 * Static shortcuts that pass a log event, an integer code with zero to three extra values, to the
 * lock screen SDK singleton's common object on each call, with no buffering or checks here.
 */
package com.qihoo.security.opti.app;

import com.meldabex.lockscreen.sdk.LockScreenSDK;

public class LogHelper {

	public static void dbLog(int code, String first, String second, String third){
		LockScreenSDK.getInstance().getLockScreenCommon().dbLog(code, first, second, third);
	}
	
	public static void dbLog(int code){
		LockScreenSDK.getInstance().getLockScreenCommon().dbLog(code);
	}
	
	public static void dbLog(int code, long value){
		LockScreenSDK.getInstance().getLockScreenCommon().dbLog(code, value);
	}
	
	public static void dbLog(int code, String first, String second){
		LockScreenSDK.getInstance().getLockScreenCommon().dbLog(code, first, second);
	}
}
