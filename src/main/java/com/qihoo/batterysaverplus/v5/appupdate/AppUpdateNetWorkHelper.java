/*
 * The single enum instance turns a request bean into a GET URL and hands it to the network layer.
 * apiFor picks the endpoint definition from the bean's class, and that endpoint's params builder
 * supplies the query. On success the raw bytes are decoded as UTF-8 and run through the endpoint's
 * parser before reaching the typed callback. A failure while building the URL goes to the same
 * callback and returns null instead of a Cancelable.
 */
package com.qihoo.batterysaverplus.v5.appupdate;

import android.net.Uri;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.config.ConfigReader;
import com.qihoo.batterysaverplus.v5.appupdate.api.Cancelable;
import com.qihoo.batterysaverplus.v5.appupdate.api.NetApi;
import com.qihoo.batterysaverplus.v5.appupdate.api.TypedCallback;
import com.qihoo.batterysaverplus.v5.appupdate.api.UntypedCallback;
import com.qihoo.batterysaverplus.v5.appupdate.domain.checkupdate.CheckUpdateApi;
import com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload.DownloadReport;
import com.qihoo.batterysaverplus.v5.appupdate.domain.reportdownload.ReportDownloadApi;
import com.qihoo.batterysaverplus.v5.appupdate.http.NetWorkLayerInterface;

import java.nio.charset.Charset;
import java.util.HashMap;
import java.util.Map;

/**
 * Sends a request bean to the update server's endpoint for it ("upgrade" for a CheckUpdateRequest,
 * "apklog" for a DownloadReport): GET &lt;host&gt;/&lt;type&gt;?&lt;params&gt;, where host is
 * [update] host in assets/config.ini. The body comes back parsed by the endpoint's parser.
 */
public enum AppUpdateNetWorkHelper {
    getInstance;

    public <Q, R> Cancelable requestDomainBean(Q request, final TypedCallback<R> callback) {
        final NetApi<Q, R> api = apiFor(request);
        String url;
        try {
            url = buildUrl(api.getTypeName(), api.createParamsBuilder().buildParams(request));
        } catch (Exception e) {
            // Status -1 marks a failure before any request was sent; callers keeping the
            // Cancelable must allow for this null return.
            callback.onError(-1, e);
            return null;
        }
        return NetWorkLayerInterface.getInstance.requestDomainBean(url, new HashMap<String, String>(), new UntypedCallback() {
            @Override
            public void onError(int statusCode, Throwable error) {
                callback.onError(statusCode, error);
            }

            @Override
            public void onSuccess(Object object) {
                // The network layer's success object is cast to the response body's bytes, so a
                // parser error or cast failure surfaces here, not through onError.
                callback.onSuccess(api.createParser().parse(new String((byte[]) object, Charset.forName("UTF-8"))));
            }
        });
    }

    @SuppressWarnings("unchecked")
    private static <Q, R> NetApi<Q, R> apiFor(Object request) {
        // Any bean other than a DownloadReport, not only a CheckUpdateRequest, gets the
        // check-update endpoint; R is whatever type the caller's callback declares.
        NetApi<?, ?> api = request instanceof DownloadReport ? new ReportDownloadApi() : new CheckUpdateApi();
        return (NetApi<Q, R>) api;
    }

    private static String buildUrl(String type, Map<String, String> params) {
        // The host is read from the config file on every request. appendPath adds the type as one
        // encoded segment after the host's own path, and each query value is encoded by
        // Uri.Builder.
        String host = new ConfigReader(BatteryPlusApplication.getContext()).getValue("update", "host");
        Uri.Builder builder = Uri.parse(host).buildUpon().appendPath(type);
        if (params != null) {
            for (Map.Entry<String, String> param : params.entrySet()) {
                builder.appendQueryParameter(param.getKey(), param.getValue());
            }
        }
        return builder.build().toString();
    }
}
