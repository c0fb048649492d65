/*
 * Static context and ad unit id that CategoryLoader passes to every ad request.
 */
package com.melronia.appwall;

import android.content.Context;

public class AppwallConfig {
	public static Context context;
	public static String adUnitId;
}
