/*
 * Stores the lock-screen clear-time choice as an option code in shared preferences and maps it to
 * minutes: option 1 gives 1, option 2 gives 5, option 3 gives 10, and any other code, including a
 * missing value (which reads as 2), gives 5.
 */
package com.qihoo.batterysaverplus.process;

import android.content.Context;

import com.qihoo360.mobilesafe.share.SharedPref;

public class LockScreenSettings {

    public static int getClearTimeMinutes(Context context) {

        int value = 5;
        switch(getClearTimeOption(context))
        {
	        case 1:
	        	value = 1;
	        	break;
	        case 2:
	        	value = 5;
	        	break;
	        case 3:
	        	value = 10;
	        	break;
	        default:
	        	value = 5;	        	
        }

        return value;
    }

    public static int getClearTimeOption(Context context) {
        return SharedPref.getInt(context, "lockscreen_clear_time", 2);
    }

    public static void setClearTimeOption(Context context, int option) {
        SharedPref.setInt(context, "lockscreen_clear_time", option);
    }

}
