package com.qihoo360.mobilesafe.core.clock;

import java.util.Locale;

/**
 * Tells clock and alarm apps by their package names.
 */
public class ClockAppMatcher {
    private static final String[] KEYWORDS = {"clock", "alarm"};

    public static boolean isClockApp(String packageName) {
        if (packageName == null) return false;
        String name = packageName.toLowerCase(Locale.US);
        for (String keyword : KEYWORDS) {
            if (name.contains(keyword)) return true;
        }
        return false;
    }
}
