/*
 * Names autorun states; AutorunHelper.getUserStatus returns four of them.
 */
package com.qihoo.batterysaverplus.autorun;

public class AutorunStatus {

	public enum UserStatus {
		ROOT,
		ACCESSIBILITY,                           //有辅助服务
		SHOW_GUIDANCE,                           //开启辅助功能教程
		NOT_SUPPORT,
		DEFAULT
	}
}
