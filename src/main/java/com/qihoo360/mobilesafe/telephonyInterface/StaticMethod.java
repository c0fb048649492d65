/*
 * Routes telephony call-state and service-state changes to TelephonyRelay.callHandler.
 * OnCallStateCanged reorders its arguments and delegates to OnCallStateCangedForCallServer, which
 * normalizes the number and picks the idle, ringing or off-hook method by state. Each method that
 * forwards to callHandler checks it for null first and drops the event while it is unset.
 */
package com.qihoo360.mobilesafe.telephonyInterface;

import android.content.Context;
import android.telephony.TelephonyManager;

import com.qihoo360.mobilesafe.telephonydefault.TelephonyRelay;

public class StaticMethod {

	public static void handleCallIdel(Context ctx, String incomingNumber, int slotId) {
		if (TelephonyRelay.callHandler !=null) {
			TelephonyRelay.callHandler.onCallIdle(ctx, incomingNumber, slotId);
		}
	}

	public static void handleCallOffHook(Context ctx, String incomingNumber, int slotId) {
		if (TelephonyRelay.callHandler !=null) {
			TelephonyRelay.callHandler.onCallOffHook(ctx, incomingNumber, slotId);
		}
	}

	public static void handleCallRinging(Context ctx, String incomingNumber, int slotId) {
		if (TelephonyRelay.callHandler !=null) {
			TelephonyRelay.callHandler.onCallRinging(ctx, incomingNumber, slotId);
		}
	}

	public static void handleIncomingCallForProtection(int simId,int callState){
	}

	/**
	 * Dispatches the call state to the matching handler; dashes are removed from the number first.
	 */
	public static void OnCallStateCangedForCallServer(Context context, int simId, int state,
			String incomingNumber) {
		// A null number becomes empty, so the handlers always receive a non-null string.
		if (incomingNumber == null) {
			incomingNumber = "";
		}

		if(incomingNumber.contains("-")){
			// For example, "555-0100" becomes "5550100"; replaceAll treats "-" as a literal
			// character.
			incomingNumber = incomingNumber.replaceAll("-", "");
		}

		// States other than these three TelephonyManager constants are ignored.
		switch (state) {
		case TelephonyManager.CALL_STATE_IDLE:
			handleCallIdel(context, incomingNumber,simId);
			break;

		case TelephonyManager.CALL_STATE_RINGING:
			handleCallRinging(context, incomingNumber,simId);
			break;

		case TelephonyManager.CALL_STATE_OFFHOOK:
			handleCallOffHook(context, incomingNumber,simId);
			break;
		}
	}
	
	/**
	 * Parameter order differs here: state comes before simId, but after it in the target method.
	 */
	public static void OnCallStateCanged(Context context, int state,int simId, String incomingNumber) {
		OnCallStateCangedForCallServer(context, simId, state, incomingNumber);
	}

	public static void OnServiceStateChanged(int simId, int state) {
		if (TelephonyRelay.callHandler !=null) {
			TelephonyRelay.callHandler.onServiceStateChanged(simId, state);
		}
	}

}
