/*
 * Static pass-throughs that hand a card's AdvData to AdvReportHelper. A close is sent as a
 * complain report whose reason is "close", the same call ComplainPopupView makes with a picked
 * reason's text.
 */
package com.prirara.module.ads.button;

import android.content.Context;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;

/**
 * Reports what happens to a card's ad: shown, clicked, closed.
 */
public class AdReporter {
    public static void reportShow(Context context, AdvData data) {
        AdvReportHelper.reportAdvShow(context, data);
    }

    public static void reportClick(Context context, AdvData data) {
        AdvReportHelper.reportAdvClick(context, data);
    }

    public static void reportClose(Context context, AdvData data) {
        AdvReportHelper.doAdvComplainReport(context, data, "close");
    }
}
