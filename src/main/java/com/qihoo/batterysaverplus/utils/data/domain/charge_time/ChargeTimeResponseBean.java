/*
 * Holds the two charge-time lists in its own ArrayLists, filled from the constructor's arguments.
 */
package com.qihoo.batterysaverplus.utils.data.domain.charge_time;

import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

import java.util.ArrayList;
import java.util.List;

public class ChargeTimeResponseBean implements DataResponse {

	private final List<Long>
			chargeMaintainTimeList = new ArrayList<>();
	private final List<Long>
			chargeNormalTimeList = new ArrayList<>();

	public ChargeTimeResponseBean(List<Long> chargeMaintainTimeList, List<Long> chargeNormalTimeList) {
		// A null or empty argument leaves the matching list empty rather than null, so neither
		// getter returns null.
		if (chargeMaintainTimeList != null && !chargeMaintainTimeList.isEmpty()) {
			this.chargeMaintainTimeList.addAll(chargeMaintainTimeList);
		}

		if (chargeNormalTimeList != null && !chargeNormalTimeList.isEmpty()) {
			this.chargeNormalTimeList.addAll(chargeNormalTimeList);
		}
	}

	/**
	 * Returns the internal list itself, not a copy, so a caller that changes it changes this
	 * response.
	 */
	public List<Long> getChargeMaintainTimeList() {
		return chargeMaintainTimeList;
	}

	public List<Long> getChargeNormalTimeList() {
		return chargeNormalTimeList;
	}
}
