/*
 * Wraps a Volley request so that callers can cancel it. cancel and isCancelled both forward to the
 * wrapped request, so setRequest must run before either of them, or they throw
 * NullPointerException.
 */
package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.android.volley.Request;
import com.qihoo.batterysaverplus.v5.appupdate.api.Cancelable;

public class CancelableRequest implements Cancelable {

    private boolean cancelled = false;
    private Request<?> request;

    public CancelableRequest() {
    }

    public void cancel() {
        request.cancel();
    }

    public boolean isCancelled() {
        return request.isCanceled();
    }

    void setRequest(Request<?> request) {
        this.request = request;
    }

    void setCancelled(boolean cancelled) {
        this.cancelled = cancelled;
    }

}
