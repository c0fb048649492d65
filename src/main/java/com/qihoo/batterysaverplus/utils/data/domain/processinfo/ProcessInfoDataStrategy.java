/*
 * Lists running processes or kills them through a remote process manager reached by binding to
 * BatteryPlusService. getData only starts the bind; the connection callback registers
 * mSysProcessCallback and then starts either a kill or a load, chosen by requestBean.isBoost.
 * Results come back later through that callback, which turns them into a response bean for
 * onSuccess and then drops the callback registration and the binding. Early exits for a null
 * binder, the protection period or an exception also release the service.
 */
package com.qihoo.batterysaverplus.utils.data.domain.processinfo;

import com.qihoo360.common.utils.Utils;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.service.ProcessClearService;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;
import com.qihoo360.mobilesafe.core.process.ProcessClearCallback;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;
import com.qihoo360.mobilesafe.service.ProcessInfo;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择性清理进程列表
 * 或 一键清理.
 */
public class ProcessInfoDataStrategy extends BaseDataStrategy<ProcessInfoDataRequestBean, ProcessInfoDataResponseBean> {

    @Override
    public void getData(ProcessInfoDataRequestBean dataRequestBean,
            DataCallBack<ProcessInfoDataResponseBean> callBack) {
        super.getData(dataRequestBean, callBack);

        // Returns at once; all further work happens in the connection callback.
        Utils.bindService(context, BatteryPlusService.class,
                ClientInfo.PROCESS_MANAGER_ACTION, mProcessManagerConnection, Context.BIND_AUTO_CREATE);
    }

    private ProcessManagerInterface mProcessManagerDelegate;
    private ServiceConnection mProcessManagerConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mProcessManagerDelegate = ProcessManagerInterface.Stub.asInterface(service);
            // A null interface means nothing can be called, so the request fails and the binding
            // is dropped without registering anything.
            if (mProcessManagerDelegate == null) {
                onFailure(new DataError(DataErrorEnum.BIND_SYS_CLEAR_SERVICE_ERROR));
                Utils.unbindService(TAG, context, mProcessManagerConnection);
                return;
            }

            try {
                // The callback is registered before the work starts, so the finish notification of
                // the asynchronous kill or load has a listener.
                mProcessManagerDelegate.registerCallback(mSysProcessCallback);

                if (requestBean.isBoost()) {
                    doBoost();
                } else {
                    loadProcessList();
                }
            } catch (Exception e) {
                onFailure(e, new DataError(DataErrorEnum.BIND_SYS_CLEAR_SERVICE_ERROR));
                releaseRemoteRes();
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            releaseRemoteRes();
        }
    };

    /**
     * Shared cleanup for every exit path: unregisters the callback and clears the delegate, then
     * unbinds. Because the delegate is cleared, a second call only repeats the unbind.
     */
    private void releaseRemoteRes() {
        try {
            if (mProcessManagerDelegate != null) {
                mProcessManagerDelegate.unregisterCallback(mSysProcessCallback);
                mProcessManagerDelegate = null;
            }
        } catch (Exception e) {
            // 注销回调失败时忽略，继续解绑服务
        }
        Utils.unbindService(TAG, context, mProcessManagerConnection);
    }

    private void doBoost() throws RemoteException {

        // One-key requests first check the protection period and fail without killing anything if
        // it applies.
        if (requestBean.isOneKey) {
            if (mProcessManagerDelegate.isInProtectionPeriod()) {
                onFailure(new DataError(DataErrorEnum.BOOST_FAILURE_FOR_PROTECTION_PERIOD_EXCELLENT));
                releaseRemoteRes();
                return;
            }

            // With no chosen processes a full one-key clear runs; otherwise only the chosen list
            // is killed.
            if (requestBean.chooseNotSuggestToKillList == null
                    || requestBean.chooseNotSuggestToKillList.isEmpty()) {
                mProcessManagerDelegate.oneKeyClear();
                ProcessClearService.startClear((List) null);
            } else {
                mProcessManagerDelegate.killSelectedProcesses(requestBean.chooseNotSuggestToKillList);
                ProcessClearService.startClear((List) null);
            }
        } else {
            // Outside one-key mode the request's kill list is passed on as is, and completion
            // arrives through killFinish.
            mProcessManagerDelegate.killProcesses(requestBean.killList);
            ProcessClearService.startClear((List) null);
        }

    }

    private void loadProcessList() throws RemoteException {
        // During the protection period no load happens: an empty list is returned at once with the
        // period flag, and the service is released here.
        if (mProcessManagerDelegate.isInProtectionPeriod()) {
            onSuccess(new ProcessInfoDataResponseBean(new ArrayList<ProcessInfo>(),
                    mProcessManagerDelegate.isInProtectionPeriod()));
            releaseRemoteRes();
            return;
        }

        // 异步加载进程列表，结果通过 mSysProcessCallback 回调
        mProcessManagerDelegate.loadProcesses(true);
    }

    /**
     * Success is reported first, and the finally block releases the service even if onSuccess
     * throws.
     */
    private void boostFinish(int killedProcessCount, int killedMemorySize) {
        try {
            onSuccess(new ProcessInfoDataResponseBean(killedProcessCount, killedMemorySize));
        } finally {
            releaseRemoteRes();
        }
    }

    private void loadProcessListFinish(List<ProcessInfo> processInfoList) throws RemoteException {
        try {
            // 统计建议清理的进程占用的内存
            if (!processInfoList.isEmpty()) {
                int size = 0;
                for (ProcessInfo pi : processInfoList) {
                    if (!pi.isRecommentToKill()) {
                        continue;
                    }

                    size += pi.useMemory;
                }

                if (size > 0) {
                    SharedPref.setInt(context, "key_boost_memory_size", size);
                }
            }

            onSuccess(new ProcessInfoDataResponseBean(processInfoList,
                    mProcessManagerDelegate.isInProtectionPeriod()));
        } finally {
            releaseRemoteRes();
        }
    }

    private ProcessClearCallback mSysProcessCallback = new ProcessClearCallback() {

        @Override
        public void oneKeyClearFinish(int killedProcessCount, int killedMemorySize)
                throws RemoteException {
            super.oneKeyClearFinish(killedProcessCount, killedMemorySize);
            // Both the one-key and the selective kill paths end in boostFinish with the counts
            // reported by the service.
            boostFinish(killedProcessCount, killedMemorySize);
        }

        @Override
        public void killFinish(int killedProcessCount, int killedMemorySize) throws RemoteException {
            super.killFinish(killedProcessCount, killedMemorySize);
            boostFinish(killedProcessCount, killedMemorySize);
        }

        @Override
        public void loadFinish(List<ProcessInfo> processInfoList, boolean isInPeriod)
                throws RemoteException {
            super.loadFinish(processInfoList, isInPeriod);
            loadProcessListFinish(processInfoList);
        }

        @Override
        public void loadFinishNoMemory(List<ProcessInfo> processInfoList, boolean isInPeriod)
                throws RemoteException {
            super.loadFinishNoMemory(processInfoList, isInPeriod);

            boolean isGetAppSize = requestBean.isGetAppSize;
        }
    };
}
