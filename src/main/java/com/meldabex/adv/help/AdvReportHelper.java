/*
 * Builds one query map per ad event and queues a GET to the report path; the entry methods differ
 * only in the act value and the extra keys they add. Show and click take a list so one call can
 * cover several ads, and the flag each AdvData carries stops a second call for the same object
 * from sending again. The launch report carries no ad fields, only act and pkg.
 */
package com.meldabex.adv.help;

import android.content.Context;

import com.meldabex.adv.help.entity.AdvData;
import com.prirara.module.sdk.advdata.HostConfig;
import com.prirara.module.sdk.net.HttpClient;
import com.prirara.module.sdk.net.core.callback.ResponseCallback;
import com.prirara.module.sdk.net.request.ParamEncoder;
import com.prirara.module.sdk.net.request.builder.RequestBuilder;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Reports ad events to the ad server (HostConfig "ea_host"): GET {ea_host}adv/report?act=...
 * with mid, pid, sid, adid and key of the ad. act is show, click, invalid_url (with type, msg,
 * count), launch (pkg) or complain (reason). An ad's show and click are each reported once.
 */
public class AdvReportHelper {

    public static void reportAdvShow(Context context, AdvData data) {
        reportAdvShow(context, Collections.singletonList(data));
    }

    public static void reportAdvShow(Context context, List<AdvData> list) {
        for (AdvData data : list) {
            // Null entries are skipped. The flag is set before the request is queued, so the ad
            // counts as reported even if that request later fails, and this code does not send it
            // again.
            if (data == null || data.isReportShow) continue;
            data.isReportShow = true;
            send(params("show", data));
        }
    }

    public static void reportAdvClick(Context context, AdvData data) {
        reportAdvClick(context, Collections.singletonList(data));
    }

    public static void reportAdvClick(Context context, List<AdvData> list) {
        for (AdvData data : list) {
            // Same rule as for shows, with a separate flag, so a click is reported whether or not
            // a show was.
            if (data == null || data.isReportClick) continue;
            data.isReportClick = true;
            send(params("click", data));
        }
    }

    public static void reportInvalidUrl(int type, String message, AdvData data, int count) {
        Map<String, String> p = params("invalid_url", data);
        p.put("type", String.valueOf(type));
        p.put("msg", message);
        p.put("count", String.valueOf(count));
        send(p);
    }

    public static void logLaunchReport(Context context, String pkg) {
        Map<String, String> p = params("launch", null);
        p.put("pkg", pkg);
        send(p);
    }

    public static void doAdvComplainReport(Context context, AdvData data, String reason) {
        Map<String, String> p = params("complain", data);
        p.put("reason", reason);
        send(p);
    }

    /**
     * With null data only act is set, which logLaunchReport relies on; otherwise the five ad
     * fields go in beside it, and each caller adds its own keys afterwards.
     */
    private static Map<String, String> params(String act, AdvData data) {
        Map<String, String> p = new HashMap<>();
        p.put("act", act);
        if (data != null) {
            p.put("mid", String.valueOf(data.mid));
            p.put("pid", String.valueOf(data.pid));
            p.put("sid", String.valueOf(data.sid));
            p.put("adid", data.adid);
            p.put("key", data.key);
        }
        return p;
    }

    private static void send(Map<String, String> params) {
        RequestBuilder b = new RequestBuilder().get().url(HostConfig.getEaHost() + "adv/report").tag("adv_report")
                .params(ParamEncoder.encode(params));
        // The request is only queued; this code does not look at the reply.
        HttpClient.getInstance().enqueue(b.build(), new ResponseCallback() {
        });
    }
}
