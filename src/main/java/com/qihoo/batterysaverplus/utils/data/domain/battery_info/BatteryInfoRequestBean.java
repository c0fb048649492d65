/*
 * Request type with no fields, bound by its generic parameter to BatteryInfoResponseBean.
 */
package com.qihoo.batterysaverplus.utils.data.domain.battery_info;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

public class BatteryInfoRequestBean extends BaseDataRequestBean<BatteryInfoResponseBean> {
}
