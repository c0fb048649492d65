/*
 * Fetches an ad over HTTP for an AdPlacement and reports the parsed result to the AdConfig's
 * listener. The constructor reports the request. load() builds headers that include the device
 * user agent, encodes them, picks GET or POST from the placement and enqueues the request with
 * this object as the callback. onResponse decodes the body as UTF-8 and hands it to
 * RealTimeParser; a null result or any exception becomes a failure with code 0. A transport error
 * is reported to StatsReporter and then passed on with its code.
 */
package com.prirara.module.sdk.ad.listener;

import android.content.Context;
import android.text.TextUtils;

import com.prirara.module.kit.tools.SystemKit;
import com.prirara.module.sdk.AdEventHost;
import com.prirara.module.sdk.ad.holder.RealTimeAd;
import com.prirara.module.sdk.config.placement.AdKeyProvider;
import com.prirara.module.sdk.config.placement.AdPlacement;
import com.prirara.module.sdk.config.realtime.RealTimeParser;
import com.prirara.module.sdk.data.AdDataBase;
import com.prirara.module.sdk.net.HttpClient;
import com.prirara.module.sdk.net.core.RequestHeaders;
import com.prirara.module.sdk.net.core.callback.ResponseCallback;
import com.prirara.module.sdk.net.request.ParamEncoder;
import com.prirara.module.sdk.net.request.body.BodyBuilder;
import com.prirara.module.sdk.net.request.builder.RequestBuilder;
import com.prirara.module.sdk.stats.event.StatsReporter;
import com.meldabex.adv.help.init.MagicSdk;

import java.util.HashMap;
import java.util.Map;

public class HttpAdLoader implements AdEventHost.AdEventListener, ResponseCallback {

    private final long startTime;
    private final AdKeyProvider tracker;
    private final AdConfig<AdDataBase> callback;

    private final AdPlacement request;
    private Context context;

    public HttpAdLoader(Context context, AdPlacement request, AdConfig<AdDataBase> callback) {
        this.context = context;
        this.request = request;
        this.callback = callback;
        this.tracker = callback.getKeyProvider();
        this.startTime = System.currentTimeMillis();
        if (callback.getListener() != null) callback.getListener().onAdRequest(context, callback);
    }

    /**
     * Must be called after construction, since the constructor only reports the request. Elapsed
     * time counts from construction, so any delay before load() is included.
     */
    public void load() {
        String url = request.url;

        // buildHeaders may write into the placement's own header map, so later loads for the same
        // placement already carry the User-Agent entry.
        RequestHeaders params = ParamEncoder.encode(buildHeaders(request));
        RequestBuilder builder = new RequestBuilder();
        builder.url(url).tag((Object) "real_time").headers(params);

        configureRequest(builder, request);
        HttpClient.getInstance().enqueue(builder.build(), this);
    }

    @Override
    public void onResponse(byte[] data) {
        try {
            String res = new String(data, "UTF-8");
            // A null parse result falls through to the failure path below, and so does a decoding
            // or parsing exception.
            RealTimeAd response = RealTimeParser.parse(request, res);
            if (response != null) {
                response.responseTime = System.currentTimeMillis();
                response.key = tracker.getKey();
                if (callback.getListener() != null) {
                    callback.getListener().onAdLoaded(context, callback, response, System.currentTimeMillis() - startTime);
                }
                return;
            }

        } catch (Throwable ignored) {
        }
        // Code 0 carries no reason; it covers both an empty parse and an exception.
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, 0, System.currentTimeMillis() - startTime);
        }
    }

    @Override
    public void onError(String err, int code) {
        // Event 6 is reported with the config id and the error code before the listener hears of
        // the failure.
        StatsReporter.getInstance().report(context, 6, callback.getId(), code);
        if (callback.getListener() != null) {
            callback.getListener().onAdFailed(context, callback, code, System.currentTimeMillis() - startTime);
        }
    }

    /**
     * When the placement has headers, the user agent is written into that map itself, replacing
     * any User-Agent already there, and that same map is returned. Otherwise a new map holds only
     * the user agent, or stays empty when none is available.
     */
    private static Map<String, String> buildHeaders(AdPlacement req) {
        if (req != null && req.headers != null) {

            String ua = SystemKit.getUserAgent(MagicSdk.getAppContext());
            if (!TextUtils.isEmpty(ua)) {
                req.headers.put("User-Agent", ua);
            }

            return req.headers;
        }

        Map<String, String> headers = new HashMap<>();
        String ua = SystemKit.getUserAgent(MagicSdk.getAppContext());
        if (!TextUtils.isEmpty(ua)) {
            headers.put("User-Agent", ua);
        }
        return headers;
    }


    /**
     * Only the exact lowercase "get" selects GET. "GET", null or any other value sends a POST with
     * the placement body as text.
     */
    private static void configureRequest(RequestBuilder builder, AdPlacement req) {
        builder.options(req.options);

        if (TextUtils.equals("get", req.method)) {
            builder.get();

        } else {
            builder.post(new BodyBuilder().type("body_text").content(req.body).build());
        }
    }

}
