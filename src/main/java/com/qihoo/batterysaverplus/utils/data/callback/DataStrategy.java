package com.qihoo.batterysaverplus.utils.data.callback;

import com.qihoo.batterysaverplus.utils.data.domain.DataFuture;

/**
 * 获取数据接口类
 */
public interface DataStrategy<RequestBean extends DataRequest, ResponseBean extends DataResponse> {

    /**
     * 业务逻辑实现所要使用的入参/出参
     */
    void getData(RequestBean requestBean, DataCallBack<ResponseBean> dataCallBack);

    /**
     * 设置对应操作的任务
     */
    void setFuture(DataFuture future);
}
