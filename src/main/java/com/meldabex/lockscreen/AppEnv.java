package com.meldabex.lockscreen;

/**
 * App全局静态配置
 */
public class AppEnv {
	
	/**
	 * App内部debug开关
	 */
	public static final boolean bAppdebug = false;

}
