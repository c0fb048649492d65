/*
 * Reports a call's outcome as either a status-coded error or a parsed, typed response.
 */
package com.qihoo.batterysaverplus.v5.appupdate.api;

public interface TypedCallback<NetRespondBean> {

    public void onError(int statusCode, Throwable error);

    public void onSuccess(NetRespondBean respondBean);

}
