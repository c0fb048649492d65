/*
 * Holds Item, a plain mutable record of an app's name, label and integer count.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.annotation.SuppressLint;

@SuppressLint("SimpleDateFormat")
public class AppLockModels {

	public static class Item{
		public String name;
		public String label;
		public int count;
	}

}
