/*
 * Carries the list of installed applications as a progress update, copied into a list of its own
 * so later changes to the caller's list are not seen.
 */
package com.qihoo.batterysaverplus.utils.data.domain.power_usage;

import android.content.pm.ApplicationInfo;

import com.qihoo.batterysaverplus.utils.data.callback.ProgressBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取耗电应用列表的进度回调bean.
 */
public class PowerUsageDataProgressBean implements ProgressBean {

    public final List<ApplicationInfo> applicationInfos = new ArrayList<ApplicationInfo>();

    public PowerUsageDataProgressBean(List<ApplicationInfo> applicationInfos) {
        // A null argument leaves the list empty rather than null.
        if (applicationInfos != null) {
            this.applicationInfos.addAll(applicationInfos);
        }
    }
}
