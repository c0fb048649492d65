/*
 * Adds progress reporting to the base strategy. onProgress posts to the main handler and passes
 * the bean on only while the request is still open and the caller's callback implements
 * ProgressCallBack.
 */
package com.qihoo.batterysaverplus.utils.data.domain;

import com.qihoo.batterysaverplus.utils.data.callback.ProgressBean;
import com.qihoo.batterysaverplus.utils.data.callback.ProgressCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;

/**
 * 带进度回调的数据获取策略
 */
public class BaseDataStrategyWithProgress<ProgressT extends ProgressBean, RequestT extends BaseDataRequestBean, ResponseT extends DataResponse> extends BaseDataStrategy<RequestT, ResponseT> {


    /**
     * 进度回调
     */
    protected void onProgress(final ProgressT progressBean) {

        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (shouldCallBack()) {
                    // A caller with a plain DataCallBack gets no progress, and the cast is
                    // unchecked.
                    if (dataCallBack instanceof ProgressCallBack) {
                        ((ProgressCallBack<ProgressT, ResponseT>) dataCallBack).onProgress(progressBean);
                    }
                }
            }
        });
    }
}
