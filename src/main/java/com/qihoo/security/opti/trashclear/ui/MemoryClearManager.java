/*
 * Keeps one shared client of a remote process-clearing service and estimates reclaimable memory
 * from it. bindService connects through LockScreenHelper; once connected, the connection callback
 * stores the service proxy, zeroes the running total, registers processCallback and asks for a
 * process list if none is loaded. Each loadFinish delivery adds to totalMemory, which
 * getTotalMemory reports with a fixed floor. clearMemory and unbindService both reset the total,
 * so a fresh load is needed before the figure means anything again.
 */
package com.qihoo.security.opti.trashclear.ui;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.security.opti.app.ClearConstants;
import com.qihoo.security.opti.app.LockScreenHelper;
import com.qihoo.security.opti.app.LockScreenPrefs;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.core.process.ProcessClearCallback;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;
import com.qihoo360.mobilesafe.service.KillBean;
import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.List;

public class MemoryClearManager {
    private static final byte[] LOCK = new byte[0];
    private Context context;
    private static MemoryClearManager instance;

    private MemoryClearManager(Context context) {
        this.context = context;
    }

    /**
     * Only the first caller's context is kept; later calls return the same instance whatever
     * context they pass.
     */
    public static MemoryClearManager getInstance(Context context) {
        if (instance == null) {
            synchronized (LOCK) {
                if (instance == null) {
                    instance = new MemoryClearManager(context);
                }
            }
        }
        return instance;
    }

    private List<KillBean> killBeanCache;
    private List<KillBean> killBeanList;
    private long totalMemory = 0;
    private ProcessManagerInterface processService = null;

    public void bindService() {
        LockScreenHelper.getInstance().bindProcessClearService2(ClearConstants.CLEAR_ACTION, serviceConnection);
    }

    public void unbindService() {
        Utils.unbindService(ClearConstants.CLEAR_ACTION, context, serviceConnection);
        processService = null;
        totalMemory = 0;
    }

    public synchronized long getTotalMemory() {
        // Never reports below 0x5700000: a total of 50,000,000 returns 91,226,112, while
        // 100,000,000 is returned as is.
        return totalMemory > 0x5700000 ? totalMemory : 0x5700000;
    }

    public synchronized void clearMemory() {
        // The preference is written before the connection check, so it is set even when no service
        // is bound and nothing is cleared.
        LockScreenPrefs.setBoolean2(context, "sp_key_has_clear_memory", true);
        if (processService == null) {
            return;
        }
        try {
            processService.clearProcesses();
        } catch (RemoteException e) {
            e.printStackTrace();
        }

        killBeanCache = null;
        killBeanList = null;
        totalMemory = 0;
    }

    protected final ProcessClearCallback processCallback = new ProcessClearCallback() {
        public void loadFinish(List<ProcessInfo> list, boolean succ) throws RemoteException {
            super.loadFinish(list, succ);
            if (list != null && !list.isEmpty()) {
                for (ProcessInfo processInfo : list) {
                    // Processes whose flag is 3 add nothing; others add useMemory times 1024, so a
                    // useMemory of 2048 adds 2,097,152.
                    if (processInfo.flag != 3) {
                        synchronized (MemoryClearManager.this) {
                            totalMemory += processInfo.useMemory * 1024;
                        }
                    }
                }
            }
        }

        public void oneKeyClearStrat() throws RemoteException {
        }

        public void killFinish(int killed, int failed) throws RemoteException {
        }
    };

    private final ServiceConnection serviceConnection = new ServiceConnection() {
        public void onServiceConnected(ComponentName componentName,
                                       IBinder iBinder) {
            processService = ProcessManagerInterface.Stub.asInterface(iBinder);
            try {
                // The total restarts at zero on every connection, and any exception while
                // registering or loading is dropped, leaving processService set.
                totalMemory = 0;
                processService.registerCallback(processCallback);
                if (!processService.isLoaded()) {
                    processService.loadProcessList(true);
                }
            } catch (Exception ignore) {
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            processService = null;
        }
    };
}
