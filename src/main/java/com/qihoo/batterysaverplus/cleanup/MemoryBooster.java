/*
 * Binds to the app's BatteryPlusService for a ProcessManagerInterface and uses it to end app
 * processes, as a lazily created singleton. Callers pass a list to setKillList, may read
 * estimateFreedMemory, and then call killProcesses, which sends the list over the binder and
 * clears it. remoteService is set only by the service connection and cleared by disconnection or
 * unbindService, so no kill is sent while the service is not connected.
 */
package com.qihoo.batterysaverplus.cleanup;

import com.qihoo360.common.utils.Utils;
import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;
import com.qihoo360.mobilesafe.service.KillBean;
import com.qihoo360.mobilesafe.share.SharedPref;
import com.qihoo360.mobilesafe.util.NetworkUtil;

import java.util.List;

public class MemoryBooster {

    /**
     * The zero-length array serves only as a monitor.
     */
    private static final byte[] LOCK = new byte[0];

    /**
     * volatile makes a fully constructed instance visible to threads that skip the lock in
     * getInstance.
     */
    private static volatile MemoryBooster instance;

    private Context appContext;
    private ProcessManagerInterface remoteService = null;
    /**
     * Holds the latest setKillList argument, even when it is null or empty.
     */
    private List<KillBean> lastKillList;
    /**
     * Holds the last non-empty list, which is what estimateFreedMemory sums.
     */
    private List<KillBean> pendingKills;

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The connection arrives after bindService returns, so calls made right after
            // construction find this still null.
            remoteService = ProcessManagerInterface.Stub.asInterface(service);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            remoteService = null;
        }
    };

    private MemoryBooster(Context context) {
        appContext = context;
        bindService();
    }

    /**
     * Only the first caller's context is kept (the service is bound with it, once), and later
     * arguments are ignored.
     */
    public static MemoryBooster getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MemoryBooster(context);
                }
            }
        }
        return instance;
    }

    public void bindService() {
        Utils.bindService(appContext,
                BatteryPlusService.class,
                ClientInfo.SERVICE_ACTION,
                serviceConnection,
                Context.BIND_AUTO_CREATE);
    }

    public void unbindService() {
        Utils.unbindService(ClientInfo.SERVICE_ACTION, appContext, serviceConnection);
        remoteService = null;
    }

    /**
     * A null or empty list clears lastKillList but keeps the previous pendingKills, so estimates
     * still use the last non-empty list.
     */
    public synchronized void setKillList(List<KillBean> killList) {
        lastKillList = killList;
        if (killList == null || killList.isEmpty()) {
            return;
        }
        pendingKills = killList;
    }

    public List<KillBean> getKillList() {
        return lastKillList;
    }

    /**
     * Sums memory × 1024 over pendingKills. Beans of 60,000 and 40,000 give 102,400,000, which is
     * above 91,226,112 and is returned. A single 50,000 gives 51,200,000, so the default is
     * returned instead.
     */
    public synchronized long estimateFreedMemory() {
        if (pendingKills == null || pendingKills.isEmpty()) {
            return 91226112L;
        }
        long totalFreed = 0L;
        for (KillBean bean : pendingKills) {
            totalFreed += bean.memory * 1024L;
        }
        // never report less than the default estimate
        if (totalFreed <= 91226112L) {
            return 91226112L;
        }
        return totalFreed;
    }

    public synchronized void killProcesses() {
        // The flag is set before the connection is checked, so CacheScanner stops adding its
        // default even when nothing is sent.
        SharedPref.setBoolean(appContext, "sp_key_has_clear_memory", true);
        if (remoteService != null && lastKillList != null && !lastKillList.isEmpty()) {
            try {
                remoteService.killApps(lastKillList);
            } catch (RemoteException e) {
                e.printStackTrace();
            }
            // The lists are cleared once a send has been attempted, even after a RemoteException;
            // when there is no connection they are kept for a later call.
            lastKillList = null;
            pendingKills = null;
        }
    }
}
