package com.qihoo.batterysaverplus.utils.data.callback;

/**
 * 数据回调接口
 *
 */
public interface ProgressDataCallback<ProgressBean extends DataProgress, ResponseBean extends DataResponse> extends DataCallBack<ResponseBean> {

    /**
     * 回调进度信息
     */
    void onProgress(ProgressBean progressBean);
}
