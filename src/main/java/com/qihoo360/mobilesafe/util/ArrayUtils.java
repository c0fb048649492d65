package com.qihoo360.mobilesafe.util;

/**
 * Array helpers.
 */
public class ArrayUtils {

    /** Whether every item of part is in all (by equals). */
    public static boolean containsAll(String[] all, String[] part) {
        for (String item : part) {
            boolean found = false;
            for (String candidate : all) {
                if (item == null ? candidate == null : item.equals(candidate)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
