package com.qihoo.batterysaverplus.utils.data.domain.top_page_status;

// 首页当前状态
public enum TopPageStatusEnum {
	EXCELLENT, // 优秀
	HEALTHY, // 健康
	DRAIN_FAST, // 耗电快
	/**
	 * LOW_POWER shows remaining-time text as its title instead of a status label.
	 */
	LOW_POWER, // 剩余时间
	APPS_RUNNING // 应用运行中
}
