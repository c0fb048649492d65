/*
 * Builds the query parameters of one event report and sends it as a GET tagged stat through
 * HttpClient, ignoring the answer. The static form adds the key counters of an AdKeyProvider, with
 * val 0; the instance form sends the caller's value.
 */
package com.prirara.module.sdk.stats.event;

import android.content.Context;

import com.prirara.module.sdk.advdata.HostConfig;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.net.HttpClient;
import com.prirara.module.sdk.net.core.callback.ResponseCallback;
import com.prirara.module.sdk.net.request.ParamEncoder;
import com.prirara.module.sdk.net.request.builder.RequestBuilder;

import java.util.HashMap;
import java.util.Map;

/**
 * The ad SDK's own event reports (load counts, request errors), sent to the report host
 * (HostConfig "la_host") as GET {la_host}/stat?ev=&pos=&val=[&key=&total=&match=].
 */
public class StatsReporter {
    private static final StatsReporter INSTANCE = new StatsReporter();

    public static StatsReporter getInstance() {
        return INSTANCE;
    }

    public static void report(Context context, int event, int position, AdKeyProvider provider) {
        Map<String, String> params = params(event, position, 0);
        if (provider != null) {
            params.put("key", provider.getKey());
            // A null key is sent as an empty key=, since ParamEncoder turns null values into empty
            // strings.
            params.put("total", String.valueOf(provider.totalCount));
            params.put("match", String.valueOf(provider.matchCount));
        }
        send(params);
    }

    public void report(Context context, int event, int position, int value) {
        send(params(event, position, value));
    }

    /**
     * For event 3, position 2 and value 5 this gives ev=3, pos=2 and val=5; HashMap leaves their
     * order in the query unspecified.
     */
    private static Map<String, String> params(int event, int position, int value) {
        Map<String, String> params = new HashMap<>();
        params.put("ev", String.valueOf(event));
        params.put("pos", String.valueOf(position));
        params.put("val", String.valueOf(value));
        return params;
    }

    private static void send(Map<String, String> params) {
        // The host is joined straight to stat, so it needs a trailing slash for the path to come
        // out as {host}/stat.
        RequestBuilder b = new RequestBuilder().get().url(HostConfig.getLaHost() + "stat").tag("stat")
                .params(ParamEncoder.encode(params));
        // The callback overrides nothing, so its default methods drop both answers and errors.
        HttpClient.getInstance().enqueue(b.build(), new ResponseCallback() {
        });
    }
}
