/*
 * Holds the broadcast action string and the one-hour clearing interval.
 */
package com.qihoo.security.opti.app;

public class ClearConstants
{
	public static String CLEAR_ACTION = "com.qihoo.batterysaverplus.service.SYS_CLEAR";
	public static int CLEAR_INTERVAL_MS = 1000 * 60 * 60; // 1 h
}
