/*
 * Reports ad impressions and clicks. Each call first records a RemoteConfig event when the ad's
 * matching reported flag is false, then forwards to AdvReportHelper. Clicks are also passed to
 * AdvClickLogger. A null context or null ad makes either method return without reporting.
 */
package com.qihoo.security.adv;

import android.content.Context;

import com.meldabex.adv.help.AdvReportHelper;
import com.meldabex.adv.help.entity.AdvData;
import com.qihoo.batterysaverplus.cloudconfig.RemoteConfig;

public class AdvEventReporter {

    public static void reportShow(Context ctx, AdvData advData) {
        if (ctx == null || advData == null) {
            return;
        }

        // sid 29 ads with a melronia native ad record an impression on every call.
        if (29 == advData.sid && advData.melroniaAd != null) {
            if (advData.melroniaAd.nativeAd != null) {
                advData.melroniaAd.nativeAd.recordImpression();
            }
        }

        // The RemoteConfig event depends on isReportShow, but AdvReportHelper.reportAdvShow below
        // runs on every call.
        if (!advData.isReportShow) {
            RemoteConfig.recordEvent(getEventId(advData.mid, true));
        }


        AdvReportHelper.reportAdvShow(ctx, advData);
    }

    public static void reportClick(Context ctx, AdvData advData) {
        if (ctx == null || advData == null) {
            return;
        }

        // Same gating as for shows: isReportClick guards only the RemoteConfig event.
        if (!advData.isReportClick) {
            RemoteConfig.recordEvent(getEventId(advData.mid, false));
        }

        AdvReportHelper.reportAdvClick(ctx, advData);
        AdvClickLogger.logAdClick(advData.mid, advData.pid, advData.sid);
    }

    /**
     * Only placement 165 has ids here: 10201 for a show, 10202 for a click. Other mids keep the
     * initial value.
     */
    private static String getEventId(int midType, boolean isShow) {
        String eventId = "";
        switch (midType) {
            case 165:
                eventId = isShow ? "10201" : "10202";
                break;
        }

        return eventId;
    }
}
