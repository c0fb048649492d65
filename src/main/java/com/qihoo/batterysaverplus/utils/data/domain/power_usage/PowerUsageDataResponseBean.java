/*
 * Holds the per-app power usage results delivered on success, in a final list of its own that the
 * constructor fills from the given list.
 */
package com.qihoo.batterysaverplus.utils.data.domain.power_usage;

import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 实时获取耗电 数据回调实体.
 */
public class PowerUsageDataResponseBean implements DataResponse {

    public final List<PowerUsageInfo> powerUsageList
            = new ArrayList<PowerUsageInfo>();

    public PowerUsageDataResponseBean(List<PowerUsageInfo> powerUsageList) {
        // A null or empty input leaves the list empty rather than null, so readers can iterate it
        // without a check.
        if (powerUsageList != null && !powerUsageList.isEmpty()) {
            this.powerUsageList.addAll(powerUsageList);
        }
    }

    @Override
    public String toString() {
        return "PowerUsageDataResponseBean{" +
                "powerUsageList=" + powerUsageList +
                '}';
    }
}
