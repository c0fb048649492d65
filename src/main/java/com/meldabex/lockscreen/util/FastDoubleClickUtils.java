package com.meldabex.lockscreen.util;

/**
 * Filters out rapid repeat clicks using one click time shared by both methods, with an 800 ms
 * threshold.
 */
public class FastDoubleClickUtils {

	private static long lastClickTime = 0;

    public static synchronized boolean isFastDoubleClick() {
        long nowTime = System.currentTimeMillis();
        long timeInterval = nowTime - lastClickTime;
        
        // A rejected click leaves lastClickTime unchanged, so clicks at 0, 500 and 900 ms return
        // false, true, false.
        if (timeInterval > 0 && timeInterval < 800) {
            return true;
        }
        lastClickTime = nowTime;
        return false;
    }
    
	public static synchronized boolean isNormalClick() {
		boolean isNormalClick = false;
		long currentTime = System.currentTimeMillis();
		long timeD = currentTime - lastClickTime;
		if (timeD > 800) {
			lastClickTime = currentTime;
			isNormalClick = true;
		}
		
		return isNormalClick;
	}
}
