/*
 * Gives request beans a timeout that starts at 180000 ms (1000 * 60 * 3) and can be changed;
 * BaseDataStrategy reads it when it schedules its timeout.
 */
package com.qihoo.batterysaverplus.utils.data.domain;

import com.qihoo.batterysaverplus.utils.data.callback.DataRequest;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

/**
 * 这里主要是为了实现子类默认带有超时时间的构造，以及统一入口
 */
public abstract class BaseDataRequestBean<ResponseBean extends DataResponse> implements DataRequest<ResponseBean> {
    //默认超时时间3分钟
    protected long requestTimeOut = 1000 * 60 * 3;

    public long getRequestTimeOut() {
        return requestTimeOut;
    }

    /**
     * Takes effect only if set before the request is passed to getData.
     */
    public void setRequestTimeOut(long requestTimeOut) {
        this.requestTimeOut = requestTimeOut;
    }
}
