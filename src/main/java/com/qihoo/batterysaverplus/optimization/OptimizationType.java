/*
 * Names four optimization kinds: boost, clean, power saving and cool.
 */
package com.qihoo.batterysaverplus.optimization;

public enum OptimizationType {
	BOOST,
	CLEAN,
	POWER_SAVING,
	COOL
}
