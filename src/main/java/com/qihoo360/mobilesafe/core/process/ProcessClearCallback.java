package com.qihoo360.mobilesafe.core.process;

import android.os.Binder;
import android.os.RemoteException;

import com.qihoo360.mobilesafe.service.ProcessInfo;

import java.util.List;

/**
 * What the process-clear binder reports back; clients override the calls they need.
 */
public class ProcessClearCallback extends Binder {

    /** A process list starts loading. */
    public void loadPrepare() throws RemoteException {
    }

    public void oneKeyClearStrat() throws RemoteException {
    }

    /** A one-key clear ended: count packages ended, memory KB freed. */
    public void oneKeyClearFinish(int count, int memory) throws RemoteException {
    }

    /** A kill of chosen packages ended: count packages ended, memory KB freed. */
    public void killFinish(int count, int memory) throws RemoteException {
    }

    /** A process list was loaded; inPeriod tells whether a clear ran lately (nothing to gain). */
    public void loadFinish(List<ProcessInfo> processes, boolean inPeriod) throws RemoteException {
    }

    /** As loadFinish, when the memory of the processes could not be read. */
    public void loadFinishNoMemory(List<ProcessInfo> processes, boolean inPeriod) throws RemoteException {
    }
}
