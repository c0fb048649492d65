/*
 * Reports a call's outcome as either a status-coded error or an untyped result object.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

public interface UntypedCallback {

    public void onError(int statusCode, Throwable error);

    public void onSuccess(Object object);

}
