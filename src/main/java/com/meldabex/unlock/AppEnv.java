package com.meldabex.unlock;

/**
 * Compile-time constant; callers inline it, so changing it requires recompiling them.
 */
public class AppEnv {
	//wheatherapplication is debug status
	public static final boolean bAppdebug = false;
}
