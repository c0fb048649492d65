/*
 * Fetches this month's boost-charge and full-charge time lists from the ChargeManager singleton
 * and reports them through onSuccess. No failure path exists, and null or empty lists arrive in
 * the response as empty lists.
 */
package com.qihoo.batterysaverplus.utils.data.domain.charge_time;

import com.qihoo.batterysaverplus.d.ChargeManager;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;

import java.util.List;

public class ChargeTimeDataStrategy extends BaseDataStrategy<ChargeTimeRequestBean, ChargeTimeResponseBean> {

	@Override public void getData(ChargeTimeRequestBean dataRequestBean, DataCallBack<ChargeTimeResponseBean> callBack) {
		super.getData(dataRequestBean, callBack);
		// Boost-charge times go into the maintain list and full-charge times into the normal list,
		// so the constructor's argument order matters.
		List<Long> chargeMaintainTimeList = ChargeManager.getInstance().getBoostChargeTimesThisMonth();
		List<Long> chargeNormalTimeList = ChargeManager.getInstance().getFullChargeTimesThisMonth();
		onSuccess(new ChargeTimeResponseBean(chargeMaintainTimeList, chargeNormalTimeList));
	}
}
