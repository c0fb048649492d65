/*
 * Base for asynchronous loaders that delivers at most one result to the caller's callback, and
 * delivers it on the main thread. getData stores the request and callback and schedules a timeout,
 * so subclasses call it first and then report through onSuccess or onFailure. Each report is
 * posted to the main handler and delivered only while shouldCallBack holds. The first delivery
 * runs release, which marks the DataFuture finished, so every later post is dropped. setFuture
 * must be called before any report or timeout runs, because shouldCallBack reads dataFuture
 * without a null check.
 */
package com.qihoo.batterysaverplus.utils.data.domain;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataRequest;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.callback.DataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;

/**
 * 异步数据获取策略基类
 */
public abstract class BaseDataStrategy<RequestBean extends DataRequest, ResponseBean extends DataResponse> implements DataStrategy<RequestBean, ResponseBean> {
    protected final boolean DEBUG = false;
    protected final String TAG = this.getClass().getSimpleName();

    protected DataCallBack<ResponseBean> dataCallBack;

    protected Handler mainHandler;

    protected RequestBean requestBean;
    protected Context context;
    protected DataFuture dataFuture;

    /**
     * Uses the application context and a main-looper handler, so results reach the main thread
     * whichever thread builds the strategy.
     */
    public BaseDataStrategy() {
        context = BatteryPlusApplication.getContext();
        mainHandler = new Handler(Looper.getMainLooper());
    }

    @Override
    public void setFuture(DataFuture future) {
        this.dataFuture = future;
    }

    @Override
    public void getData(RequestBean requestBean, final DataCallBack<ResponseBean> dataCallBack) {
        this.requestBean = requestBean;
        this.dataCallBack = dataCallBack;

        // With the default request timeout this fires after 180000 ms, unless release removes it
        // first.
        mainHandler.postDelayed(timeOutRunnable, requestBean.getRequestTimeOut());
    }

    private final Runnable timeOutRunnable = new Runnable() {

        @Override
        public void run() {
            // The timeout does nothing if a result was already delivered or the future was
            // cancelled.
            if (shouldCallBack()) {
                //子类已处理超时则不再回调失败
                if (onTimeOut()) {
                    return;
                }

                // Goes through onFailure, so the timeout error is posted once more and checked
                // again before delivery.
                onFailure(new DataError(DataErrorEnum.REQUEST_TIME_OUT_ERROR));

            }
        }
    };

    /**
     * 成功回调
     */
    public void onSuccess(final ResponseBean responseBean) {
        // Posting lets worker threads report results, and the check inside runs on the main
        // thread, so two competing reports cannot both pass it.
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (shouldCallBack()) {
                    dataCallBack.onSuccess(responseBean);

                    release();

                }
            }
        });
    }

    /**
     * @param errorBean 失败回调
     */
    public void onFailure(DataError errorBean) {
        onFailure(null, errorBean);
    }

    /**
     * @param e         异常
     * @param errorBean 失败回调
     */
    protected void onFailure(Exception e, final DataError errorBean) {
        mainHandler.post(new Runnable() {

            @Override
            public void run() {
                if (shouldCallBack()) {
                    dataCallBack.onFailure(errorBean);
                    release();
                }
            }
        });
    }

    /**
     * 是否可回调，回调前必检查
     */
    protected boolean shouldCallBack() {
        // Cancelling stops all later callbacks but leaves the timeout scheduled; when the timeout
        // fires it finds this false and does nothing.
        return !dataFuture.isFinished() && !dataFuture.isCanceled() && dataCallBack != null;
    }

    /**
     * Runs only after a delivery, and clearing the callback keeps shouldCallBack false for any
     * report still queued.
     */
    private void release() {
        dataFuture.finish();

        dataCallBack = null;
        mainHandler.removeCallbacks(timeOutRunnable);
    }

    /**
     * 任务超时
     */
    protected boolean onTimeOut() {
        // Subclasses return true to suppress the timeout failure; the request then stays open for
        // a later onSuccess or onFailure.
        return false;
    }
}
