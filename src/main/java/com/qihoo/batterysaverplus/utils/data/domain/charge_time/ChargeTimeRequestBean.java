/*
 * Request type with no fields, bound by its generic parameter to ChargeTimeResponseBean.
 */
package com.qihoo.batterysaverplus.utils.data.domain.charge_time;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

public class ChargeTimeRequestBean extends BaseDataRequestBean<ChargeTimeResponseBean> {
}
