/*
 * Carries the result of the autorun scan: its own copies of the stoppable and non-stoppable app
 * lists, plus two device flags. Because the constructor copies into its own lists, a null or empty
 * argument gives an empty list, and later changes to the caller's lists do not show here.
 */
package com.qihoo.batterysaverplus.utils.data.domain.auto_run;

import android.content.pm.ApplicationInfo;
import android.os.Build;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

import java.util.ArrayList;
import java.util.List;

/**
 * 自动运行列表
 */
public class AutoRunDataResponseBean implements DataResponse {

    public final List<ApplicationInfo> canForceStopApps = new ArrayList<>();
    public final List<ApplicationInfo> canNotStopApps = new ArrayList<>();

    public final boolean isSpecialModel;
    public final boolean isSamsungSpecial;

    public AutoRunDataResponseBean(List<ApplicationInfo> canForceStopApps_, List<ApplicationInfo> canNotStopApps_, boolean isSamsungSpecial_) {

        if (canForceStopApps_ != null && !canForceStopApps_.isEmpty()) {
            canForceStopApps.addAll(canForceStopApps_);
        }

        if (canNotStopApps_ != null && !canNotStopApps_.isEmpty()) {
            canNotStopApps.addAll(canNotStopApps_);
        }

        this.isSamsungSpecial = isSamsungSpecial_;

        // isSpecialModel is true when the device model, lowercased, appears in the helper's
        // not-support list for the application context.
        if (AutorunHelper.getNotSupportList(BatteryPlusApplication.getContext()).contains(Build.MODEL.toLowerCase())) {
            isSpecialModel = true;
        } else {
            isSpecialModel = false;
        }
    }
}
