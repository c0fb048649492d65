/*
 * Reads intent extras with a fallback value, which is returned for a null intent or when the read
 * throws.
 */
package com.qihoo360.mobilesafe.util;

import android.content.Intent;

public class IntentExtras {
    
    public static int getIntExtraOrDefault(Intent intent, String name,
            int defaultValue) {
        
        if (intent == null) {
            return defaultValue;
        }
        
        int returnValue = defaultValue;
        
        try {
            returnValue = intent.getIntExtra(name, defaultValue);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return returnValue;
    }
    
    public static String getStringExtraOrDefault(Intent i, String name,
            String defaultValue) {
        
        if (i == null) {
            return defaultValue;
        }
        
        String returnValue = defaultValue;
        
        try {
              // The fallback survives only a null intent or an exception; otherwise
              // getStringExtra's result is returned, which is null for an absent extra.
              returnValue = i.getStringExtra(name);
        } catch (Exception e) {
            e.printStackTrace();
        }
        
        return returnValue;        
    }
    
}
