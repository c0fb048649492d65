/*
 * Adds an onProgress hook to the data callback, which BaseDataStrategyWithProgress calls on the
 * main thread.
 */
package com.qihoo.batterysaverplus.utils.data.callback;

/**
 * 带进度的异步操作回调
 */
public interface ProgressCallBack<ProgressT extends ProgressBean, ResponseT extends DataResponse> extends DataCallBack<ResponseT> {

    void onProgress(ProgressT progressBean);
}
