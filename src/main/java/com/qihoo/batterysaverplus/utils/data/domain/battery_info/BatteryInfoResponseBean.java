/*
 * Immutable result holding the design capacity parsed by BatteryInfoDataStrategy, which is at most
 * four digits and so at most 9999.
 */
package com.qihoo.batterysaverplus.utils.data.domain.battery_info;

import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

public class BatteryInfoResponseBean implements DataResponse {

	public final int mAhTotal;

	public BatteryInfoResponseBean(int batteryInfo) {
		this.mAhTotal = batteryInfo;
	}
}
