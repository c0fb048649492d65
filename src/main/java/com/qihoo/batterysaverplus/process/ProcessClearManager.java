/*
 * Runs a one-shot process clear through the bound process-manager service and reports the outcome
 * to a listener on the main thread. connect() binds; on connection a remote callback is registered
 * and the service is asked whether clearing has already finished. If it has, onClearFinished is
 * posted; if not, a clear is started on the service and through ProcessClearService, and the
 * service's finish callback later posts onClearComplete. Both paths unbind by themselves once they
 * report, so each connect() serves one clear.
 */
package com.qihoo.batterysaverplus.process;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.service.ProcessClearService;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;
import com.qihoo360.mobilesafe.core.process.ProcessClearCallback;

import java.util.List;

public class ProcessClearManager {
    private Context context = null;
    private ProcessManagerInterface service = null;
    private ClearListener listener = null;
    /**
     * Bound to the main looper so listener methods run on the main thread whatever thread builds
     * this object or delivers the remote callback.
     */
    private Handler handler = null;
    private static final String tag = "c";

    public ProcessClearManager(Context context) {
        this.context = context;
        handler = new Handler(Looper.getMainLooper());
    }

    public void setListener(ClearListener listener) {
        this.listener = listener;
    }

    public void disconnect() {
        unbindClearService();
    }

    public void connect() {
        bindClearService();
    }

    public static interface ClearListener {
        public void onClearFinished();

        public void onClearComplete(int count, int size);
    }

    private ServiceConnection serviceConnection = new ServiceConnection() {
        // The callback is registered before checkClearState so that a clear started there cannot
        // finish unobserved.
        public void onServiceConnected(ComponentName componentName, IBinder iBinder) {
            service = ProcessManagerInterface.Stub.asInterface(iBinder);
            if (service != null) {
                try {
                    service.registerCallback(serviceCallback);
                } catch (Exception e) {
                }
                checkClearState();
            }
        }

        public void onServiceDisconnected(ComponentName componentName) {
            if (service != null) {
                try {
                    service.unregisterCallback(serviceCallback);
                } catch (Exception e) {
                }
            }
            service = null;
        }
    };

    private void bindClearService() {
        Utils.bindService(context, BatteryPlusService.class,
                ClientInfo.BIND_ACTION, serviceConnection, Context.BIND_AUTO_CREATE);
    }

    /**
     * The callback is unregistered before unbinding, because the connection cannot be used to
     * reach the service afterwards.
     */
    private void unbindClearService() {
        if (service != null) {
            try {
                service.unregisterCallback(serviceCallback);
            } catch (Exception e) {
            }
        }
        Utils.unbindService(tag, context, serviceConnection);
        service = null;
    }

    private ProcessClearCallback serviceCallback = new ProcessClearCallback() {
        @Override
        public void oneKeyClearFinish(final int boostap, final int boostMemory) throws RemoteException {
            super.oneKeyClearFinish(boostap, boostMemory);
            if (listener != null && handler != null) {
                handler.post(new Runnable() {
                    public void run() {
                        listener.onClearComplete(boostap, boostMemory);
                    }
                });
            }
            disconnect();
        }
    };

    /**
     * Assumes service is non-null, since only onServiceConnected calls it after checking; any
     * remote failure is swallowed and nothing is reported.
     */
    private void checkClearState() {
        try {
            if (service.isClearFinished() == false) {
                service.startOneKeyClear();
                // A null list is passed on, with no package list given.
                ProcessClearService.startClear((List) null);
            } else {
                if (listener != null && handler != null) {
                    handler.post(new Runnable() {
                        public void run() {
                            listener.onClearFinished();
                        }
                    });
                }
                disconnect();
            }
        } catch (Exception e) {
        }
    }
}
