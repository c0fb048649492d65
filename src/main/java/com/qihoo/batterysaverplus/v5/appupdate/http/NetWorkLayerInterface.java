/*
 * Process-wide network entry point, held by the single enum constant getInstance. Its constructor
 * builds a Volley queue for small GET requests and a loopj AsyncHttpClient for file downloads, and
 * both live as long as the process. requestDomainBean sends a GET through Volley and hands the
 * bytes or the error to an UntypedCallback. downLoadFile resumes into an existing file with a
 * Range header and forwards progress and results to a DownloadListener, unless the returned
 * DownloadHandle reports it as cancelled. The application context must already be available when
 * the constant is first used.
 */
package com.qihoo.batterysaverplus.v5.appupdate.http;

import android.os.Build;
import android.text.TextUtils;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.RetryPolicy;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ByteArrayRequest;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.PersistentCookieStore;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.v5.appupdate.api.Cancelable;
import com.qihoo.batterysaverplus.v5.appupdate.api.DownloadListener;
import com.qihoo.batterysaverplus.v5.appupdate.api.UntypedCallback;

import java.io.File;
import java.io.IOException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.NoSuchAlgorithmException;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;

import cz.msebera.android.httpclient.Header;
import cz.msebera.android.httpclient.conn.ConnectTimeoutException;
import cz.msebera.android.httpclient.conn.ConnectionPoolTimeoutException;

public enum NetWorkLayerInterface {
    getInstance;


    private final RequestQueue requestQueue;
    private final AsyncHttpClient httpClient;

    NetWorkLayerInterface() {
        SSLContext sslcontext = null;

        // Calling init with nulls uses the platform's default key managers, trust managers and
        // random source. If either call throws, factory stays null and HurlStack receives null.
        try {
            sslcontext = SSLContext.getInstance("TLS");
            sslcontext.init(null, null, null);
        } catch (NoSuchAlgorithmException e) {
        } catch (KeyManagementException e) {
        }
        SSLSocketFactory factory = null;
        if (sslcontext != null) {
            factory = sslcontext.getSocketFactory();
        }
        requestQueue = Volley.newRequestQueue(BatteryPlusApplication.getContext(), new HurlStack(null, factory));
        requestQueue.start();
        httpClient = new AsyncHttpClient();
        httpClient.setUserAgent(getUserAgent());
        cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory jsonExec =
                cz.msebera.android.httpclient.conn.ssl.SSLSocketFactory.getSocketFactory();
        httpClient.setSSLSocketFactory(jsonExec);
        PersistentCookieStore retryHandler = new PersistentCookieStore(
                BatteryPlusApplication.getContext());
        httpClient.setCookieStore(retryHandler);
        // These retry lists are static, so they apply to every AsyncHttpClient in the process. I/O
        // and timeout failures may be retried, while unknown hosts and pool timeouts are not.
        AsyncHttpClient.allowRetryExceptionClass(IOException.class);
        AsyncHttpClient.allowRetryExceptionClass(SocketTimeoutException.class);
        AsyncHttpClient.allowRetryExceptionClass(ConnectTimeoutException.class);
        AsyncHttpClient.blockRetryExceptionClass(UnknownHostException.class);
        AsyncHttpClient.blockRetryExceptionClass(ConnectionPoolTimeoutException.class);
    }

    /**
     * The model, the release, "_Android" and the release again are joined, with no separator
     * between the first two: model "M1" on release "9" gives "M19_Android9".
     */
    public synchronized String getUserAgent() {
        return Build.MODEL + Build.VERSION.RELEASE + "_" + "Android"
                + Build.VERSION.RELEASE;
    }

    /**
     * 发送请求，响应内容通过回调返回
     *
     * @param url      请求地址
     * @param headers  Http请求属性
     * @param callback 回调函数
     * @return 可取消的请求
     */
    public Cancelable requestDomainBean(String url, final Map<String, String> headers,
                                                final UntypedCallback callback) {
        // The same object is captured by both listeners and returned, so the caller's cancel and
        // the listeners share one state.
        final CancelableRequest cancelable = new CancelableRequest();
        ByteArrayRequest request = new ByteArrayRequest(Request.Method.GET, url,
                new Response.Listener<byte[]>() {

                    @Override
                    public void onResponse(byte[] response) {
                        if(cancelable.isCancelled()){
                            return ;
                        }
                        // The flag is set before the callback runs, and the check just above is
                        // what keeps a repeated delivery for this request away from the callback.
                        cancelable.setCancelled(true);
                        if (callback != null) {
                            callback.onSuccess(response);
                        }
                    }
                }, new Response.ErrorListener() {

            @Override
            public void onErrorResponse(VolleyError error) {
                if(cancelable.isCancelled()){
                    return ;
                }
                cancelable.setCancelled(true);
                if (callback != null) {
                    // When Volley has no network response, the status passed on is -1.
                    int statusCode = -1;
                    if(error.networkResponse != null){
                        statusCode = error.networkResponse.statusCode;
                    }
                    callback.onError(statusCode, error);
                }
            }
        }) {
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                return headers;
            }

            @Override
            public RetryPolicy getRetryPolicy() {
                // A 10-second timeout, no retries and a backoff multiplier of 0, so a slow request
                // fails after one attempt.
                return new DefaultRetryPolicy(10000, 0, 0);
            }
        };
        cancelable.setRequest(request);
        requestQueue.add(request);
        return cancelable;
    }

    public Cancelable downLoadFile(String url, final File targetFile, final DownloadListener callback) {

        // TextUtils.isEmpty is true for both null and "", so either one throws
        // NullPointerException. A null targetFile fails at exists() below.
        if (TextUtils.isEmpty(url)) {
            throw new NullPointerException("入参为空.");
        }
        final DownloadHandle requestHandle = new DownloadHandle();
        long resumePosition = 0;
        Header[] rangeHeaders = null;
        // The client is shared, so any client-wide Range header is cleared first. The range for
        // this call travels only in rangeHeaders.
        httpClient.removeHeader("Range");
        RequestParams params = new RequestParams();
        // The download resumes from the current file size: a 1,048,576-byte file yields
        // "bytes=1048576-" and a resumePosition of 1048576, which is handed to the response
        // handler.
        if (targetFile.exists() && targetFile.exists()) {
            rangeHeaders = new Header[]{new cz.msebera.android.httpclient.message.BasicHeader(
                    "Range", "bytes=" + targetFile.length() + "-")};
            resumePosition = targetFile.length();
        }
        FileResponseHandler fileDownloadHandler = new FileResponseHandler(targetFile, resumePosition) {

            @Override
            public void onFailure(int statusCode, Header[] headers,
                                  Throwable throwable, File file) {
                // DownloadHandle reports cancelled before setHandle runs and after cancel(). In
                // both cases each callback here returns without reaching the listener.
                if (requestHandle.isCancelled()) {
                    return;
                }
                if (callback != null) {
                    callback.onFailure(statusCode, throwable);
                }
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers,
                             File file) {
                if (requestHandle.isCancelled()) {
                    return;
                }
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                if (requestHandle.isCancelled()) {
                    return;
                }
                if (callback != null) {
                    callback.onProgress(bytesWritten, totalSize);
                }
            }
        };
        try {
            RequestHandle handle = httpClient.get(null, url, rangeHeaders, params, fileDownloadHandler);
            requestHandle.setHandle(handle);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return requestHandle;
    }

}
