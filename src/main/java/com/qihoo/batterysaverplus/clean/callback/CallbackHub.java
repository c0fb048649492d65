/*
 * Single shared hub that forwards a freed-size total to one registered Callback; with none
 * registered, notifyCallback does nothing.
 */
package com.qihoo.batterysaverplus.clean.callback;

/**
 * 回调中继站
 */
public class CallbackHub {
	public static CallbackHub instance = new CallbackHub();
	private Callback callback;
	
	private CallbackHub() {}
	
	public void notifyCallback(int total) {
		if(callback != null) callback.onResult(total);
	}
	
	public interface Callback {
		void onResult(int freedSize);
	}
}
