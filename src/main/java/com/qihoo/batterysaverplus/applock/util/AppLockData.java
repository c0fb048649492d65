/*
 * Holds Item2, a plain record that pairs an app's label and package name with a count.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class AppLockData {

    public static class Item2 {
        public String label;
        public String packageName;

        public int count;
    }
}
