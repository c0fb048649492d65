package com.qihoo.batterysaverplus.utils.data.callback;

import com.qihoo.batterysaverplus.utils.data.error.DataError;

/**
 * <p/>
 * 异步数据回调
 */
public interface DataCallBack<ResponseBean extends DataResponse> {

    /**
     * 成功
     */
    void onSuccess(ResponseBean responseBean);

    /**
     * 失败,异步操作中发生的任何失败操作
     */
    void onFailure(DataError errorBean);
}
