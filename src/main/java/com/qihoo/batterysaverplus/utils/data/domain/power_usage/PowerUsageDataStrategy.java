/*
 * Gathers power usage for installed apps in two stages on the calling thread. It reports the
 * non-system apps as progress, then binds to BatteryPlusService and blocks on a latch until the
 * connection callback stores the remote interface in a shared field. The collector reads usage
 * through that interface, the result goes to onSuccess, and the service is unbound whether
 * collection worked or failed.
 */
package com.qihoo.batterysaverplus.utils.data.domain.power_usage;

import com.qihoo360.common.utils.Utils;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.os.IBinder;

import com.qihoo.batterysaverplus.powermanager.IPowerUsageInPeriod;
import com.qihoo.batterysaverplus.powermanager.PowerUsageCollector;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategyWithProgress;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CountDownLatch;

/**
 * 实时耗电数据策略实现.
 */
public class PowerUsageDataStrategy
        extends BaseDataStrategyWithProgress<PowerUsageDataProgressBean,
        PowerUsageDataRequestBean, PowerUsageDataResponseBean> {

    /**
     * Set when the service connects and cleared on disconnect; read by onServiceConnected once the
     * latch opens.
     */
    private IPowerUsageInPeriod powerUsageBind;
    
    @Override
    public void getData(PowerUsageDataRequestBean dataRequestBean,
                        DataCallBack<PowerUsageDataResponseBean> callBack) {
        super.getData(dataRequestBean, callBack);

        //拿到当前已安装的非系统应用信息并作为进度回调
        List<ApplicationInfo> mInstalledAppList = new ArrayList<ApplicationInfo>();
        // Flags 0 asks for basic package info only; each entry's applicationInfo supplies the
        // flags and package name used below.
        List<PackageInfo> packageInfoList
                = context.getPackageManager().getInstalledPackages(0);
        ApplicationInfo tmpAppInfo = null;
        for (PackageInfo pi : packageInfoList) {
            tmpAppInfo = pi.applicationInfo;

            // Any app carrying the system flag bit is dropped, so only non-system apps are
            // reported.
            if ((tmpAppInfo.flags & ApplicationInfo.FLAG_SYSTEM) > 0) {
                continue;
            }

            // Packages under either of the two listed prefixes are also left out of the progress
            // list.
            if (tmpAppInfo.packageName.equals("com.qihoo.security")
                    || tmpAppInfo.packageName.startsWith("com.qihoo.security")) {
                continue;
            }

            if (tmpAppInfo.packageName.equals("com.qihoo.batterysaverplus")
                    || tmpAppInfo.packageName.startsWith("com.qihoo.batterysaverplus")) {
                continue;
            }

            mInstalledAppList.add(tmpAppInfo);
        }

        // Progress is sent before binding, so the caller gets the app list even if collection
        // later fails.
        onProgress(new PowerUsageDataProgressBean(mInstalledAppList));

        //绑定 BatteryPlusService 的 获取应用耗电信息Action
        Utils.bindService(context,
                BatteryPlusService.class,
                "PowerUsageInPeriodAction",
                appPowerUsageRateInPeriodConn,
                Context.BIND_AUTO_CREATE);

        try {
            // Blocks until the connection callback counts the latch down; there is no timeout, so
            // the wait lasts until the service connects or the thread is interrupted.
            latch.await();
            onServiceConnected();
        } catch (Exception e) {
            // An interruption or any exception from collection ends here as a failure carrying the
            // default error code.
            onFailure(new DataError(e.getMessage(), DataErrorEnum.DEFAULT.code));
        } finally {
            Utils.unbindService(TAG, context, appPowerUsageRateInPeriodConn);
        }
    }

    private void onServiceConnected() throws Exception {

        List<PowerUsageInfo> list = PowerUsageCollector.collectPowerUsage(powerUsageBind);

        onSuccess(new PowerUsageDataResponseBean(list));
    }

    /**
     * Starts at one and is never reset, so only the first await on a given instance actually
     * waits.
     */
    private CountDownLatch latch = new CountDownLatch(1);

    private ServiceConnection appPowerUsageRateInPeriodConn = new ServiceConnection() {

        @Override
        public void onServiceDisconnected(ComponentName name) {
            powerUsageBind = null;
        }

        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            powerUsageBind = IPowerUsageInPeriod.Stub.asInterface(service);
            latch.countDown();
        }
    };
}
