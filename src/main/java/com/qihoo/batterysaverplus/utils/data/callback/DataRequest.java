package com.qihoo.batterysaverplus.utils.data.callback;

/**
 * <p>
 * 请求的入参接口
 * </p>
 */
public interface DataRequest<ResponseBean extends DataResponse> {

    /**
     * 请求超时时间
     */
    long getRequestTimeOut();
}
