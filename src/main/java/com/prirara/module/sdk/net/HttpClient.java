/*
 * Turns an HttpRequest into a Volley request on one shared queue and hands the raw answer bytes or
 * an error to a ResponseCallback. init must run before enqueue; until then each request fails at
 * once with code -1. GET parameters go into the URL query, while the request's headers and body
 * feed the Volley overrides.
 */
package com.prirara.module.sdk.net;

import android.content.Context;
import android.net.Uri;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.Volley;
import com.prirara.module.sdk.http.config.HttpConfig;
import com.prirara.module.sdk.net.core.callback.ResponseCallback;
import com.prirara.module.sdk.net.request.HttpRequest;

import java.nio.charset.Charset;
import java.util.Map;

/**
 * The ad SDK's HTTP client over Volley: answers arrive on the main thread through the callback.
 */
public class HttpClient {
    private static final HttpClient INSTANCE = new HttpClient();
    private RequestQueue queue;

    public static HttpClient getInstance() {
        return INSTANCE;
    }

    public synchronized void init(Context context, HttpConfig.Engine engine) {
        // Only the first call creates the queue, and later calls change nothing. The application
        // context keeps the queue from holding an activity.
        if (queue == null) queue = Volley.newRequestQueue(context.getApplicationContext());
    }

    public void enqueue(final HttpRequest request, final ResponseCallback callback) {
        if (queue == null) {
            // Reported synchronously on the caller's thread, not through Volley's delivery.
            callback.onError("not initialized", -1);
            return;
        }
        String url = request.url;
        // Parameters are added only for GET; for example, url h/stat with ev=3 becomes
        // h/stat?ev=3, each value percent-encoded by Uri.Builder.
        if (!request.post && request.params != null && !request.params.isEmpty()) {
            Uri.Builder b = Uri.parse(url).buildUpon();
            for (Map.Entry<String, String> e : request.params.entrySet()) b.appendQueryParameter(e.getKey(), e.getValue());
            url = b.build().toString();
        }
        Request<byte[]> r = new Request<byte[]>(request.post ? Request.Method.POST : Request.Method.GET, url,
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        // No network response, as on a timeout or with no connection, gives code
                        // -1; otherwise the code is the HTTP status.
                        int code = error.networkResponse != null ? error.networkResponse.statusCode : -1;
                        callback.onError(String.valueOf(error), code);
                    }
                }) {
            @Override
            protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
                // The body is passed on as raw bytes; callers decode it themselves.
                return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
            }

            @Override
            protected void deliverResponse(byte[] data) {
                callback.onResponse(data);
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return request.headers != null ? request.headers : super.getHeaders();
            }

            @Override
            public String getBodyContentType() {
                return request.body != null ? request.body.contentType() : super.getBodyContentType();
            }

            @Override
            public byte[] getBody() throws AuthFailureError {
                return request.body != null ? request.body.content.getBytes(Charset.forName("UTF-8")) : super.getBody();
            }
        };
        // Answers are neither stored in nor served from Volley's cache, so each call reaches the
        // server.
        r.setShouldCache(false);
        // The tag lets queue.cancelAll(tag) drop the requests of one kind, such as the stat
        // reports.
        if (request.tag != null) r.setTag(request.tag);
        queue.add(r);
    }
}
