/*
 * Runs data requests in the background by matching the exact class of each request object to a
 * strategy class registered in a static map. requestData builds a new strategy through its public
 * no-argument constructor, gives it a DataFuture wrapping a FutureTask, and submits that task to a
 * private cached thread pool, where the strategy's getData receives the request and the callback.
 * Any failure before submission is reported through the callback's onFailure and returns a
 * finished DataFuture holding no task.
 */
package com.qihoo.batterysaverplus.utils.data;

import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.callback.DataRequest;
import com.qihoo.batterysaverplus.utils.data.callback.DataResponse;
import com.qihoo.batterysaverplus.utils.data.callback.DataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.DataFuture;
import com.qihoo.batterysaverplus.utils.data.domain.auto_run.AutoRunDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.auto_run.AutoRunDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.battery_info.BatteryInfoDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.battery_info.BatteryInfoRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.charge_time.ChargeTimeDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.charge_time.ChargeTimeRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.mode_item.ModeItemRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.peer_wakeup.PeerWakeupDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.power_usage.PowerUsageDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.processinfo.ProcessInfoDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.protection_status.ProtectionDataRequestBean;
import com.qihoo.batterysaverplus.utils.data.domain.protection_status.ProtectionDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.top_page_status.TopPageStatusDataStrategy;
import com.qihoo.batterysaverplus.utils.data.domain.top_page_status.TopPageStatusRequestBean;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;

/**
 * 电量统计之 数据请求 辅助类。
 */
public final class DataRequestHelper {

    /**
     * Cached pool: idle threads are reused and new ones are created on demand, so requests do not
     * wait in a queue.
     */
    private static final ExecutorService executor = Executors.newCachedThreadPool();

    /** 请求类型与 之对应的 Strategy类型*/
    private static Map<Class<? extends DataRequest>, Class<? extends DataStrategy>>
            strategyMap = new HashMap<>();

    static {

        strategyMap.put(PowerUsageDataRequestBean.class,
                PowerUsageDataStrategy.class);

        strategyMap.put(PeerWakeupDataRequestBean.class,
                PeerWakeupDataStrategy.class);

        strategyMap.put(ProcessInfoDataRequestBean.class,
                ProcessInfoDataStrategy.class);

        strategyMap.put(AutoRunDataRequestBean.class,
                AutoRunDataStrategy.class);

        strategyMap.put(ProtectionDataRequestBean.class,
                ProtectionDataStrategy.class);

        strategyMap.put(BatteryInfoRequestBean.class,
                BatteryInfoDataStrategy.class);

        strategyMap.put(ModeItemRequestBean.class,
                ModeItemDataStrategy.class);

        strategyMap.put(TopPageStatusRequestBean.class,
                TopPageStatusDataStrategy.class);

        strategyMap.put(ChargeTimeRequestBean.class,
                ChargeTimeDataStrategy.class);

    }


    public static <ResponseBean extends DataResponse>
            DataFuture
            requestData(final DataRequest<ResponseBean> request,
                        final DataCallBack<ResponseBean> dataCallBack){

        try {
            if (request == null) {
                // Turns a null request into an exception so that it follows the same failure path
                // as an unregistered class.
                throw new ClassCastException();
            }

            if (!strategyMap.containsKey(request.getClass())) throw new
                    ClassCastException("传入的请求模型不合法，未检查到与之对应的策略类");

            // A new strategy instance is made for each request. A missing public no-argument
            // constructor lands in the catch below.
            final DataStrategy strategy =
                    strategyMap.get(request.getClass())
                            .getConstructor().newInstance();

            // The FutureTask's result is always null, so data reaches the caller only through what
            // getData does with the callback. An exception thrown by getData is stored in the task
            // and never reaches the catch below.
            FutureTask<DataResponse> future = new FutureTask<>(new Runnable() {
                @Override
                public void run() {
                    strategy.getData(request, dataCallBack);
                }
            }, null);

            DataFuture dataFuture = new DataFuture(future);
            // Set before execute so that the strategy already holds its future when getData starts
            // on the pool thread.
            strategy.setFuture(dataFuture);

            executor.execute(future);

            return dataFuture;

        } catch (Exception e) {

            // This path also covers a rejected execute. The exception itself is not passed on,
            // only the fixed DATA_HELEPER_REFLEFT_ERROR code.
            reportError( e, new DataError(DataErrorEnum.DATA_HELEPER_REFLEFT_ERROR), dataCallBack);
            DataFuture dataFuture = new DataFuture(null);
            // The caller still gets a non-null DataFuture, with no task and with finish already
            // called.
            dataFuture.finish();
            return dataFuture;
        }

    }


    private static void reportError( Exception e, DataError error, DataCallBack mDataCallBack) {

        // With a null callback, the failure is dropped without any report.
        if (mDataCallBack != null ) {

            mDataCallBack.onFailure(error);
        }
    }

}
