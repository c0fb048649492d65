/*
 * Cancelable backed by a Volley Request. cancel() and isCanceled() both go straight to the
 * request, so setRequest must run first or each of them throws NullPointerException.
 */
package com.qihoo.batterysaverplus.v5.appupdate.http;

import com.android.volley.Request;
import com.qihoo.batterysaverplus.v5.appupdate.base.Cancelable;

public class RequestCancelable implements Cancelable {
    private Request<?> request;
    private boolean canceled = false;

    @Override
    public void cancel() {
        request.cancel();
    }

    @Override
    public boolean isCanceled() {
        return request.isCanceled();
    }

    void setRequest(final Request<?> request) {
        this.request = request;
    }

    void setCanceled(final boolean canceled) {
        this.canceled = canceled;
    }
}
