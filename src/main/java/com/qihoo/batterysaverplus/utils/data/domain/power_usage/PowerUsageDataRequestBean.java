package com.qihoo.batterysaverplus.utils.data.domain.power_usage;

import com.qihoo.batterysaverplus.utils.data.domain.BaseDataRequestBean;

/**
 * 获取实时耗电.
 */
public class PowerUsageDataRequestBean extends BaseDataRequestBean<PowerUsageDataResponseBean> {
}
