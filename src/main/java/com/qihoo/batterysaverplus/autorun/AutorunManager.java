/*
 * Delivers the app's autorun list to callbacks by asking a process interface bound from
 * BatteryPlusService. The singleton starts the bind in its constructor. Callbacks added before the
 * connection wait in a list, and onServiceConnected replays each one through addListener. Once
 * connected, each callback gets loadFinish or loadFail and is then removed. If the remote call
 * throws RemoteException, the list is loaded locally through AutorunHelper on a pool thread, so
 * callbacks can run on either thread.
 */
package com.qihoo.batterysaverplus.autorun;

import android.content.ComponentName;
import android.content.Context;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.qihoo.batterysaverplus.BatteryPlusApplication;
import com.qihoo.batterysaverplus.config.ClientInfo;
import com.qihoo.batterysaverplus.service.BatteryPlusService;
import com.qihoo.batterysaverplus.utils.ThreadPools;
import com.qihoo360.common.utils.Utils;
import com.qihoo360.mobilesafe.core.process.ProcessManagerInterface;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class AutorunManager {

    private final Context context;
    private ProcessManagerInterface service;

    /**
     * Copy-on-write lets onServiceConnected iterate the list while addListener removes entries
     * from it.
     */
    private CopyOnWriteArrayList<LoadCallback> listeners;

    private static class SingletonHolder{
        public static final AutorunManager instance = new AutorunManager();
    }

    private AutorunManager() {
        context = BatteryPlusApplication.getContext();
        listeners = new CopyOnWriteArrayList<LoadCallback>();

        Utils.bindService(context, BatteryPlusService.class, ClientInfo.BIND_ACTION,
                serviceConnection, Context.BIND_AUTO_CREATE);
    }

    public static AutorunManager getInstance() {
        return SingletonHolder.instance;
    }

    public void addListener(final LoadCallback listener) {
        if (listener != null) {
            // The check stops a callback from being stored twice, including when
            // onServiceConnected replays it.
            if (!listeners.contains(listener)) {
                listeners.add(listener);
            }

            // Until the service is connected the listener waits in the list.
            if (service != null) {
                try {
                    // A null list from the service is reported as a failure.
                    List<String> filesList = service.getAutorunList();
                    if (filesList != null) {
                        if (listener != null)
                            listener.loadFinish(filesList);
                        // Removal marks the callback as served, so a later connection won't call
                        // it again.
                        listeners.remove(listener);
                    } else {
                        if (listener != null)
                            listener.loadFail();
                        listeners.remove(listener);
                    }
                } catch (RemoteException e) {
                    // Local fallback on a pool thread; the callback is invoked from that thread.
                    ThreadPools.getExecutor().execute(new Runnable() {
                        @Override
                        public void run() {
                            List<String> loadList = AutorunHelper.loadAutorunList(BatteryPlusApplication.getContext());
                            if (loadList != null) {
                                if (listener != null)
                                    listener.loadFinish(loadList);
                                listeners.remove(listener);
                            } else {
                                if (listener != null)
                                    listener.loadFail();
                                listeners.remove(listener);
                            }
                        }
                    });
                }
            }
        }
    }

    public interface LoadCallback {
        public void loadFinish(List<String> data);
        public void loadFail();
    }

    private final ServiceConnection serviceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName name, IBinder serviceBinder) {
            service = ProcessManagerInterface.Stub.asInterface(serviceBinder);
            // Each replay finds the callback already listed, delivers the result and removes it.
            for (LoadCallback callback : listeners) {
                addListener(callback);
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
        }
    };
}
