/*
 * Answers a protection-status request by binding to BatteryPlusService and reading the three flags
 * once the binding comes up. The auto-run and peer-wakeup flags come from local helpers, and the
 * clear flag comes from the bound process-manager interface. Each bind yields exactly one success
 * or failure report, and the connection is released right after that report.
 */
package com.qihoo.batterysaverplus.utils.data.domain.protection_status;

import com.qihoo360.common.utils.Utils;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.qihoo.batterysaverplus.autorun.AutorunHelper;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.powermanager.core.BatteryTemperatureManager;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.utils.data.callback.DataCallBack;
import com.qihoo.batterysaverplus.utils.data.domain.BaseDataStrategy;
import com.qihoo.batterysaverplus.utils.data.error.DataError;
import com.qihoo.batterysaverplus.utils.data.error.DataErrorEnum;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;
import com.qihoo360.mobilesafe.util.NetworkUtil;

public class ProtectionDataStrategy extends BaseDataStrategy<ProtectionDataRequestBean, ProtectionDataResponseBean> {
	private ProcessManagerInterface mProcessManagerDelegate;
	/**
	 * One connection instance is reused across requests, and it unbinds itself after every
	 * connect.
	 */
	private ServiceConnection mProcessManagerConnection = new ServiceConnection() {
		@Override
		public void onServiceConnected(ComponentName className, IBinder service) {
			try {
				boolean isAutoRunInProtection = AutorunHelper.isRecentlyFinished(context);
				boolean isPeerWakeupInProtection = BatteryTemperatureManager.getInstance().isRecentlyProtected();
				boolean isClearInProtection = false;
				// If the binder cannot be adapted, the clear flag stays false and success is still
				// reported.
				mProcessManagerDelegate = ProcessManagerInterface.Stub.asInterface(service);
				if (mProcessManagerDelegate != null) {
					isClearInProtection = mProcessManagerDelegate.isClearEnabled();
				}
				onSuccess(new ProtectionDataResponseBean(isClearInProtection,
						isAutoRunInProtection,
						isPeerWakeupInProtection));
			} catch (Exception ignored) {
				onFailure(new DataError(DataErrorEnum.BIND_SYS_CLEAR_SERVICE_ERROR));
			} finally {
				// Unbinding in finally releases the service on both the success and failure paths,
				// so each getData call holds the binding only for one read.
				Utils.unbindService(TAG, context, mProcessManagerConnection);
			}

		}

		@Override
		public void onServiceDisconnected(ComponentName className) {
			// Drops the stale proxy so it is not used after the service goes away.
			mProcessManagerDelegate = null;
		}
	};

	@Override
	public void getData(ProtectionDataRequestBean dataRequestBean, DataCallBack<ProtectionDataResponseBean> dataCallBack) {
		// Base handling runs first, and only then is the service bound, so connection results
		// arrive after it.
		super.getData(dataRequestBean, dataCallBack);
		Utils.bindService(context, BatteryPlusService.class, ClientInfo.processManagerKey, mProcessManagerConnection,
				Context.BIND_AUTO_CREATE);

	}
}
